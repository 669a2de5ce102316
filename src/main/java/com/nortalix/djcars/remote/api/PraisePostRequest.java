/*
 * Builds the request to praise a post. The request carries a post bar id and a post id.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * Any use compiles with a deprecation warning, but the class still builds its request the same way
 * as its siblings.
 */
@Deprecated
public class PraisePostRequest extends ApiRequest {


    public static final String API_PATH = "/api/user.praisePost";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public PraisePostRequest() {
        super(new PraisePostParam());
    }

    public PraisePostParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it is not a
        // PraisePostParam.
        return (PraisePostParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return PraisePostRequest.class.getSimpleName();
    }

    public static class PraisePostParam extends LoginParams {
        /**
         * Both ids default to 0 until set.
         */
        int postBarId;   //	贴吧id
        long postId;      //	帖子id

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
