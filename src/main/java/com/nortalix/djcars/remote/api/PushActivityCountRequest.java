/*
 * Builds the "/api/user.uploadPushActivityCount" request, typed with Object as its result, that
 * reports a content id with two int type codes. The PushActivityCountParam is created in the
 * constructor and reached through getParam or getPushActivityCountParam, both casting the
 * inherited param field.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class PushActivityCountRequest extends ApiRequest<Object> {

    public static final String API_PATH = "/api/user.uploadPushActivityCount";

    public PushActivityCountRequest() {
        super(new PushActivityCountParam());
    }

    public static class PushActivityCountParam extends LoginParams {
        /**
         * Package-private with public accessors; all three are primitives, so any left unset read
         * as 0 rather than null.
         */
        long contentId;
        int customType;
        int noticeType;

        public int getCustomType() {
            return customType;
        }

        public void setCustomType(int customType) {
            this.customType = customType;
        }

        public long getContentId() {
            return contentId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public int getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(int noticeType) {
            this.noticeType = noticeType;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return PushActivityCountRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getPushActivityCountParam();
    }

    public PushActivityCountParam getPushActivityCountParam() {
        return (PushActivityCountParam) param;
    }

}
