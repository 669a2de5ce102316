/*
 * Builds the upload URL for an image, voice clip or video, carrying every field in the query
 * string rather than in a param object. The constructors store user, session and file details and
 * compute a sign from fixed action, key and secret strings; getApiUrl then picks a base URL by
 * uploadType and appends the shared query fields plus the type-specific ones. getBody returns the
 * same empty octet-stream body for every upload. The class is marked @Deprecated.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.PasswordUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 功能：上传图片、语音、视频
 */
@Deprecated
public class UploadMediaRequest extends ApiRequest<FileInfo> {

    /**
     * Compared with uploadType in getApiUrl; any value other than 1 or 2 gets the image URL and no
     * length field.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_VIDEO = 2;

    public static final String IMAGE_PATH = "/api/uploadClientImage";
    public static final String VOICE_PATH = "/api/uploadClientVoice";
    public static final String VIDEO_PATH = "/api/uploadClientVideo";

    private final int version = 1;
    private long userId;
    private String sessionId;
    private String fileName;
    private int uploadType = TYPE_IMAGE; // 上传类型
    /**
     * Appended as length only for voice and video, and imageId as image_id only for video.
     */
    private int length = 0; // 语音、视频上传时长
    private long imageId = 0; // 视频上传的封面ID
    /**
     * Only the value 1 adds is_iqiyi=1 and file_id, and only for video uploads.
     */
    private int iqiyiFlag;
    private String fileId;

    private String sign;
    private static final String uploadAction = "upload.file";
    private static final String appKey = "djCars";
    private static final String signSecret = "YOUR_UPLOAD_SIGN_SECRET";

    public UploadMediaRequest(long userId, String sessionId, String fileName) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.fileName = fileName;

        // The sign depends only on the three static strings, concatenated action, then key, then
        // secret, so it is the same for every instance; each constructor repeats this step.
        this.sign = PasswordUtil.sign(uploadAction.concat(appKey).concat(signSecret));
    }

    public UploadMediaRequest(long userId, String sessionId, String fileName, int uploadType, int length) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.fileName = fileName;
        this.uploadType = uploadType;
        this.length = length;

        this.sign = PasswordUtil.sign(uploadAction.concat(appKey).concat(signSecret));
    }

    public UploadMediaRequest(long userId, String sessionId, String fileName, int uploadType, int length,long imageId) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.fileName = fileName;
        this.uploadType = uploadType;
        this.length = length;
        this.imageId = imageId;

        this.sign = PasswordUtil.sign(uploadAction.concat(appKey).concat(signSecret));
    }

    public UploadMediaRequest(long userId, String sessionId, String fileName, int uploadType, int length,long imageId,int iqiyiFlag,String fileId) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.fileName = fileName;
        this.uploadType = uploadType;
        this.length = length;
        this.imageId = imageId;
        this.iqiyiFlag = iqiyiFlag;
        this.fileId = fileId;
        this.sign = PasswordUtil.sign(uploadAction.concat(appKey).concat(signSecret));
    }


    @Override
    @JSONField(deserialize = false)
    public String getApiUrl() {
        // The image URL is built first and replaced for voice or video, so it is also what unknown
        // types get.
        StringBuilder url = new StringBuilder(UriRegistry.buildUploadImgUrl(IMAGE_PATH));
        if (uploadType == TYPE_VOICE) {
            url = new StringBuilder(UriRegistry.buildUploadVoiceUrl(VOICE_PATH));
        } else if (uploadType == TYPE_VIDEO) {
            url = new StringBuilder(UriRegistry.buildUploadVideoUrl(VIDEO_PATH));
        }
        // sessionId and sign are appended raw while fileName goes through encodeQueryValue; e.g.
        // fileName "a b.jpg" becomes file_name=a+b.jpg, and a null sessionId appears as the text
        // null.
        url.append("?id=")
                .append(version)
                .append("&uid=")
                .append(userId)
                .append("&sid=")
                .append(sessionId)
                .append("&uuid=")
                .append(DeviceUtils.getOrCreateUuid())
                .append("&file_name=")
                .append(encodeQueryValue(fileName))
                .append("&genthumb=")
                .append(1)
                .append("&sign=")
                .append(sign);
        if (uploadType == TYPE_VOICE){
            url.append("&length=").append(length);
        }else if(uploadType == TYPE_VIDEO){
            url.append("&length=").append(length);
            url.append("&image_id=").append(imageId);
            if(iqiyiFlag == 1){
                // E.g. a video with length 30, imageId 7, iqiyiFlag 1 and fileId "f1" ends with
                // &length=30&image_id=7&is_iqiyi=1&file_id=f1; fileId is appended unencoded.
                url.append("&is_iqiyi=").append(1).append("&file_id=").append(fileId);
            }
        }
        return url.toString();

    }

    /**
     * Returns "null" for a null value, matching what StringBuilder appends for null, and falls
     * back to the raw value on UnsupportedEncodingException, which cannot occur for UTF-8 because
     * every Java platform must support it.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected String getApiPath() {
        // No path is returned; the full URL comes from getApiUrl instead.
        return null;
    }

    @Override
    protected String getTag() {
        return UploadMediaRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return param;
    }

    @Override
    protected RequestBody getBody() {
        return RequestBody.create(MediaType.parse("application/octet-stream"), "");
    }

}
