/*
 * Builds the request that deletes uploaded but unpublished images, videos and voice clips, with
 * their ids kept in three separate lists. The constructor installs a DeleteFilesParam. Callers
 * reach it through getParams, and getParam returns the same object typed as a LoginParamSource. A
 * list that is never set stays null rather than empty.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

import java.util.List;

/**
 * 功能：删除已上传但未发表的图片、视频、语音
 */
public class DeleteFilesRequest extends ApiRequest<Object> {

    public static final String API_PATH = "/api/user.deleteFiles";

    public DeleteFilesRequest() {
        super(new DeleteFilesParam());
    }

    public static class DeleteFilesParam extends LoginParams {

        List<Long> imageIds;
        List<Long> videoIds;
        List<Long> voiceIds;

        public List<Long> getImageIds() {
            return imageIds;
        }

        public void setImageIds(List<Long> imageIds) {
            this.imageIds = imageIds;
        }

        public List<Long> getVideoIds() {
            return videoIds;
        }

        public void setVideoIds(List<Long> videoIds) {
            this.videoIds = videoIds;
        }

        public List<Long> getVoiceIds() {
            return voiceIds;
        }

        public void setVoiceIds(List<Long> voiceIds) {
            this.voiceIds = voiceIds;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return DeleteFilesRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public DeleteFilesParam getParams() {
        // This class has no getTypedParam, so getParams is its only typed accessor, unlike the
        // other requests here.
        return (DeleteFilesParam) param;
    }
}
