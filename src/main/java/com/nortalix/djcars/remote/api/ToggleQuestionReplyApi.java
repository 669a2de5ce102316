/*
 * Request for the toggle-question-reply endpoint with no declared response type. The constructor
 * supplies a ToggleQuestionReplyParams holding a single int, toggle, which callers set through
 * getParams.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class ToggleQuestionReplyApi extends ApiRequest {
    public static final String apiPath = "/api/user.toggleQuestionReply";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public ToggleQuestionReplyApi() {
        super(new ToggleQuestionReplyParams());
    }

    public ToggleQuestionReplyParams getParams() {
        // Returns the object from the constructor, cast back to its concrete type.
        return (ToggleQuestionReplyParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return ToggleQuestionReplyApi.class.getSimpleName();
    }

    public static class ToggleQuestionReplyParams extends LoginParams {

        /**
         * The code gives its values no meaning; it holds whatever int the caller sets, and 0 by
         * default.
         */
        int toggle;

        public int getToggle() {
            return toggle;
        }

        public void setToggle(int toggle) {
            this.toggle = toggle;
        }
    }

}
