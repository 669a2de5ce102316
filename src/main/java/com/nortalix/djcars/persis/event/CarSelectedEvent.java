package com.nortalix.djcars.persis.event;

/**
 * Posted when a car series was chosen; both are "" for all cars.
 */
public class CarSelectedEvent {

    public final String seriesId;
    public final String seriesName;

    public CarSelectedEvent(String seriesId, String seriesName) {
        this.seriesId = seriesId;
        this.seriesName = seriesName;
    }
}
