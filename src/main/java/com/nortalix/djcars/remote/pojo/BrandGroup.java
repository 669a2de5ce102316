/*
 * One letter group of car brands, built from the CarBrand model; the list is null until setBrands
 * is called.
 */
package com.nortalix.djcars.remote.pojo;

import com.nortalix.djcars.db.model.CarBrand;
import java.util.List;

/**
 * 按首字母分组的汽车品牌
 */
public class BrandGroup {

    private List<CarBrand> brands;

    public List<CarBrand> getBrands() {
        return brands;
    }

    public void setBrands(List<CarBrand> brands) {
        this.brands = brands;
    }
}
