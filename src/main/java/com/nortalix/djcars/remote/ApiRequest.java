package com.nortalix.djcars.remote;

import android.text.TextUtils;

import com.nortalix.djcars.event.Volume;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.ApiResponse;
import com.nortalix.djcars.util.FileCacheUtil;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.Logger;

import d.ab;
import d.ac;
import d.ad;
import d.t;
import d.w;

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
    @com.alibaba.a.a.b_2(d = false)
    static final int RSP_SUCCESS_CODE = 2000000;
    @com.alibaba.a.a.b_2(d = false)
    static final int MIN_GZIP_LENGTH = 1024;

    public long id;

    //回调请求
    @com.alibaba.a.a.b_2(d = false)
    private ResponseCallback<T> mRequestCallback;

    //公共请求参数
    public CommonParams common;
    //请求接口参数
    public LoginParamSource param;
    //附加http请求头
    @com.alibaba.a.a.b_2(d = false)
    HashMap<String, String> mHeaders;
    //解析实体类型
    @com.alibaba.a.a.b_2(d = false)
    private Class<T> mGenericPojoClazz;

    protected ApiRequest(LoginParamSource param) {
        this.id = System.currentTimeMillis();
        common = CommonParams.getIns();
        this.param = param;

        mHeaders = new HashMap<>();
        mGenericPojoClazz = (Class<T>) c.a.a.b_2.a(ApiRequest.class, getClass());
    }

    protected ApiRequest() {
        mHeaders = new HashMap<>();
        mGenericPojoClazz = (Class<T>) c.a.a.b_2.a(ApiRequest.class, getClass());
    }

    /**
     * 异步发送请求
     */
    public void send(ResponseCallback<T> callback) {
        mRequestCallback = callback;
        ac body = getBody();
        if (body != null) {
            ab req = new ab.a_2()
                    .a(getApiUrl())
                    .a(body)
                    .a(t.a(mHeaders))
                    .a((Object) getTag())
                    .d();
            FileCacheUtil.enqueue(req, new d.f() {
                @Override
                public void onFailure(d.e_2 call, IOException e) {
                    onRequestFailure(e);
                }

                @Override
                public void onResponse(d.e_2 call, ad response) throws IOException {
                    onRequestSuccess(response);
                }
            });
        }
    }

    /**
     * 同步发送请求，返回数据对象
     */
    public T execute() {
        T ret = null;

        ac body = getBody();
        if (body != null) {
            ab req = new ab.a_2()
                    .a(getApiUrl())
                    .a(body)
                    .a(t.a(mHeaders))
                    .a((Object) getTag())
                    .d();
            try {
                ad response = FileCacheUtil.execute(req);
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
    private T getResponseRet(ad response) {
        ApiResponse ret;
        T realRet = null;

        long startTime = System.currentTimeMillis();
        try {
            String data = decodeRspContent(response);
            Logger.debug("Response\nAPI:" + getApiUrl() + "\nData:" + data);
            ret = com.alibaba.a.a_2.a(data, ApiResponse.class);
        } catch (Exception e) {
            if (mRequestCallback != null) {
                mRequestCallback.onFailure(e);
            }
            return null;
        }

        long spentTime = System.currentTimeMillis() - startTime;
        if (RSP_SUCCESS_CODE == ret.statusCode) {
            long start2 = System.currentTimeMillis();
            if (this instanceof PagedApiRequest) {
                realRet = (T) com.alibaba.a.a_2.a(ret.data, ((PagedApiRequest) this).getSubPojoType(), new com.alibaba.a.b.d_2[]{});
            } else {
                realRet = com.alibaba.a.a_2.a(ret.data, mGenericPojoClazz);
            }
            spentTime += System.currentTimeMillis() - start2;
            Logger.debug("fast json parse spent " + spentTime + "");
        } else {
            if (mRequestCallback != null) {
                if (ret.statusCode == 5000024 ||
                        (!TextUtils.isEmpty(ret.statusMsg) && "sid is invalid".contains(ret.statusMsg)) ||
                        (ret.statusCode == 4000100 && !TextUtils.isEmpty(ret.statusMsg) && "sid is required".contains(ret.statusMsg))) {
                    mRequestCallback.onFailure(new ApiException("sid is invalid", ret.statusCode));

                    de.a.a.c_2.a().e(new Volume(1));
                } else {
                    mRequestCallback.onFailure(new ApiException(ret.statusMsg, ret.statusCode));
                }
            }
        }

        return realRet;
    }

    private void onRequestSuccess(ad response) {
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

    private static String decodeRspContent(ad response) throws Exception {

        if (response.h() == null) {
            throw new Exception("response data empty");
        }

        try {

            byte[] rb = CryptoHelper.getInstance().decrypt(response.h().e());
            String gzipTag = response.g().a("");
            if (gzipTag != null && "1".equals(gzipTag)) {
                rb = ungzipByteArray(rb);
            }

            return new String(rb, "UTF-8");
        } catch (Exception e) {
            if (response.c() != 200) {
                Logger.error("request error:" + response.toString());
                throw new Exception(response.toString());
            }

            Logger.error("decode rsp content error:" + e.getMessage());
            throw new Exception("decode rsp content error:" + e.getMessage());
        }

    }

    private static byte[] ungzipByteArray(byte[] data) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        InputStream decompressor = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int chunkSize = 4096;
        byte[] buf = new byte[chunkSize];
        int rb = 0;
        while ((rb = decompressor.read(buf)) != -1) {
            if (rb > 0) {
                out.write(buf, 0, rb);
            }
        }

        decompressor.close();

        return out.toByteArray();
    }

    /**
     * 构造http请求体
     */
    protected ac getBody() {

        String json = com.alibaba.a.a_2.a(this);
        Logger.debug("Request\nAPI:" + getApiUrl() + "\nBody:" + json);
        try {
            byte[] rb = json.getBytes("UTF-8");
            if (rb.length > MIN_GZIP_LENGTH) {
                rb = gzipByteArray(rb);
                mHeaders.put("", "1");
            } else {
                mHeaders.put("", "0");
            }
            byte[] secretBuf = CryptoHelper.getInstance().encrypt(rb);

            return ac.create(w.a("application/octet-stream"), secretBuf);
        } catch (Exception e) {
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

    private static byte[] gzipByteArray(byte[] data) throws IOException {
        ByteArrayOutputStream outData = new ByteArrayOutputStream();
        OutputStream outWriter = new GZIPOutputStream(outData);
        outWriter.write(data);

        outWriter.flush();
        outWriter.close();

        return outData.toByteArray();
    }

    //构造api url
    @com.alibaba.a.a.b_2(d = false)
    public String getApiUrl() {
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
            if (mRequestCallback != null) {
                mRequestCallback.onFailure(ex);
            }
        }

    }

    /**
     * 上传byte数据
     */
    public void upload(byte[] data, ResponseCallback<T> callback) {
        mRequestCallback = callback;

        ac body = ac.create(w.a("binary/octet-stream"), data);
        ab req = new ab.a_2()
                .a(getApiUrl())
                .a(body)
                .a((Object) getTag())
                .d();
        FileCacheUtil.enqueue(req, new d.f() {
            @Override
            public void onFailure(d.e_2 call, IOException e) {
                onRequestFailure(e);
            }

            @Override
            public void onResponse(d.e_2 call, ad response) throws IOException {
                onRequestSuccess(response);
            }
        });

    }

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
