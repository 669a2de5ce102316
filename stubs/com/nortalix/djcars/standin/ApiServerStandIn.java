package com.nortalix.djcars.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the app's API server and for the hosts that res/xml/uris.xml sends to the same
 * address: the upload hosts (raw bytes posted by ApiRequest.upload) and the Aliyun OSS endpoint
 * (PutObject with its server callback). It speaks the app's wire protocol: a request body is DES
 * encrypted (gzipped first when the gzip flag header is "1"); an answer is the envelope
 * {statusCode, statusMsg, data}, gzipped past MIN_GZIP_LENGTH bytes, then DES encrypted.
 * Each API path answers with the data or the error code that the test or run set for it (HTTP 404
 * for a path nobody set); what the app sent is kept per path. The HTTP part is mockwebserver's.
 */
public class ApiServerStandIn {

    /** The port that uris.xml names for every host. */
    public static final int PORT = 18731;
    /** Protocol settings; the app holds the same values in remote.CryptoHelper and remote.ApiRequest. */
    static final byte[] DES_IV = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
    static final byte[] DES_KEY = {0x3A, 0x5C, 0x17, (byte) 0xE2, 0x64, (byte) 0x9B, 0x2F, (byte) 0xC8};
    static final String GZIP_FLAG_HEADER = "X-Gzip-Flag";
    static final int MIN_GZIP_LENGTH = 1024;
    public static final int SUCCESS_CODE = 2000000;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** mockwebserver logs every request at INFO; held here so the quieter level stays set. */
    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    private static final Pattern OSS_VAR = Pattern.compile("\\$\\{([^}]+)\\}");

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> envelopes = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    private final Map<String, List<byte[]>> uploads = new ConcurrentHashMap<>();
    private final Map<String, Long> delays = new ConcurrentHashMap<>();

