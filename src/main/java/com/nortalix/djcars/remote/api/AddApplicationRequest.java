/*
 * Builds a request for the post.addApplication endpoint. The constructor hands a fresh
 * AddApplicationParam to ApiRequest, and callers fill it through getAddApplicationParam. The base
 * class reads the same object back through getParam, alongside getApiPath and getTag. Unlike the
 * typed requests beside it, this class extends ApiRequest with no type argument.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class AddApplicationRequest extends ApiRequest {

    public static final String API_PATH = "/api/post.addApplication";

    public AddApplicationRequest() {
        super(new AddApplicationParam());
    }

    /**
     * Carries a bar id, a post id, a circle id and the sign contents. The numeric fields stay 0
     * until set, and signContents stays null.
     */
    public static class AddApplicationParam extends LoginParams {
        int postBarId;
        long postId;
        long circleId;
        String[] signContents;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public String[] getSignContents() {
            return signContents;
        }

        /**
         * Stores the caller's array itself rather than a copy, so later edits to that array show
         * up in this param.
         */
        public void setSignContents(String[] signContents) {
            this.signContents = signContents;
        }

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
    public LoginParamSource getParam() {
        return getAddApplicationParam();
    }

    public AddApplicationParam getAddApplicationParam(){
        // Casts the inherited param field; a ClassCastException follows if that field holds
        // anything other than an AddApplicationParam.
        return (AddApplicationParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return AddApplicationRequest.class.getSimpleName();
    }

}
