package com.nortalix.djcars.db.model;

/** 热门车系 Model */
public class HotCarSeries extends CarSeries {
    // Same as CarSeries
}
