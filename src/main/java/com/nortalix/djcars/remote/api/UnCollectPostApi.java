/*
 * Request for the uncollect-post endpoint with no declared response type. Its params name a post
 * by two ids, an int postBarId and a long postId. The caller sets both through getParams on the
 * object the constructor supplied.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UnCollectPostApi extends ApiRequest {
    public static final String apiPath = "/api/user.unCollectPost";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UnCollectPostApi() {
        super(new UnCollectPostParams());
    }

    public UnCollectPostParams getParams() {
        // The cast holds while param is still the UnCollectPostParams given to super.
        return (UnCollectPostParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UnCollectPostApi.class.getSimpleName();
    }

    public static class UnCollectPostParams extends LoginParams {

        /**
         * Both ids default to 0 if left unset.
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
