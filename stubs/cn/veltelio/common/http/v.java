// Stands in for the JSON request (cn.veltelio.common.http.v) of the marketing SDK (renamed Magic
// Window; not served by Maven).
package cn.veltelio.common.http;

public class v extends Request {
    public v(HttpMethod method, String url, Listener listener) {
        super(method, url, listener);
    }
}
