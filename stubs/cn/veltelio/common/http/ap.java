// Stands in for the plain request (cn.veltelio.common.http.ap) of the marketing SDK (renamed Magic
// Window; not served by Maven).
package cn.veltelio.common.http;

public class ap extends Request {
    public ap(HttpMethod method, String url, Listener listener) {
        super(method, url, listener);
    }
}
