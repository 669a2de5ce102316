/*
 * Uploads one file's bytes to Alibaba Cloud OSS and has OSS call the app server back once the
 * object is stored. The constructor fixes the whole target up front: the bucket and directory for
 * the upload type, a random object key, a name and extension, and an OSSClient that gets its
 * signatures from SignContentApi. upload or uploadStream then sends the bytes asynchronously,
 * together with a callback body template and its x: variables. The server's reply to that callback
 * is parsed as an ApiResponse and handed to the caller either as a FileInfo or as an ApiException.
 */
package com.nortalix.djcars.remote.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.remote.pojo.ApiResponse;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OssUploader {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_VOICE = 3;
    public static final int TYPE_GIF = 4;

    private OSSClient ossClient;

    /**
     * Directory prefix of the object key: imageDir for images and GIFs, mediaDir for video and
     * voice.
     */
    private String dirCode;

    /**
     * Holds TYPE_IMAGE for GIF uploads too, because the constructor folds TYPE_GIF into it. It is
     * sent to the server as x:typeId.
     */
    private int uploadType;

    /**
     * Both stay 0 unless the four-argument constructor is used, and both are sent as x:playtime
     * and x:imageId either way.
     */
    private int playtime;
    private long imageId;

    private String fileExtension;
    /**
     * Built once per instance from the current time in milliseconds followed by the user's uid,
     * and sent as x:name. For example, time 1000 and uid 42 give "100042".
     */
    private String uniqueBase;

    /**
     * fileKey is a random UUID plus the postfix, and objectKey is dirCode, a slash and fileKey.
     * Both are fixed at construction, so every upload through one instance writes to the same
     * object.
     */
    private String fileKey;
    private String objectKey;

    private CommonParams commonParams;

    private String bucket;

    private final String callbackUrl;

    /**
     * OSS fills the ${x:...} placeholders from the callback variables set in upload. ${bucket},
     * ${size} and ${imageInfo.width}/${imageInfo.height} are OSS's own system variables. OSS posts
     * the filled-in JSON to callbackUrl.
     */
    private final String imageCallbackTemplate = "{\"common\":{\"build\":${x:build},\"caller\":${x:caller},\"ch\":${x:ch},\"imei\":${x:imei},\"os\":${x:os},\"osSdk\":${x:osSdk},\"uuid\":${x:uuid},\"vc\":${x:vc},\"vn\":${x:vn}},\"id\":${x:id}," +
            "\"param\":{\"typeId\":${x:typeId},\"dir\":${x:dir},\"name\":${x:name},\"extName\":${x:extName}," +
            "\"fileKey\":${x:fileKey},\"bucket\":${bucket},\"width\":${imageInfo.width},\"height\":${imageInfo.height},\"size\":${size},\"playtime\":${x:playtime},\"imageId\":${x:imageId},\"createBy\":${x:createBy}}}";

    /**
     * Same body as the image template but without width and height; it is used for every non-image
     * type.
     */
    private final String mediaCallbackTemplate = "{\"common\":{\"build\":${x:build},\"caller\":${x:caller},\"ch\":${x:ch},\"imei\":${x:imei},\"os\":${x:os},\"osSdk\":${x:osSdk},\"uuid\":${x:uuid},\"vc\":${x:vc},\"vn\":${x:vn}},\"id\":${x:id}," +
            "\"param\":{\"typeId\":${x:typeId},\"dir\":${x:dir},\"name\":${x:name},\"extName\":${x:extName}," +
            "\"fileKey\":${x:fileKey},\"bucket\":${bucket},\"playtime\":${x:playtime},\"imageId\":${x:imageId},\"createBy\":${x:createBy}}}";

    private final String imageDir = "7";
    private final String mediaDir = "1";

    /**
     * The ApiResponse.statusCode value the callback reply must carry for the upload to be reported
     * as a success.
     */
    private static final int SUCCESS_CODE = 2000000;

    /**
     * Runs the two-argument constructor first, then records the play time and image id that go
     * into the callback.
     */
    public OssUploader(int uploadType, int playtime, long imageId, String filePostfix) {
        this(uploadType, filePostfix);
        this.playtime = playtime;
        this.imageId = imageId;
    }

    public OssUploader(int uploadType, String filePostfix) {
        // A null or empty postfix is replaced by the default for the type. If the type is unknown,
        // the postfix stays null or empty and the substring call below throws.
        if (TextUtils.isEmpty(filePostfix)) {
            switch (uploadType) {
                case TYPE_IMAGE:
                    filePostfix = ".jpeg";
                    break;
                case TYPE_VIDEO:
                    filePostfix = ".mp4";
                    break;
                case TYPE_VOICE:
                    filePostfix = ".acc";
                    break;
                case TYPE_GIF:
                    filePostfix = ".gif";
                default:
                    break;
            }
        }
        // Reads the uid from MainApp's user info, so construction depends on that user info being
        // available.
        uniqueBase = String.valueOf(System.currentTimeMillis()) + MainApp.getInstance().getUserInfo().getUid();
        // Drops the first character of the postfix, so ".jpeg" becomes "jpeg". The postfix is
        // therefore expected to begin with the dot.
        fileExtension = filePostfix.substring(1);
        commonParams = CommonParams.getIns();
        // From here on GIFs count as images: they get the image bucket, the image directory, the
        // image callback template and typeId 1.
        if (uploadType == TYPE_GIF) {
            uploadType = TYPE_IMAGE;
        }
        this.uploadType = uploadType;
        callbackUrl = UriRegistry.buildApiUrl("/api/alioss.callBack");
        switch (uploadType) {
            case TYPE_IMAGE:
            case TYPE_GIF:
                bucket = UriRegistry.getImageBucket();
                dirCode = imageDir;
                break;
            case TYPE_VIDEO:
                bucket = UriRegistry.getVideoBucket();
                dirCode = mediaDir;
                break;
            case TYPE_VOICE:
                bucket = UriRegistry.getVoiceBucket();
                dirCode = mediaDir;
                break;
            default:
                break;
        }
        // Example: a video with postfix ".mp4" gives fileKey "<uuid>.mp4" and objectKey
        // "1/<uuid>.mp4" in the video bucket.
        fileKey = UUID.randomUUID().toString() + filePostfix;
        objectKey = dirCode + "/" + fileKey;
        // The OSS SDK calls signContent with each string it needs signed. This runs SignContentApi
        // synchronously through execute() and returns its sign result, so the calling thread waits
        // for that request.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                SignContentApi api = new SignContentApi();
                api.getRequest().setContent(content);
                return api.execute().getSignResult();
            }
        };
        ossClient = new OSSClient(MainApp.getContext(), UriRegistry.getOssEndpoint(), credentialProvider);
    }

    /**
     * Reads the whole stream into memory and then hands off to upload. A read failure is logged
     * and passed to the callback when one is given.
     */
    public void uploadStream(InputStream inputStream, final ResponseCallback<FileInfo> callback) {
        try {
            byte[] data = IoUtils.readBytes(inputStream);
            upload(data, callback);
        } catch (IOException e) {
            Logger.error("upload stream error:" + e.getMessage());
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Returns once the put is handed to the SDK. The outcome reaches requestCallback later, from
     * the SDK's completion callback.
     */
    public void upload(final byte[] data, final ResponseCallback<FileInfo> requestCallback) {
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, objectKey, data);
        Map<String, String> params = new HashMap<>();
        params.put("callbackUrl", callbackUrl);
        params.put("callbackBodyType", "application/json");
        // Only TYPE_IMAGE, which includes GIFs, asks OSS for width and height in the callback
        // body.
        if (uploadType == TYPE_IMAGE) {
            params.put("callbackBody", imageCallbackTemplate);
        } else {
            params.put("callbackBody", mediaCallbackTemplate);
        }
        putObjectRequest.setCallbackParam(params);

        // Each key matches an ${x:...} placeholder in the chosen template, and OSS substitutes
        // these string values into the callback body.
        Map<String, String> values = new HashMap<>();
        values.put("x:build", String.valueOf(commonParams.build));
        values.put("x:caller", commonParams.caller);
        values.put("x:ch", commonParams.ch);
        values.put("x:imei", commonParams.imei);
        values.put("x:os", commonParams.os);
        values.put("x:osSdk", String.valueOf(commonParams.osSdk));
        values.put("x:uuid", commonParams.uuid);
        values.put("x:vc", String.valueOf(commonParams.vc));
        values.put("x:vn", commonParams.vn);
        // The time of this upload call, unlike x:name, which was fixed when the uploader was
        // built.
        values.put("x:id", String.valueOf(System.currentTimeMillis()));
        values.put("x:typeId", String.valueOf(uploadType));
        values.put("x:dir", dirCode);
        values.put("x:name", uniqueBase);
        values.put("x:extName", fileExtension);
        values.put("x:fileKey", fileKey);
        values.put("x:createBy", String.valueOf(MainApp.getInstance().getUserInfo().getUid()));
        values.put("x:playtime", String.valueOf(playtime));
        values.put("x:imageId", String.valueOf(imageId));
        putObjectRequest.setCallbackVars(values);

        Logger.debug("Request\nAPI:" + callbackUrl + "\nparams:" + values.toString());


        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The body is the app server's reply to OSS's callback, passed through by the SDK.
                String data = result.getServerCallbackReturnBody();
                Logger.debug("Response\nBucket:" + request.getBucketName() + ";\nobjectKey:" + request.getObjectKey() + "\nData:" + data);
                // Without a callback, the reply is only logged and never parsed.
                if (requestCallback == null) {
                    return;
                }
                ApiResponse response = JSON.parseObject(data, ApiResponse.class);
                // If statusCode differs from SUCCESS_CODE, the reply becomes an ApiException
                // carrying statusMsg and statusCode. Otherwise the data field is parsed again as
                // JSON into FileInfo.
                if (SUCCESS_CODE != response.statusCode) {
                    requestCallback.onFailure(new ApiException(response.statusMsg, response.statusCode));
                } else {
                    FileInfo fileInfo = JSON.parseObject(response.data, FileInfo.class);
                    requestCallback.onSuccess(fileInfo);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A client-side error is reported ahead of a service error. If both are null, the
                // callback is not called.
                if (clientException != null) {
                    Logger.error("execute request error:" + clientException.getMessage());
                    if (requestCallback != null) {
                        requestCallback.onFailure(clientException);
                    }
                } else if (serviceException != null) {
                    Logger.error("execute request error:" + serviceException.getMessage());
                    if (requestCallback != null) {
                        requestCallback.onFailure(serviceException);
                    }
                }
            }
        });
    }
}
