/*
 * LitePal-backed row for one keyword of a sign-in list. Rows that share a parent are told apart
 * and ordered by sortOrder.
 */
package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * One sign-in keyword of an ActivitySign, found through the ActivitySign's row id.
 */
public class ActivitySignItem extends DataSupport {

    /**
     * Links this row to its parent by that row's id. It is set but never read in this class.
     */
    private long activitySignId;
    private String content;
    /**
     * Any int is accepted, and nothing here keeps orders unique among siblings.
     */
    private int sortOrder;

    public void setActivitySignId(long activitySignId) {
        this.activitySignId = activitySignId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
