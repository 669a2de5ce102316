package com.nortalix.djcars.persis.event;

/**
 * Posted when a city was chosen.
 */
public class CitySelectedEvent {

    public final String cityId;
    public final String cityName;

    public CitySelectedEvent(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }
}
