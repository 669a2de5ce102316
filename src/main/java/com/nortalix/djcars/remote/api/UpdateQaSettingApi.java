/*
 * Submits question-and-answer settings to question.updateQaSetting and declares FirstSettingFlag
 * as the result type. The constructor creates the UpdateQaSettingParam and callers fill it through
 * getTypedParam. getParam returns the same object, and getApiPath and getTag supply the path and
 * the class-name tag.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.FirstSettingFlag;

/**
 * 提交设置
 */
public class UpdateQaSettingApi extends ApiRequest<FirstSettingFlag> {

    public static final String API_PATH = "/api/question.updateQaSetting";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpdateQaSettingApi() {
        super(new UpdateQaSettingParam());
    }

    public UpdateQaSettingParam getTypedParam() {
        // The cast holds because the constructor gave super an UpdateQaSettingParam.
        return (UpdateQaSettingParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpdateQaSettingApi.class.getSimpleName();
    }

    /**
     * isOpenNow, isOpen and isNoticeMe are ints rather than booleans and default to 0. Nothing
     * here limits them to particular values.
     */
    public static class UpdateQaSettingParam extends LoginParams {
        int isOpenNow;

        int isOpen;

        /**
         * Kept as a plain string; no time format is checked on this side.
         */
        String startTime;

        /**
         * If never set, qaDay is null rather than an empty array.
         */
        int[] qaDay;

        int questionCount;

        int isNoticeMe;

        public int getIsOpenNow() {
            return isOpenNow;
        }

        public void setIsOpenNow(int isOpenNow) {
            this.isOpenNow = isOpenNow;
        }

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

        /**
         * Stores the caller's array reference, so later changes to that array change what this
         * param holds.
         */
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
    }
}
