/*
 * Describes a call to bar.updatePostBarHeadIcon. Its only input is the UpdatePostBarHeadIconParam
 * created in the constructor, which callers fill through getTypedParam and which getParam returns
 * unchanged. The declared result type is Object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.params.LoginParamSource;

public class UpdatePostBarHeadIconApi extends ApiRequest<Object> {
    public static final String API_PATH = "/api/bar.updatePostBarHeadIcon";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpdatePostBarHeadIconApi() {
        super(new UpdatePostBarHeadIconParam());
    }

    public UpdatePostBarHeadIconParam getTypedParam(){
        // The cast relies on param still being the object passed to super in the constructor.
        return (UpdatePostBarHeadIconParam)param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpdatePostBarHeadIconApi.class.getSimpleName();
    }

    /**
     * Unset fields stay 0. postBarId is an int here, while headIconId is a long.
     */
    public static class UpdatePostBarHeadIconParam
        extends LoginParams {
        long headIconId;
        int postBarId;

        public long getHeadIconId() {
            return headIconId;
        }

        public void setHeadIconId(long headIconId) {
            this.headIconId = headIconId;
        }

        public int getPostBarId() {
            return postBarId;
        }

        public void setPostBarId(int postBarId) {
            this.postBarId = postBarId;
        }
    }
}
