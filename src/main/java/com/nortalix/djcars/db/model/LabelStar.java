/*
 * LitePal-backed row pairing a label pkId with a count. Both fields can only be set in this class,
 * never read.
 */
package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * A count kept per label pkId.
 */
public class LabelStar extends DataSupport {

    private int pkId;
    private int count;

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
