/*
 * Turns a request object into an encrypted POST and turns the encrypted reply back into a T.
 * getBody serializes the object with fastjson, gzips large bodies, records that choice in the
 * X-Gzip-Flag header and encrypts the result with CryptoHelper. send or execute then posts it to
 * the URL that UriRegistry builds from getApiPath. decodeRspContent reverses the encoding, and
 * getResponseRet reads the ApiResponse envelope and either parses its data into T or reports an
 * ApiException. Results and errors go through mRequestCallback, which send and upload store before
 * doing any other work.
 */
package com.nortalix.djcars.remote;

import android.text.TextUtils;

import com.nortalix.djcars.event.SessionRejectedEvent;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.ApiResponse;
import com.nortalix.djcars.util.FileCacheUtil;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.Logger;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 本地api请求接口
 * 对okhttp再次封装
 *
 */
@SuppressWarnings({"unchecked", "unused"})
public abstract class ApiRequest<T> {
    // A reply counts as a success only when the envelope's statusCode equals this value; any other
    // code goes to the failure branch of getResponseRet.
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    static final int RSP_SUCCESS_CODE = 2000000;
    // Threshold in UTF-8 bytes: a 1500-byte JSON body is gzipped and flagged "1", while a body of
    // exactly 1024 bytes is sent uncompressed and flagged "0".
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public static final int MIN_GZIP_LENGTH = 1024;
    //请求体与响应体的gzip标志头
    public static final String GZIP_FLAG_HEADER = "X-Gzip-Flag";

    // Construction time in milliseconds, sent in the body; the no-arg constructor leaves it at 0.
    public long id;

    //回调请求
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    private ResponseCallback<T> mRequestCallback;

    //公共请求参数
    public CommonParams common;
    //请求接口参数
    public LoginParamSource param;
    //附加http请求头
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    HashMap<String, String> mHeaders;
    //解析实体类型
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    private Class<T> mGenericPojoClazz;

    // TypeResolver reads T from the concrete subclass's declaration, and non-paged replies are
    // parsed into that class; common is the shared CommonParams instance.
    protected ApiRequest(LoginParamSource param) {
        this.id = System.currentTimeMillis();
        common = CommonParams.getIns();
        this.param = param;

        mHeaders = new HashMap<>();
        mGenericPojoClazz = (Class<T>) net.jodah.typetools.TypeResolver.resolveRawArgument(ApiRequest.class, getClass());
    }

    protected ApiRequest() {
        mHeaders = new HashMap<>();
        mGenericPojoClazz = (Class<T>) net.jodah.typetools.TypeResolver.resolveRawArgument(ApiRequest.class, getClass());
    }

