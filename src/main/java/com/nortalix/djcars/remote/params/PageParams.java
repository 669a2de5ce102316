/*
 * Holds paging values, and an instance made with no arguments asks for page 1 with 20 items.
 */
package com.nortalix.djcars.remote.params;

/**
 * 请求的分页参数：index为页码（从1开始），count为每页条数
 */
public class PageParams {

    int index = 1;
    int count = 20;

    public PageParams() {
    }

    /**
     * Nothing here checks the bounds, so a zero or negative index or count is kept as given.
     */
    public PageParams(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
