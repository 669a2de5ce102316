/*
 * Request for the unpraise-post endpoint, marked @Deprecated so the compiler warns any code that
 * still uses it. Its params have the same shape as the uncollect-post ones: an int postBarId and a
 * long postId. Both are filled through getParams on the object the constructor supplies.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

@Deprecated
public class UnPraisePostApi extends ApiRequest {
    public static final String apiPath = "/api/user.unPraisePost";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UnPraisePostApi() {
        super(new UnPraisePostParams());
    }

    public UnPraisePostParams getParams() {
        // The cast holds while param is still the UnPraisePostParams passed to super.
        return (UnPraisePostParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UnPraisePostApi.class.getSimpleName();
    }

    public static class UnPraisePostParams extends LoginParams {

        /**
         * Defaults to 0 when unset, as does postId.
         */
        int postBarId;
        long postId;

        public int getPostBarId() {
            return postBarId;
        }

        public void setPostBarId(int postBarId) {
            this.postBarId = postBarId;
        }

        public long getPostId() {
            return postId;
        }

        public void setPostId(long postId) {
            this.postId = postId;
        }
    }

}