    /**
     * 异步发送请求
     */
    public void send(ResponseCallback<T> callback) {
        // Stored before getBody runs, because getBody reports its own errors through this callback
        // via cancelOnError.
        mRequestCallback = callback;
        RequestBody body = getBody();
        // A null body has already been reported by getBody, so nothing is sent.
        if (body != null) {
            // getBody must run first, because it puts the gzip flag into mHeaders and Headers.of
            // copies mHeaders here.
            Request req = new Request.Builder()
                    .url(getApiUrl())
                    .post(body)
                    .headers(Headers.of(mHeaders))
                    .tag((Object) getTag())
                    .build();
            // onFailure covers transport errors only; any HTTP reply, including an error status,
            // goes to onRequestSuccess and is sorted out by decodeRspContent.
            FileCacheUtil.enqueue(req, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    onRequestFailure(e);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    onRequestSuccess(response);
                }
            });
        }
    }

    /**
     * 同步发送请求，返回数据对象
     */
    public T execute() {
        // Returns null when the body cannot be built, the call throws, decoding fails or the code
        // is not the success code. This method does not set mRequestCallback, and an IOException
        // here is only logged.
        T ret = null;

        RequestBody body = getBody();
        if (body != null) {
            Request req = new Request.Builder()
                    .url(getApiUrl())
                    .post(body)
                    .headers(Headers.of(mHeaders))
                    .tag((Object) getTag())
                    .build();
            try {
                Response response = FileCacheUtil.execute(req);
                ret = getResponseRet(response);
            } catch (IOException e) {
                Logger.error("execute request error:" + e.getMessage());
            }
        }

        return ret;
    }

    /**
     * 解析返回值
     */
    private T getResponseRet(Response response) {
        ApiResponse ret;
        T realRet = null;

        long startTime = System.currentTimeMillis();
        // Any exception while decoding the body or parsing the envelope is passed to the callback,
        // and the method returns null.
        try {
            String data = decodeRspContent(response);
            Logger.debug("Response\nAPI:" + getApiUrl() + "\nData:" + data);
            ret = com.alibaba.fastjson.JSON.parseObject(data, ApiResponse.class);
        } catch (Exception e) {
            if (mRequestCallback != null) {
                mRequestCallback.onFailure(e);
            }
            return null;
        }

        long spentTime = System.currentTimeMillis() - startTime;
        if (RSP_SUCCESS_CODE == ret.statusCode) {
            long start2 = System.currentTimeMillis();
            // Paged requests supply a TypeReference, so the target can be a parameterized type;
            // other requests use the raw class resolved in the constructor.
            if (this instanceof PagedApiRequest) {
                realRet = (T) com.alibaba.fastjson.JSON.parseObject(ret.data, ((PagedApiRequest) this).getSubPojoType(), new com.alibaba.fastjson.parser.Feature[]{});
            } else {
                realRet = com.alibaba.fastjson.JSON.parseObject(ret.data, mGenericPojoClazz);
            }
            // The logged time covers decryption, decompression and both JSON parses, because
            // startTime was taken before decodeRspContent.
            spentTime += System.currentTimeMillis() - start2;
            Logger.debug("fast json parse spent " + spentTime + "");
        } else {
            if (mRequestCallback != null) {
                // The session counts as rejected when the code is 5000024, when statusMsg is a
                // substring of "sid is invalid" under any code, or when the code is 4000100 and
                // statusMsg is a substring of "sid is required". Because contains is called on the
                // fixed text, a message of just "sid" also matches.
                if (ret.statusCode == 5000024 ||
                        (!TextUtils.isEmpty(ret.statusMsg) && "sid is invalid".contains(ret.statusMsg)) ||
                        (ret.statusCode == 4000100 && !TextUtils.isEmpty(ret.statusMsg) && "sid is required".contains(ret.statusMsg))) {
                    mRequestCallback.onFailure(new ApiException("sid is invalid", ret.statusCode));

                    // This event is posted only when a callback is set, because this branch sits
                    // inside the callback null check.
                    de.greenrobot.event.EventBus.getDefault().post(new SessionRejectedEvent(1));
                } else {
                    mRequestCallback.onFailure(new ApiException(ret.statusMsg, ret.statusCode));
                }
            }
        }

        return realRet;
    }

    private void onRequestSuccess(Response response) {
        // onSuccess is skipped for a null result, whether it comes from a failure that was already
        // reported or from envelope data that parsed to null.
        T pojoData = getResponseRet(response);
        if (pojoData != null && mRequestCallback != null) {
            mRequestCallback.onSuccess(pojoData);
        }
    }

    private void onRequestFailure(IOException e) {
        Logger.error("request failure:" + e.getMessage());
        if (mRequestCallback != null) {
            mRequestCallback.onFailure(e);
        }
    }

    // Decrypts the whole body, ungzips it when the reply's X-Gzip-Flag header is "1", and decodes
    // it as UTF-8. On any failure, a non-200 reply is reported by response.toString() instead of
    // by the decode error.
    private static String decodeRspContent(Response response) throws Exception {

        if (response.body() == null) {
            throw new Exception("response data empty");
        }

        try {

            byte[] body = CryptoHelper.getInstance().decrypt(response.body().bytes());
            String gzipTag = response.headers().get(GZIP_FLAG_HEADER);
            if (gzipTag != null && "1".equals(gzipTag)) {
                body = ungzipByteArray(body);
            }

            return new String(body, "UTF-8");
        } catch (Exception e) {
            if (response.code() != 200) {
                Logger.error("request error:" + response.toString());
                throw new Exception(response.toString());
            }

            Logger.error("decode rsp content error:" + e.getMessage());
            throw new Exception("decode rsp content error:" + e.getMessage());
        }

    }

    // Reads the decompressed stream in 4096-byte chunks until read returns -1, collecting them in
    // memory.
    private static byte[] ungzipByteArray(byte[] data) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        InputStream decompressor = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int chunkSize = 4096;
        byte[] buf = new byte[chunkSize];
        int bytesRead = 0;
        while ((bytesRead = decompressor.read(buf)) != -1) {
            if (bytesRead > 0) {
                out.write(buf, 0, bytesRead);
            }
        }

        decompressor.close();

        return out.toByteArray();
    }

    /**
     * 构造http请求体
     */
    protected RequestBody getBody() {

        // fastjson serializes this object, including subclass fields and public getters such as
        // getParam. Members marked serialize=false, such as the callback, the headers and
        // getApiUrl, stay out.
        String json = com.alibaba.fastjson.JSON.toJSONString(this);
        Logger.debug("Request\nAPI:" + getApiUrl() + "\nBody:" + json);
        try {
            byte[] body = json.getBytes("UTF-8");
            // The flag always matches the branch taken, and encryption follows in both cases.
            if (body.length > MIN_GZIP_LENGTH) {
                body = gzipByteArray(body);
                mHeaders.put(GZIP_FLAG_HEADER, "1");
            } else {
                mHeaders.put(GZIP_FLAG_HEADER, "0");
            }
            byte[] secretBuf = CryptoHelper.getInstance().encrypt(body);

            return RequestBody.create(MediaType.parse("application/octet-stream"), secretBuf);
        } catch (Exception e) {
            // Reports the error through the callback and falls through to return null, which send
            // and execute treat as nothing to send.
            cancelOnError(e);
        }

        return null;
    }

    private void cancelOnError(Exception e) {
        if (mRequestCallback != null) {
            mRequestCallback.onFailure(e);
        }

        Logger.error("cancel on error:" + e.getMessage());
    }

    // close finishes the gzip stream and writes its trailer, so toByteArray must be called after
    // close.
    private static byte[] gzipByteArray(byte[] data) throws IOException {
        ByteArrayOutputStream outData = new ByteArrayOutputStream();
        OutputStream outWriter = new GZIPOutputStream(outData);
        outWriter.write(data);

        outWriter.flush();
        outWriter.close();

        return outData.toByteArray();
    }

    //构造api url
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public String getApiUrl() {
        // Marked serialize=false so that fastjson does not add an apiUrl property to the body;
        // UriRegistry.init must have run before this is called.
        return UriRegistry.buildApiUrl(getApiPath());
    }

    /**
     * 取得http请求tag
     */
    protected abstract String getTag();

    /**
     * 接口请求api路径
     */
    protected abstract String getApiPath();

    public LoginParamSource getParam() {
        return param;
    }

    /**
     * 上传stream
     */
    public void upload(InputStream stream, ResponseCallback<T> callback) {
        try {
            upload(IoUtils.toByteArray(stream), callback);
        } catch (IOException ex) {
            Logger.error("upload stream error:" + ex.getMessage());
            if (callback != null) {
                callback.onFailure(ex);
            }
        }

    }

    /**
     * 上传byte数据
     */
    public void upload(byte[] data, ResponseCallback<T> callback) {
        // Unlike send, this posts the data as it is, without gzip, encryption or mHeaders, but the
        // reply still passes through the same decrypt and parse path.
        mRequestCallback = callback;

        RequestBody body = RequestBody.create(MediaType.parse("binary/octet-stream"), data);
        Request req = new Request.Builder()
                .url(getApiUrl())
                .post(body)
                .tag((Object) getTag())
                .build();
        FileCacheUtil.enqueue(req, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                onRequestFailure(e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                onRequestSuccess(response);
            }
        });

    }

    // Re-posts each result to the handler from FileCacheUtil.getMainHandler, so subclasses receive
    // onRequestSuccess and onRequestFailure on that handler's thread rather than on the thread
    // that delivered the result.
    public static abstract class SimpleResponseCallback<T> implements ResponseCallback<T> {
        public abstract void onRequestSuccess(T pojo);

        public abstract void onRequestFailure(Exception ex);

        @Override
        public void onSuccess(final T pojo) {
            FileCacheUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onRequestSuccess(pojo);
                }
            });
        }

        @Override
        public void onFailure(final Exception ex) {
            FileCacheUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onRequestFailure(ex);
                }
            });
        }
    }
}
