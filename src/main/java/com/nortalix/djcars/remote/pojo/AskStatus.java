/*
 * Getter and setter bean around three private fields declared at the bottom of the class. The
 * primitive nextOpenTime and askState read 0 until set, and openTime reads null.
 */
package com.nortalix.djcars.remote.pojo;

public class AskStatus {

    public long getNextOpenTime() {
        return nextOpenTime;
    }

    public void setNextOpenTime(long nextOpenTime) {
        this.nextOpenTime = nextOpenTime;
    }

    public int getAskState() {
        return askState;
    }

    public void setAskState(int askState) {
        this.askState = askState;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    private long nextOpenTime;
    private int askState;
    private String openTime;

}
