/*
 * Builds the "/api/question.changeQaTitle" request that sets a new title for the
 * question-and-answer item with the given id, via a ChangeQaTitleParam made in the constructor and
 * reached through getChangeQaTitleParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：修改问答标题
 */
public class ChangeQaTitleRequest extends ApiRequest {

    /**
     * Not final, so any code can reassign it, and since getApiPath reads the current value on
     * every call, a change applies to every instance at once.
     */
    public static String API_PATH = "/api/question.changeQaTitle";

    public static class ChangeQaTitleParam extends LoginParams {
        long qaId;
        String title;

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public ChangeQaTitleRequest() {
        super(new ChangeQaTitleParam());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return ChangeQaTitleRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getChangeQaTitleParam();
    }

    public ChangeQaTitleParam getChangeQaTitleParam(){
        return (ChangeQaTitleParam)param;
    }

}