    public static ApiServerStandIn start() throws IOException {
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
        ApiServerStandIn standIn = new ApiServerStandIn();
        standIn.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return standIn.handle(request);
            }
        });
        standIn.server.start(InetAddress.getByName("127.0.0.1"), PORT);
        return standIn;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Answers path with success and data (any object fastjson writes; null sends no data). */
    public void answer(String path, Object data) {
        JSONObject envelope = new JSONObject();
        envelope.put("statusCode", SUCCESS_CODE);
        envelope.put("statusMsg", "ok");
        envelope.put("data", data);
        envelopes.put(path, envelope.toJSONString());
    }

    /** Holds back the body of path's answers by millis, as a slow network does. */
    public void delay(String path, long millis) {
        delays.put(path, millis);
    }

    /** Answers path with an error code and message. */
    public void fail(String path, int statusCode, String statusMsg) {
        JSONObject envelope = new JSONObject();
        envelope.put("statusCode", statusCode);
        envelope.put("statusMsg", statusMsg);
        envelopes.put(path, envelope.toJSONString());
    }

    /**
     * Decoded request bodies the app sent to path (an OSS callback is kept under its callback
     * path; a GET's query parameters as one object).
     */
    public List<JSONObject> received(String path) {
        List<JSONObject> list = received.get(path);
        return list == null ? Collections.<JSONObject>emptyList() : list;
    }

    /** Uploaded bytes by the path they were sent to (for OSS, the object's path). */
    public List<byte[]> uploads(String path) {
        List<byte[]> list = uploads.get(path);
        return list == null ? Collections.<byte[]>emptyList() : list;
    }

    private MockResponse handle(RecordedRequest request) {
        try {
            String path = request.getPath();
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            byte[] body = request.getBody().readByteArray();
            if ("PUT".equals(request.getMethod())) {
                return ossPut(request, path, body);
            }
            String type = request.getHeader("Content-Type");
            if ("POST".equals(request.getMethod()) && type != null && type.startsWith("application/octet-stream")) {
                byte[] plain = des(Cipher.DECRYPT_MODE, body);
                if ("1".equals(request.getHeader(GZIP_FLAG_HEADER))) {
                    plain = gunzip(plain);
                }
                keep(received, path, JSON.parseObject(new String(plain, UTF8)));
            } else if ("POST".equals(request.getMethod())) {
                keep(uploads, path, body);
            } else if (query >= 0) {
                JSONObject params = new JSONObject();
                okhttp3.HttpUrl url = okhttp3.HttpUrl.parse("http://127.0.0.1" + request.getPath());
                for (String name : url.queryParameterNames()) {
                    params.put(name, url.queryParameter(name));
                }
                keep(received, path, params);
            }
            String envelope = envelopes.get(path);
            if (envelope == null) {
                return new MockResponse().setResponseCode(404);
            }
            byte[] out = envelope.getBytes(UTF8);
            boolean gzip = out.length > MIN_GZIP_LENGTH;
            return new MockResponse()
                    .setHeader(GZIP_FLAG_HEADER, gzip ? "1" : "0")
                    .setHeader("Content-Type", "application/octet-stream")
                    .setBody(new Buffer().write(des(Cipher.ENCRYPT_MODE, gzip ? gzip(out) : out)))
                    .setBodyDelay(delays.getOrDefault(path, 0L), java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /**
     * OSS PutObject: keeps the object, then does what OSS does with x-oss-callback: fills the
     * callback body's variables, "posts" it to the callback path and returns that path's answer
     * as the PutObject result (plain JSON, as the app server answers OSS).
     */
    private MockResponse ossPut(RecordedRequest request, String path, byte[] body) throws Exception {
        // An IP endpoint puts the bucket first in the path; any other host name is a domain bound
        // to one bucket (OSS "CNAME"), so the host name stands for the bucket.
        String host = request.getHeader("Host");
        String hostName = host == null ? "" : host.split(":")[0];
        boolean pathStyle = hostName.matches("[0-9.]+");
        String bucket = pathStyle ? path.substring(1, path.indexOf('/', 1)) : hostName;
        String object = pathStyle ? path.substring(path.indexOf('/', 1) + 1) : path.substring(1);
        keep(uploads, path, body);
        String etag = hex(MessageDigest.getInstance("MD5").digest(body)).toUpperCase();
        MockResponse response = new MockResponse().setHeader("ETag", "\"" + etag + "\"")
                .setHeader("x-oss-request-id", Long.toHexString(System.nanoTime()));
        String callback = request.getHeader("x-oss-callback");
        if (callback == null) {
            return response;
        }
        JSONObject params = JSON.parseObject(new String(base64(callback), UTF8));
        String vars = request.getHeader("x-oss-callback-var");
        JSONObject values = vars == null ? new JSONObject() : JSON.parseObject(new String(base64(vars), UTF8));
        java.awt.image.BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(body));
        } catch (IOException ignored) {
        }
        Matcher m = OSS_VAR.matcher(params.getString("callbackBody"));
        StringBuffer filled = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            Object value;
            if ("size".equals(name)) {
                value = body.length;
            } else if ("imageInfo.width".equals(name)) {
                value = image == null ? 0 : image.getWidth();
            } else if ("imageInfo.height".equals(name)) {
                value = image == null ? 0 : image.getHeight();
            } else if ("bucket".equals(name)) {
                value = JSON.toJSONString(bucket);
            } else if ("object".equals(name)) {
                value = JSON.toJSONString(object);
            } else if ("etag".equals(name)) {
                value = JSON.toJSONString(etag);
            } else {
                value = JSON.toJSONString(values.getString(name));
            }
            m.appendReplacement(filled, Matcher.quoteReplacement(String.valueOf(value)));
        }
        m.appendTail(filled);
        String callbackPath = params.getString("callbackUrl").replaceFirst("^https?://[^/]+", "");
        keep(received, callbackPath, JSON.parseObject(filled.toString()));
        String envelope = envelopes.get(callbackPath);
        if (envelope == null) {
            return new MockResponse().setResponseCode(404);
        }
        return response.setHeader("Content-Type", "application/json").setBody(envelope);
    }

    private static <T> void keep(Map<String, List<T>> map, String path, T item) {
        List<T> list = map.get(path);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<T>());
            map.put(path, list);
        }
        list.add(item);
    }

    private static byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(DES_KEY, "DES"), new IvParameterSpec(DES_IV));
        return cipher.doFinal(data);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] base64(String text) {
        return java.util.Base64.getDecoder().decode(text.trim());
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
