package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * A car brand of the brand list, cached locally. firstLetter groups the list; the hot brands
 * carry the hot-brand label there instead of a letter.
 */
public class CarBrand extends DataSupport {

    private long id;
    private Long brandId;
    private String brandName;
    private String firstLetter;

    public long getId() {
        return id;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
