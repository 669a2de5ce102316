/*
 * Bean of eight private fields, each exposed through one getter and one setter with no validation
 * or logic. The primitive fields default to zero and the two strings to null until set.
 */
package com.nortalix.djcars.remote.pojo;

public class KolUser {

    private long kolId;
    private String name;
    private String avater;
    private int replyCount;
    private String introduction;//说明
    /**
     * Stored as an int rather than a boolean; the getter returns the raw value with no range
     * check.
     */
    private int isKol;
    /**
     * Single-precision float, which keeps only about seven significant decimal digits, so large
     * values lose their fractional part.
     */
    private float cash;
    private int invited;

    public long getKolId() {
        return kolId;
    }

    public void setKolId(long kolId) {
        this.kolId = kolId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getIsKol() {
        return isKol;
    }

    public void setIsKol(int isKol) {
        this.isKol = isKol;
    }

    public float getCash() {
        return cash;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }
}
