package com.nortalix.djcars.ui.webview.bridge;

import android.webkit.WebView;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.AppConstants2;
import com.nortalix.djcars.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 代码宿主
 */
public class Host {

    /**
     * 反射方法调用
     * 
     * @param webView
     *            web代理
     * @param group
     *            模块组
     * @param method
     *            方法
     * @param json
     *            参数
     * @param jsCallback
     *            回调方法
     * @return 回调内容
     */
    public static Object invokeClientMethod(WebView webView, String group, String method, JSONObject json, JsCallback jsCallback) {
        Object result = null;
        try {
            Class<?> module = Class.forName(AppConstants2.webBridgePrefix +  group);
            Method clientMethod = null;
            int argCount = 0;
            Object[] params = null;
            Class[] types = null;
            // Slots beyond the script arguments: one for the WebView, plus one for the callback
            // when given, so two script arguments with a callback give arrays of length 4.
            int addSize = jsCallback != null ? 2 : 1;
            if(method.equals("goto")){
                // 特殊处理默认goto
                String gotoUri = json.getString("uri");
                if(gotoUri.startsWith("djcar://")){
                    String[] paramsSplit = null;
                    if(gotoUri.contains("?")) {
                        method = "go2" + gotoUri.substring(gotoUri.indexOf("//") + 2, gotoUri.indexOf('?'));
                        paramsSplit = gotoUri.substring(gotoUri.indexOf('?') + 1).split("&");
                    }else{
                        method = "go2" + gotoUri.substring(gotoUri.indexOf("//") + 2);
                    }

                    if(paramsSplit != null){
                        argCount = paramsSplit.length;
                        params = new Object[argCount + addSize];
                        types = new Class[argCount + addSize];
                        for (int y = 0; y < paramsSplit.length; y++) {
                            // Each pair is type=value and fills slots 1..n in query order; a pair
                            // without = makes substring throw, which the catch reports.
                            int index = paramsSplit[y].indexOf("=");
                            String type = paramsSplit[y].substring(0, index);
                            String value = paramsSplit[y].substring(index + 1);

                            if ("string".equals(type)) {
                                types[y + 1] = String.class;
                                // A literal & would split the pair, so it travels as <!> and is
                                // restored here: string=a<!>b passes a&b.
                                if (value.contains("<!>")){
                                    value = value.replaceAll("<!>", "&");
                                }
                                params[y + 1] = value;
                            } else if ("int".equals(type)) {
                                types[y + 1] = int.class;
                                params[y + 1] = Integer.valueOf(value);
                            } else if ("float".equals(type)) {
                                types[y + 1] = float.class;
                                params[y + 1] = Float.valueOf(value);
                            } else if ("long".equals(type)) {
                                types[y + 1] = long.class;
                                params[y + 1] = Long.valueOf(value);
                            } else if ("double".equals(type)) {
                                types[y + 1] = double.class;
                                params[y + 1] = Double.valueOf(value);
                            } else if ("boolean".equals(type)) {
                                types[y + 1] = boolean.class;
                                params[y + 1] = Boolean.valueOf(value);
                            }
                        }
                    }else{
                        params = new Object[addSize];
                        types = new Class[addSize];
                    }

                    params[0] = webView;
                    types[0] = WebView.class;
                }

            }else {
                if (json.length() != 0) {
                    // Entry i of types says how entry i of args is read and which parameter type
                    // it must match.
                    JSONArray argsType = json.getJSONArray("types");
                    JSONArray args = json.getJSONArray("args");
                    argCount = args.length();
                    params = new Object[argCount + addSize];
                    types = new Class[argCount + addSize];
                    for (int i = 0; i < argCount; i++) {
                        String type = argsType.optString(i);
                        if ("string".equals(type)) {
                            types[i + 1] = String.class;
                            params[i + 1] = args.getString(i);
                        } else if ("int".equals(type)) {
                            types[i + 1] = int.class;
                            params[i + 1] = args.getInt(i);
                        } else if ("float".equals(type)) {
                            types[i + 1] = float.class;
                            params[i + 1] = Float.valueOf(args.getString(i));
                        } else if ("long".equals(type)) {
                            types[i + 1] = long.class;
                            params[i + 1] = Long.valueOf(args.getString(i));
                        } else if ("double".equals(type)) {
                            types[i + 1] = double.class;
                            params[i + 1] = args.getDouble(i);
                        } else if ("boolean".equals(type)) {
                            types[i + 1] = boolean.class;
                            params[i + 1] = args.getBoolean(i);
                        } else if ("JSONObject".equals(type)) {
                            types[i + 1] = JSONObject.class;
                            params[i + 1] = args.getJSONObject(i);
                        } else if ("function".equals(type)) {
                            types[i + 1] = JsCallback.class;
                            // A function argument arrives as an int and is wrapped in a JsCallback
                            // bound to this WebView.
                            params[i + 1] = new JsCallback(webView, "WebApiCore", args.getInt(i));
                        }
                    }
                } else {
                    params = new Object[addSize];
                    types = new Class[addSize];
                }

                params[0] = webView;
                types[0] = WebView.class;
            }

            if (jsCallback != null) {
                // Both indexes equal argCount + 1, the last slot, so argCount 2 puts the callback
                // at index 3.
                types[argCount + 1] = JsCallback.class;
                params[argCount + 2 - 1] = jsCallback;
            }

            // Exact types are required, so a target declaring Integer instead of int, or one
            // inherited from a superclass, is not found; the null receiver requires a static
            // method.
            clientMethod = module.getDeclaredMethod(method, types);
            result = clientMethod.invoke(null, params);
        } catch (Exception e) {
            // A target that throws arrives wrapped, so the cause's message is used, and the caller
            // then gets that string instead of a method result.
            if (e.getCause() != null)
                result = e.getCause().getMessage();
            else
                result = e.getMessage();

            Logger.error("invoke client method error:" + result);
        }

        return result;
    }

    public static Object invokeClientMethod(WebView webView, String group, String method, JSONObject json) {
        return invokeClientMethod(webView, group, method, json, null);
    }
}
