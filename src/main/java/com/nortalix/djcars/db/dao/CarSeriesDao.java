/*
 * Reads all CarSeries rows, clears the table and bulk-saves a list through LitePal.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.util.Logger;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CarSeriesDao {

    public static List<CarSeries> findAllSeries() {
        return DataSupport.findAll(CarSeries.class);
    }

    /**
     * True when rows were deleted or none existed, so an empty table counts as cleared.
     */
    public static boolean deleteAllSeries() {
        return DataSupport.deleteAll(CarSeries.class) > 0 || isSeriesTableEmpty();
    }

    /**
     * A null list is logged and nothing is written.
     */
    public static void saveSeries(List<CarSeries> carInfoList) {
        if (carInfoList == null) {
            Logger.error("CarInfoList is null");
        } else {
            DataSupport.saveAll(carInfoList);
        }

    }

    public static boolean isSeriesTableEmpty() {
        return DataSupport.count(CarSeries.class) == 0;
    }
}
