/*
 * Request to user.updateQuestionStartMode with no declared result type. It carries one int,
 * startMode, in the UpdateQuestionStartModeParam created by the constructor and reached through
 * getTypedParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.params.LoginParamSource;

/**
 * 修改提问起始模式
 */
public class UpdateQuestionStartModeApi extends ApiRequest{
    public static final String API_PATH = "/api/user.updateQuestionStartMode";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpdateQuestionStartModeApi() {
        super(new UpdateQuestionStartModeParam());
    }

    public UpdateQuestionStartModeParam getTypedParam(){
            // The cast holds because the constructor passed an UpdateQuestionStartModeParam to
            // super.
            return (UpdateQuestionStartModeParam)param;
            }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpdateQuestionStartModeApi.class.getSimpleName();
    }

    public static class UpdateQuestionStartModeParam extends LoginParams{
        /**
         * A plain int with no range check; it is 0 unless set.
         */
        int startMode;

        public int getStartMode() {
            return startMode;
        }

        public void setStartMode(int startMode) {
            this.startMode = startMode;
        }
    }
}
