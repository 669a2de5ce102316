/*
 * Builds the "/api/user.collectPost" request, identifying the post to save by its bar id and post
 * id inside a CollectPostParam that the constructor creates and getCollectPostParam casts back
 * from the inherited param field.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：收藏帖子
 */
public class CollectPostRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.collectPost";

    public CollectPostRequest() {
        super(new CollectPostParam());
    }

    public static class CollectPostParam extends LoginParams {

        /**
         * Bar id is an int and post id a long; both read 0 when never set, so a missing setter
         * call leaves zeros rather than failing here.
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

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CollectPostRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getCollectPostParam();
    }

    public CollectPostParam getCollectPostParam() {
        return (CollectPostParam) param;
    }

}
