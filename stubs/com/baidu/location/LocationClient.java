// Stands in for com.baidu.location.LocationClient of the Baidu location SDK (not served by Maven): a
// request, once started, answers every registered listener with the device's latest known fix
// (from the platform LocationManager, which a run sets) and, when asked for, its geocoded address;
// with no fix the answer carries no location.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** 0 when a location was delivered, 1 when the client was not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        BDLocation location = locate();
        List<BDLocationListener> targets;
        synchronized (this) {
            targets = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener listener : targets) {
            listener.onReceiveLocation(location);
        }
        return 0;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        Address address = null;
        if (best != null && option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                address = found == null || found.isEmpty() ? null : found.get(0);
            } catch (IOException e) {
                address = null;
            }
        }
        return new BDLocation(best, address);
    }
}
