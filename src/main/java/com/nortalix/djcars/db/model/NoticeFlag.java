/*
 * Stores one integer, kolFlag, as a row through LitePal.
 */
package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

public class NoticeFlag extends DataSupport {

    private int kolFlag;

    public int getKolFlag() {
        return kolFlag;
    }

    public void setKolFlag(int kolFlag) {
        this.kolFlag = kolFlag;
    }
}
