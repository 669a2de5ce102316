package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * A city picked lately, kept in the order of the recent list.
 */
public class RecentCity extends DataSupport {

    private String cityId;
    private String cityName;

    public RecentCity(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
