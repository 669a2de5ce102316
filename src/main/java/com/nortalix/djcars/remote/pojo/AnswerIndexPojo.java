/*
 * A holder for a single int, which reads 0 until it is set.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 回答在问题回答列表中的位置
 */
public class AnswerIndexPojo {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
