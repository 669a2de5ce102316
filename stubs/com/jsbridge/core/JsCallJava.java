// Stands in for com.jsbridge.core.JsCallJava, the app's copy of SafeWebViewBridge's JsCallJava (not
// served by Maven): exposes the public static methods (WebView first) of a host class to web pages
// as window.<injectedName>.<method>(...), called through prompt() with a JSON
// {method, types, args}; function arguments become JsCallbacks.
package com.jsbridge.core;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JsCallJava {
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final String injectedName;
    private final String preloadInterfaceJS;

    public JsCallJava(String injectedName, Class injectedCls) {
        this.injectedName = injectedName;
        Set<String> names = new LinkedHashSet<String>();
        for (Method method : injectedCls.getDeclaredMethods()) {
            String sign = method.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC) ? signOf(method) : null;
            if (sign != null) {
                methods.put(sign, method);
                names.add(method.getName());
            }
        }
        StringBuilder js = new StringBuilder("javascript:(function(w){var b={queue:[],callback:function(){"
                + "var a=Array.prototype.slice.call(arguments,0);var i=a.shift();var p=a.shift();"
                + "this.queue[i].apply(this,a);if(!p){delete this.queue[i];}}};"
                + "function call(name,f){var types=[];for(var i=0;i<f.length;i++){var t=typeof f[i];types.push(t);"
                + "if(t=='function'){b.queue.push(f[i]);f[i]=b.queue.length-1;}}"
                + "var r=JSON.parse(prompt(JSON.stringify({method:name,types:types,args:f})));"
                + "if(r.code!=200){throw '" + injectedName + " call error, code:'+r.code+', message:'+r.result;}"
                + "return r.result;}");
        for (String name : names) {
            js.append("b.").append(name).append("=function(){return call('").append(name)
                    .append("',Array.prototype.slice.call(arguments,0));};");
        }
        js.append("w.").append(injectedName).append("=b;})(window);");
        preloadInterfaceJS = js.toString();
    }

    private static String signOf(Method method) {
        Class[] types = method.getParameterTypes();
        if (types.length < 1 || types[0] != WebView.class) {
            return null;
        }
        StringBuilder sign = new StringBuilder(method.getName());
        for (int k = 1; k < types.length; k++) {
            Class cls = types[k];
            if (cls == String.class) {
                sign.append("_S");
            } else if (cls == int.class || cls == long.class || cls == float.class || cls == double.class) {
                sign.append("_N");
            } else if (cls == boolean.class) {
                sign.append("_B");
            } else if (cls == JSONObject.class) {
                sign.append("_O");
            } else if (cls == JsCallback.class) {
                sign.append("_F");
            } else {
                sign.append("_P");
            }
        }
        return sign.toString();
    }

    public String getPreloadInterfaceJS() {
        return preloadInterfaceJS;
    }

    /** Runs the call a page made through prompt() and gives back {code, result} as JSON text. */
    public String call(WebView webView, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return result(500, "call data empty");
        }
        try {
            JSONObject call = new JSONObject(jsonStr);
            JSONArray types = call.getJSONArray("types");
            JSONArray args = call.getJSONArray("args");
            StringBuilder sign = new StringBuilder(call.getString("method"));
            Object[] values = new Object[types.length() + 1];
            values[0] = webView;
            for (int k = 0; k < types.length(); k++) {
                String type = types.optString(k);
                if ("string".equals(type)) {
                    sign.append("_S");
                    values[k + 1] = args.isNull(k) ? null : args.getString(k);
                } else if ("number".equals(type)) {
                    sign.append("_N");
                } else if ("boolean".equals(type)) {
                    sign.append("_B");
                    values[k + 1] = args.getBoolean(k);
                } else if ("object".equals(type)) {
                    sign.append("_O");
                    values[k + 1] = args.isNull(k) ? null : args.getJSONObject(k);
                } else if ("function".equals(type)) {
                    sign.append("_F");
                    values[k + 1] = new JsCallback(webView, injectedName, args.getInt(k));
                } else {
                    sign.append("_P");
                }
            }
            Method method = methods.get(sign.toString());
            if (method == null) {
                return result(500, "not found method(" + sign + ") with valid parameters");
            }
            Class[] paramTypes = method.getParameterTypes();
            for (int k = 0; k < types.length(); k++) {
                if ("number".equals(types.optString(k))) {
                    Class cls = paramTypes[k + 1];
                    values[k + 1] = cls == int.class ? (Object) args.getInt(k)
                            : cls == long.class ? (Object) Long.parseLong(args.getString(k))
                            : cls == float.class ? (Object) (float) args.getDouble(k) : (Object) args.getDouble(k);
                }
            }
            return result(200, method.invoke(null, values));
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return result(500, "method execute error:" + cause.getMessage());
        }
    }

    private static String result(int code, Object result) {
        String value;
        if (result == null) {
            value = "null";
        } else if (result instanceof Number || result instanceof Boolean || result instanceof JSONObject
                || result instanceof JSONArray) {
            value = String.valueOf(result);
        } else {
            value = JSON.toJSONString(result);
        }
        return "{\"code\": " + code + ", \"result\": " + value + "}";
    }
}
