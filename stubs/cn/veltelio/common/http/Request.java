// Stands in for cn.veltelio.common.http.Request of the marketing SDK (renamed Magic Window; not served
// by Maven): a request to the marketing service with its JSON body, retries and timeouts.
package cn.veltelio.common.http;

import org.json.JSONObject;

public class Request {
    public enum HttpMethod {
        GET, POST
    }

    /** Told when the request cannot be served. */
    public interface Listener {
        void onFailure(String message);
    }

    final HttpMethod method;
    final String url;
    final Listener listener;
    JSONObject body;
    int retries;
    int readTimeout;
    int connectTimeout;

    public Request(HttpMethod method, String url, Listener listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void a(JSONObject body) {
        this.body = body;
    }

    public void b(int retries) {
        this.retries = retries;
    }

    public void c(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void d(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
