/*
 * Describes a call to post.updatePostShareCount with Object as its declared result. The
 * constructor creates an UpdatePostShareCountParam, callers set the bar id, post id and share
 * place through getTypedParam, and getParam hands back that same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.params.LoginParamSource;

/**
 * 更新分享次数
 */
public class UpdatePostShareCountApi extends ApiRequest<Object> {
    public static final String API_PATH = "/api/post.updatePostShareCount";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpdatePostShareCountApi() {
        super(new UpdatePostShareCountParam());
    }

    public UpdatePostShareCountParam getTypedParam(){
        // The cast matches the type passed to super in the constructor, so it holds while param is
        // not replaced.
        return (UpdatePostShareCountParam)param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpdatePostShareCountApi.class.getSimpleName();
    }

    /**
     * Identifies the post by both its bar id, an int, and its post id, a long. sharePlace is a
     * String that stays null until set; the numbers default to 0.
     */
    public static class UpdatePostShareCountParam
        extends LoginParams {
        int postBarId;
        long postId;
        String sharePlace;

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

        public String getSharePlace() {
            return sharePlace;
        }

        public void setSharePlace(String sharePlace) {
            this.sharePlace = sharePlace;
        }
    }
}
