/*
 * A car series that also carries a selected flag; setSelected returns the same object, so the call
 * can be chained after construction.
 */
package com.nortalix.djcars.db.model;

public class HistoryCarSeries extends CarSeries {

    private boolean mSelected;

    public HistoryCarSeries(Long seriesId, String seriesName, String brandName) {
        super(seriesId, seriesName, brandName);
    }

    public boolean isSelected() {
        return mSelected;
    }

    public HistoryCarSeries setSelected(boolean selected) {
        mSelected = selected;
        return this;
    }
}
