/*
 * Groups car series for one picker section: type picks the kind of section, title gives its
 * heading, and series holds its entries. There are no setters, so all three are fixed by the
 * constructor.
 */
package com.nortalix.djcars.remote.pojo;

import com.nortalix.djcars.db.model.CarSeries;

import java.util.List;

/**
 * 车系分组：type为分组类型（1定位，2已选，3历史，4我的，5热门），title为分组标题
 */
public class CarSeriesGroup {

    private int type;
    private String title;
    private List<CarSeries> series;

    public CarSeriesGroup(int type, String title, List<CarSeries> series) {
        this.type = type;
        this.title = title;
        this.series = series;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<CarSeries> getSeries() {
        return series;
    }
}
