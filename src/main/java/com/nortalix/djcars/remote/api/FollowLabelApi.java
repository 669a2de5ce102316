/*
 * Describes the call to /api/user.followLabel, extending the raw ApiRequest with no reply type.
 * The constructor passes in a FollowLabelParam. A caller sets labelId through getTypedParam(), and
 * getParam() returns that same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 *
 * 关注某个标签话题
 */
public class FollowLabelApi extends ApiRequest {

    public static final String apiPath = "/api/user.followLabel";

    public FollowLabelApi() {
        super(new FollowLabelParam());
    }

    /**
     * Named getTypedParam rather than getRequest. It casts the inherited param, which the
     * constructor set to a FollowLabelParam.
     */
    public FollowLabelParam getTypedParam() {
        return (FollowLabelParam) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() { return FollowLabelApi.class.getSimpleName(); }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public static class FollowLabelParam extends LoginParams {
        /**
         * An int, while the other follow params use long ids. It starts at 0.
         */
        private int labelId;

        public int getLabelId() {
            return labelId;
        }

        public void setLabelId(int labelId) {
            this.labelId = labelId;
        }
    }
}
