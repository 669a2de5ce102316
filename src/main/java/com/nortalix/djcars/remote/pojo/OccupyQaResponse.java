/*
 * Carries a single int result from the server, with a plain getter and setter and no checks on the
 * value.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 抢答占位结果：1为占位成功
 */
public class OccupyQaResponse {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
