/*
 * The caller fills a PostLabelsParam through getPostLabelsParam, and the base class reads the same
 * object back via getParam. getApiPath and getTag name the endpoint and the tag. The result is
 * left as a raw JSONObject, so reading any structure in the reply falls to the callers.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

import java.util.List;

/**
 * Sends a post's title, content list, count and modeId to the post.getLabels endpoint. The result
 * type is JSONObject.
 */
public class PostLabelsRequest extends ApiRequest<JSONObject>{

    public static final String API_PATH = "/api/post.getLabels";

    public PostLabelsRequest() {
        super(new PostLabelsParam());
    }

    public static class PostLabelsParam extends LoginParams {
        /**
         * count and modeId stay 0 until set, while title and contentList stay null.
         */
        int count;
        int modeId;

        String title;
        /**
         * Elements are PostContent objects from the db model package.
         */
        List<PostContent> contentList;

        public List<PostContent> getContentList() {
            return contentList;
        }

        /**
         * Stores the caller's list reference without copying it, so edits to that list after this
         * call still reach the param.
         */
        public void setContentList(List<PostContent> contentList) {
            this.contentList = contentList;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getModeId() {
            return modeId;
        }

        public void setModeId(int modeId) {
            this.modeId = modeId;
        }
    }

    @Override
    public LoginParamSource getParam() {
        return getPostLabelsParam();
    }

    public PostLabelsParam getPostLabelsParam(){
        // Casts the inherited param field to PostLabelsParam.
        return (PostLabelsParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return PostLabelsRequest.class.getSimpleName();
    }

}
