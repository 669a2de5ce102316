/*
 * A view that loads its image and click target from a server and is set up by chained calls: bind,
 * then map, then optionally callback, then build. build first checks the static cache that all
 * instances share, using the window key. On a hit it gives the cached data to the callback at
 * once; on a miss it posts every mapped entry to the dmw endpoint through update, which
 * MWDynamicUtils also calls for batch refreshes. display sets the click listener and loads the
 * image URL at the view's current size.
 */
package cn.veltelio.marketing.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.veltelio.MWConfiguration;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.http.k;
import cn.veltelio.common.http.v;
import cn.veltelio.common.util.j;
import cn.veltelio.common.util.m;
import cn.veltelio.common.util.n;
import cn.veltelio.common.util.p;
import cn.veltelio.marketing.dynamic.domain.DynamicResponse;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MWDynamicView
 *
 * @see ImageView
 */

public class MWDynamicView extends ImageView {

    /**
     * 动态窗口缓存
     */
    static j<String, DynamicResponse.Dynamic> cache = new j<>(100);
    /**
     * MW Keys
     */
    private String windowKey;

    /**
     * Holds one map per map() call, each tagged with the window key. It is never cleared, so
     * calling bind() again keeps entries mapped under the earlier key.
     */
    private List<Map> dataList = new ArrayList<>();

    /**
     * This stays null until callback() gets a non-null value. build() then falls back to c.
     */
    private MWDynamicCallback callback;

    public MWDynamicView(Context context) {
        super(context);
    }

    public MWDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 远程批量更新
     *
     * @param specKey 直接指定只更新此key的窗口
     */
    static void update(List<Map> dlist, final String specKey, final MWDynamicCallback callback) {
        // Nothing is sent when m.a rejects the list.
        if (!m.a(dlist)) {
            /**
             * 更新动态接口：/marketing/dmw
             */
            JSONObject parmObj = new JSONObject();
            JSONArray jarray = new JSONArray();
            n sp = n.a();
            try {
                parmObj.put("ak", p.c());
                parmObj.put("av", cn.veltelio.common.util.c.h(MWConfiguration.getContext()));
                parmObj.put("sv", "4.0.170606");

                // map
                for (Map map : dlist) {
                    // data
                    JSONObject jmap = new JSONObject(map);
                    // Each caller map becomes one element of the dmw array. Maps added through
                    // map() already carry a k entry holding the window key.
                    jarray.put(jmap);
                }
                parmObj.put("dmw", jarray);
                if (!TextUtils.isEmpty(sp.d())) {
                    parmObj.put("uid", sp.d());
                }
                parmObj.put("fp", cn.veltelio.common.util.c.b(MWConfiguration.getContext()));
                parmObj.put("d", cn.veltelio.common.util.c.d(MWConfiguration.getContext()));
                parmObj.put("os", cn.veltelio.common.util.c.a());
                parmObj.put("osv", cn.veltelio.common.util.c.e());
                parmObj.put("sr", cn.veltelio.common.util.c.e(MWConfiguration.getContext()));

                parmObj.put("re", sp.A());
            } catch (JSONException e) {
                // A JSONException here leaves the body partly filled, but the request is still
                // built and sent.
                e.printStackTrace();
            }

            // b is given the callback and specKey. From build() these are the view's own callback
            // and window key; from updateAllDynamicMW both are null.
            Request req = new v(Request.HttpMethod.POST, "https://stats.mlinks.cc/marketing/dmw", new b(callback, specKey));
            req.a(parmObj);
            req.d(1000);
            req.c(1000);
            req.b(0);
            k.a(MWConfiguration.getContext()).a(req);
        }
    }

    /**
     * like  Retrofit(MVC)...
     * -------
     * bind
     * ->map
     * ->callback
     * ->build
     * -------
     * a specific way for using
     *
     * @param key the Key got from server.
     */
    public MWDynamicView bind(String key) {
        // Only stores the key. A later map() call is what checks that it is non-empty.
        this.windowKey = key;
        return this;
    }

    /**
     * must after bind()
     *
     * @param data 特殊更新参数
     */
    public MWDynamicView map(Map<String, Object> data) {
        // A null or empty key throws before the caller's map is touched.
        if (TextUtils.isEmpty(windowKey)) {
            throw new IllegalArgumentException("must call bind() before this");
        }
        // This writes into the caller's own map, replacing any k entry it already had.
        data.put("k", windowKey);
        dataList.add(data);
        return this;
    }

    /**
     * After bind() and map()
     */
    public MWDynamicView callback(MWDynamicCallback callback) {
        // A null argument is ignored, so any callback set earlier stays in place.
        if (callback != null) {
            this.callback = callback;
        }
        return this;
    }

    public MWDynamicView build() {
        // Requires a non-empty key and at least one mapped entry; otherwise it throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(windowKey)
                || cache == null
                || dataList.size() == 0) {
            throw new IllegalArgumentException("bind() and map() must not be called before this");
        }

        if (callback == null) {
            // Without a caller callback, a c built around this view is used.
            callback = new c(this);
        }

        // On a cache hit the callback runs at once on the calling thread with no network request.
        // On a miss, update sends every mapped entry with this view's key as specKey.
        if (cache.a(windowKey) != null) {
            //use cache
            callback.success(new MWDynamicData(cache.a(windowKey)));
        } else {
            update(dataList, windowKey, callback);
        }
        return this;
    }

    /**
     * 对外回调接口
     */
    final void display(final MWDynamicData data) {
        //点击事件
        this.setOnClickListener(new d(this, data));
        //显示..
        final String url = data.getImageUrl();
        // The click listener d and the image listener e are both built with this view and the
        // data.
        cn.veltelio.common.c.a.b("The Url of MWImageView with key:" + data.getWindowKey() + "is:" + url);
        //加载并设置图片
        e listener = new e(this, data);
        // getWidth() and getHeight() return 0 if the view has not been laid out yet.
        k.a(getContext().getApplicationContext()).b().a(url, listener, getWidth(), getHeight());
    }
}
