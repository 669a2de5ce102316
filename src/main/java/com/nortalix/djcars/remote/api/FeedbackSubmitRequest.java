/*
 * Builds the request that submits user feedback: the suggestion text, a contact mobile, the device
 * imei and model, and the ids of attached images. Its param implements LoginParamSource directly
 * instead of extending LoginParams, and it carries its own uid. The constructor installs a
 * FeedbackSubmitParam, which callers fill through getTypedParam. getParam hands back that same
 * object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;

import java.util.Collection;

/**
 * 功能：提交意见反馈（未登录时uid为0）
 */
public class FeedbackSubmitRequest extends ApiRequest<Object> {

    public static final String API_PATH = "/api/user.feedback";

    public FeedbackSubmitRequest() {
        super(new FeedbackSubmitParam());
    }

    public static class FeedbackSubmitParam implements LoginParamSource {

        /**
         * As a primitive this defaults to 0, so a caller that never calls setUid sends the
         * logged-out value.
         */
        long uid;
        String mobile;
        String suggestion;
        String imei;
        String model;
        /**
         * This is typed as Collection rather than List, so any collection of image ids is
         * accepted. It stays null until setImageIds is called.
         */
        Collection<Long> imageIds;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSuggestion() {
            return suggestion;
        }

        public void setSuggestion(String suggestion) {
            this.suggestion = suggestion;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public Collection<Long> getImageIds() {
            return imageIds;
        }

        public void setImageIds(Collection<Long> imageIds) {
            this.imageIds = imageIds;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return FeedbackSubmitRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public FeedbackSubmitParam getTypedParam() {
        return (FeedbackSubmitParam) param;
    }
}
