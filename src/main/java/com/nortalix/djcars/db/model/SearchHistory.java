package com.nortalix.djcars.db.model;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * A searched keyword of one search type, with the time it was last searched.
 */
public class SearchHistory extends DataSupport {

    private long id;
    private int type;
    private String keyword;
    private Date timestamp;

    public long getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
