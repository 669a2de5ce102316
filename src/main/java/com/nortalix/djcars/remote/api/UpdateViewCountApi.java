/*
 * Describes the call to /api/ad.updateViewCount, extending the raw ApiRequest with no reply type.
 * The constructor installs an UpdateViewCountParam. A caller sets its id through getRequest(), and
 * getParam() hands that object to the base class.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 统计广告浏览量
 */
public class UpdateViewCountApi extends ApiRequest {

    public static final String apiPath = "/api/ad.updateViewCount";

    public UpdateViewCountApi() {
        super(new UpdateViewCountParam());
    }

    public UpdateViewCountParam getRequest() {
        // The cast holds because the constructor stored an UpdateViewCountParam.
        return (UpdateViewCountParam) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() { return UpdateViewCountApi.class.getSimpleName(); }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    public static class UpdateViewCountParam extends LoginParams {
        /**
         * A package-private int that starts at 0 until setId is called.
         */
        int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
