/*
 * Stores a user id and an int wake flag as a LitePal row; the only constructor takes both values,
 * and the setters can replace them later.
 */
package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

public class QaWake extends DataSupport {

    private long uid;
    private int isWake;

    public QaWake(long uid, int isWake) {
        this.uid = uid;
        this.isWake = isWake;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getIsWake() {
        return isWake;
    }

    public void setIsWake(int isWake) {
        this.isWake = isWake;
    }
}
