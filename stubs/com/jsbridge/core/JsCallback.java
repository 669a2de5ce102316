// Stands in for com.jsbridge.core.JsCallback, the app's copy of SafeWebViewBridge's JsCallback (not
// served by Maven): calls back a function a web page passed to a bridge method.
package com.jsbridge.core;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class JsCallback {
    private final WeakReference<WebView> webViewRef;
    private final String injectedName;
    private final int index;
    private boolean permanent;
    private boolean couldGoOn = true;

    public JsCallback(WebView view, String injectedName, int index) {
        this.webViewRef = new WeakReference<WebView>(view);
        this.injectedName = injectedName;
        this.index = index;
    }

    /** Calls the page's function with these arguments; a callback that is not permanent runs once. */
    public void apply(Object... args) throws JsCallbackException {
        WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView of this callback has been recycled");
        }
        if (!couldGoOn) {
            throw new JsCallbackException("the callback is not permanent and has already been called");
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(',');
            if (arg instanceof String) {
                sb.append('"').append(((String) arg).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            } else {
                sb.append(String.valueOf(arg));
            }
        }
        webView.loadUrl("javascript:" + injectedName + ".callback(" + index + "," + (permanent ? 1 : 0) + sb + ");");
        couldGoOn = permanent;
    }

    public void setPermanent(boolean value) {
        permanent = value;
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
