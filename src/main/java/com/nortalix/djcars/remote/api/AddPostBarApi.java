/*
 * Describes one call to bar.addPostBar. The constructor stores a new AddPostBarParam as the
 * request's param. Callers fill that param through getTypedParam, and getParam returns the same
 * object next to the fixed path and the class-name tag. The declared result type is Object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.params.LoginParamSource;

/**
 * 创建贴吧
 */
public class AddPostBarApi extends ApiRequest<Object>{

    public static final String API_PATH = "/api/bar.addPostBar";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public AddPostBarApi() {
        super(new AddPostBarParam());
    }

    public AddPostBarParam getTypedParam(){
        // The cast works because the constructor passed an AddPostBarParam to super. Callers need
        // this typed view to reach the setters.
        return (AddPostBarParam)param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return AddPostBarApi.class.getSimpleName();
    }

    /**
     * The fields are package-private and reached through setters. headImgId and type are
     * primitives, so they stay 0 until set, while introduce and title stay null.
     */
    public static class AddPostBarParam
        extends LoginParams {
        long headImgId;
        String introduce;
        String title;
        int type;

        public long getHeadImgId() {
            return headImgId;
        }

        public void setHeadImgId(long headImgId) {
            this.headImgId = headImgId;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
