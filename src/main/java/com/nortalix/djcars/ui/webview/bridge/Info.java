/*
 * Supplies device, user and network facts to web pages and forwards page statistics events. Each
 * method is public static and takes the calling WebView first, the shape Host.invokeClientMethod
 * looks up by exact parameter types, though most methods ignore that argument.
 */
package com.nortalix.djcars.ui.webview.bridge;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.remote.api.UpdateViewCountApi;
import com.nortalix.djcars.remote.api.UpdateViewCountRequest;
import com.nortalix.djcars.util.DeviceUtils;

import org.json.JSONObject;

/**
 * 信息提供器
 */
public class Info {

    /**
     * 获取UUID
     * 
     * @param webView
     * @return
     */
    public static String getUUID(WebView webView) {
        return DeviceUtils.getOrCreateUuid();
    }

    /**
     * 获取IMEI
     * 
     * @param webView
     * @return
     */
    public static String getIMEI(WebView webView) {
        return DeviceUtils.getDeviceId();
    }

    /**
     * 获取IMSI
     * 
     * @param webView
     * @return
     */
    public static String getIMSI(WebView webView) {
        return DeviceUtils.getSubscriberId();
    }

    /**
     * 获取系统版本号
     *
     * @param webView
     * @return
     */
    public static int getOsSdk(WebView webView) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备DPI
     *
     * @param webView
     * @return DisplayMetrics.density
     * @see android.util.DisplayMetrics#density
     */
    public static float getDeviceDpi(WebView webView) {
        // Returns the density scale factor, not dots per inch: 1.0 at 160 dpi, 2.0 at 320 dpi.
        return webView.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 获取用户ID
     * 
     * @param webView
     * @return
     */
    public static long getLoginUid(WebView webView) {
        return MainApp.getInstance().getUserInfo().getUid();
    }

    /**
     * 日志记录
     * 
     * @param webView
     * @param event 事件
     */
    public static void statEvent(WebView webView, String event) {
        // Records the event with StatService under an empty label.
        StatService.onEvent(webView.getContext(), event, "");
    }

    /**
     * 日志记录
     * 
     * @param webView
     * @param event 事件
     * @param args 参数
     */
    public static void statEvent(WebView webView, String event, JSONObject args) {
        // Only two event names are handled, each sending a view-count request; other events or
        // null args do nothing, and neither path records to StatService.
        if (args != null) {
            if ("adUpdateViewCount".equals(event)) {
                String id = args.optString("id");
                // The id must be a non-empty digit string; one too long for an int still passes
                // and makes parseInt throw NumberFormatException.
                if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                    UpdateViewCountApi countApi = new UpdateViewCountApi();
                    countApi.getRequest().setId(Integer.parseInt(id));
                    countApi.send(null);
                }
            } else if ("columnContentUpdateViewCount".equals(event)) {
                String columnId = args.optString("columnId");
                if (!TextUtils.isEmpty(columnId) && TextUtils.isDigitsOnly(columnId)) {
                    UpdateViewCountRequest request =  new UpdateViewCountRequest();
                    request.getTypedParam().setColumnId(Integer.parseInt(columnId));
                    // Unlike columnId, id goes through unchecked as a string, empty when absent.
                    request.getTypedParam().setId(args.optString("id"));
                    request.send(null);
                }
            }
        }
    }

    /**
     * 获取网络状态
     * 
     * @param webView
     * @return 是否有网络
     */
    public static boolean getNetworkStatus(WebView webView) {
        return DeviceUtils.isNetworkAvailable();
    }

}
