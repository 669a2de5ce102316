package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * A word of the filter list synced from the server.
 */
public class FilterWord extends DataSupport {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
