/*
 * Builds the "/api/bar.applyPostBarOwner" request: an ApplyPostBarOwnerParam holding a post bar id
 * and a free-text reason is created in the constructor and reached through
 * getApplyPostBarOwnerParam, which casts the inherited param field back to that type.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：申请吧主
 */
public class ApplyPostBarOwnerRequest extends ApiRequest {

    public static final String API_PATH = "/api/bar.applyPostBarOwner";

    public ApplyPostBarOwnerRequest() {
        super(new ApplyPostBarOwnerParam());
    }

    public static class ApplyPostBarOwnerParam extends LoginParams {

        /**
         * Package-private, so code in this package can set these without the setters; the bar id
         * is an int, matching CollectPostParam's postBarId, and the reason stays null until set.
         */
        int postBarId;
        String applyReason;

        public int getPostBarId() {
            return postBarId;
        }

        public void setPostBarId(int postBarId) {
            this.postBarId = postBarId;
        }

        public String getApplyReason() {
            return applyReason;
        }

        public void setApplyReason(String applyReason) {
            this.applyReason = applyReason;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return ApplyPostBarOwnerRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getApplyPostBarOwnerParam();
    }

    public ApplyPostBarOwnerParam getApplyPostBarOwnerParam() {
        return (ApplyPostBarOwnerParam) param;
    }

}
