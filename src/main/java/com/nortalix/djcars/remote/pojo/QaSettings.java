/*
 * Bean of five fields with accessors. Its defaults make a fresh instance report all seven qaDay
 * slots as 1 and isNoticeMe as 1.
 */
package com.nortalix.djcars.remote.pojo;

public class QaSettings {
    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int[] getQaDay() {
        return qaDay;
    }

    public void setQaDay(int[] qaDay) {
        this.qaDay = qaDay;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getIsNoticeMe() {
        return isNoticeMe;
    }

    public void setIsNoticeMe(int isNoticeMe) {
        this.isNoticeMe = isNoticeMe;
    }

    /**
     * No initializer, so it reads 0 until setIsOpen runs.
     */
    private int isOpen;
    private String startTime;
    /**
     * getQaDay returns this same array, so writing into it changes the settings. setQaDay can
     * replace it with an array of any length, while a new instance always starts with seven
     * entries of 1.
     */
    private int[] qaDay = {1,1,1,1,1,1,1};
    private int questionCount;
    private int isNoticeMe = 1;//默认通知我
}
