package com.nortalix.djcars.persis.bean;

import java.io.Serializable;

/**
 * A city to pick: id, name, and for the local list its pinyin, whose first letter indexes it.
 */
public class City implements Serializable {

    private String cityId;
    private String cityName;
    private String pinyin = "";

    public City() {
    }

    public City(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public City(String cityId, String cityName, String pinyin) {
        this(cityId, cityName);
        this.pinyin = pinyin;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * The pinyin's first letter in upper case ("#" without pinyin).
     */
    public String getFirstLetter() {
        return pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
    }
}
