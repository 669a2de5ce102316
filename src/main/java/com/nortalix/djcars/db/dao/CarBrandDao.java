/*
 * Reads, replaces and upserts CarBrand rows in LitePal, separating hot brands, marked by a fixed
 * firstLetter value, from the rest. findAllBrands returns the hot brands first and then the
 * others, each group ordered by firstLetter.
 */
package com.nortalix.djcars.db.dao;

import com.nortalix.djcars.db.model.CarBrand;
import com.nortalix.djcars.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CarBrandDao {

    public static List<CarBrand> findAllBrands() {
        List<CarBrand> carBrandList = new ArrayList<>();
        carBrandList.addAll(findHotBrands());
        carBrandList.addAll(findOtherBrands());
        return carBrandList;
    }

    public static List<CarBrand> findOtherBrands() {
        return DataSupport.order("firstLetter asc")
                .where("firstLetter != ?", "热门推荐")
                .find(CarBrand.class);
    }

    public static List<CarBrand> findHotBrands() {
        return DataSupport.order("firstLetter asc")
                .where("firstLetter = ?", "热门推荐")
                .find(CarBrand.class);
    }

    /**
     * Reports success when rows were removed or the table was already empty, so clearing an empty
     * table still returns true.
     */
    public static boolean deleteAllBrands() {
        return DataSupport.deleteAll(CarBrand.class) > 0 || isBrandTableEmpty();
    }

    public static void saveBrands(List<CarBrand> carBrandList) {
        if (carBrandList == null) {
            Logger.error("carBrandList is null");
            return;
        }
        // A failed save is tried once more; the result of the second attempt is not checked and
        // nothing is reported.
        for (CarBrand carBrand : carBrandList) {
            boolean isSuccess = carBrand.save();
            if (!isSuccess) {
                carBrand.save();
            }
        }
    }

    /**
     * Matches on brandId; with a match it updates the first row by its LitePal id and fails when
     * no row changed, otherwise it inserts.
     */
    public static boolean saveOrUpdate(CarBrand carBrand) {
        List<CarBrand> carBrands = DataSupport.where("brandId = ?",
                String.valueOf(carBrand.getBrandId()))
                .find(CarBrand.class);
        boolean isSuccess = true;
        if (carBrands.size() > 0) {
            if (carBrand.update(carBrands.get(0).getId()) <= 0) {
                isSuccess = false;
            }
        } else {
            isSuccess = carBrand.save();
        }
        return isSuccess;
    }

    public static boolean isBrandTableEmpty() {
        return DataSupport.count(CarBrand.class) == 0;
    }
}
