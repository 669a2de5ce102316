/*
 * LitePal-backed row holding one option text. sortOrder orders the options that share a parent.
 */
package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * One option text of a VoteOption, found through the VoteOption's row id.
 */
public class VoteOptionItem extends DataSupport {

    /**
     * The parent row's id. It is set but never read in this class.
     */
    private long voteOptionId;
    private String content;
    /**
     * Any int is accepted, and no check keeps the orders unique among siblings.
     */
    private int sortOrder;

    public void setVoteOptionId(long voteOptionId) {
        this.voteOptionId = voteOptionId;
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
