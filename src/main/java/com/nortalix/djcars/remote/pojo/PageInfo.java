/*
 * Four public boxed counters. toString prints each label directly followed by its value, and
 * prints null for any unset counter.
 */
package com.nortalix.djcars.remote.pojo;

/**
 *
 * 服务器返回的page对象
 *
 */
public class PageInfo<T> {

    public Integer totalCount;
    public Integer currCount;
    public Integer totalPage;
    public Integer currPage;


    @Override
    public String toString(){
        return "Page, totalCount" + totalCount + ", currCount" + currCount +
                ", totalPage" + totalPage + ", currPage" + currPage;
    }

}
