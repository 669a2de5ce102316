// Stands in for com.baidu.location.BDLocation of the Baidu location SDK (not served by Maven): a fix
// read from the device, with the address its geocoder gave (all null when the device has no fix).
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    private final Address address;

    BDLocation(Location location, Address address) {
        this.address = address;
    }

    public String getCity() {
        return address != null ? address.getLocality() : null;
    }

    public String getProvince() {
        return address != null ? address.getAdminArea() : null;
    }

    public String getCityCode() {
        return address != null ? address.getPostalCode() : null;
    }
}
