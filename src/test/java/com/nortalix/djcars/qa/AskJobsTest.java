package com.nortalix.djcars.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.AskLabelListApi;
import com.nortalix.djcars.remote.api.AskNewRequest;
import com.nortalix.djcars.remote.api.GetTagKolListApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.AskKolListPage;
import com.nortalix.djcars.ui.page.search.SearchQaPage;
import com.nortalix.djcars.ui.widget.LimitCountEditText;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** G2, G3, M5: asking a question, the order it makes and the WeChat pay request for it. */
public class AskJobsTest extends AppTestBase {

    @Before
    public void user() throws Exception {
        loginAs(11);
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @Test
    public void askKolPicksAnswererAndRequestsPay() throws Exception {
        server.answer(AskLabelListApi.apiPath, JSON.parse("{\"list\":[{\"tagId\":4,\"name\":\"engine\",\"keyWordId\":40}],\"page\":{\"currPage\":1,\"totalCount\":1}}"));
        server.answer(GetTagKolListApi.apiPath, JSON.parse("{\"list\":[{\"kolId\":77,\"name\":\"kol\",\"cash\":9.9}],\"page\":{\"currPage\":1,\"totalCount\":1}}"));
        server.answer(AskNewRequest.API_PATH, JSON.parse("{\"prepayId\":\"wx1\",\"partnerId\":\"p\",\"contentId\":5,\"contentShardId\":6}"));
        Activity search = open(SearchQaPage.class, new Intent(RuntimeEnvironment.getApplication(), SearchQaPage.class));
        search.findViewById(R.id.qa_ask_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.gv_add_post)).performItemClick(null, 0, 0);
        Activity ask = follow(search);
        awaitRequests(AskLabelListApi.apiPath, 1);
        ((LimitCountEditText) ask.findViewById(R.id.limit_ed)).setText("Why does the engine knock?");
        ((TagFlowLayout) ask.findViewById(R.id.flowlayout)).getChildAt(0).performClick();
        shadowOf(ask).clickMenuItem(R.id.menu_next);

        AskKolListPage list = (AskKolListPage) follow(ask);
        List<JSONObject> kolQuery = awaitRequests(GetTagKolListApi.apiPath, 1);
        assertEquals(4, kolQuery.get(0).getJSONObject("param").getIntValue("tagId"));
        RecyclerView kols = (RecyclerView) list.findViewById(R.id.rcv_tag_kol);
        tap(kols.getChildAt(1).findViewById(R.id.tv_price));
        JSONObject order = awaitRequests(AskNewRequest.API_PATH, 1).get(0);
        assertEquals(77, order.getJSONObject("param").getLongValue("answererId"));
        assertEquals(40, order.getJSONObject("param").getIntValue("qaType"));
        assertEquals("Why does the engine knock?", order.getJSONObject("param").getString("content"));
        assertPayRefused();

        payResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(list.getString(R.string.try_again_pay_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(!list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The app handed a PayReq to the WeChat SDK, which refused it: no WeChat app here. */
    static void assertPayRefused() {
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            refused |= "sendReq failed for wechat app signature check failed".equals(item.msg);
        }
        assertTrue("no pay request reached the WeChat SDK", refused);
    }

    /** WeChat returning to the app with the result of a payment, as its SDK reads the intent. */
    static void payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        String pkg = "com.tencent.mm";
        int sdk = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("WeChat's answer was not read", entry.isFinishing());
    }

    /** A tap as the finger gives it: down and up through the window at the centre of view. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x - origin[0], y - origin[1], 0);
            event.setLocation(x - origin[0], y - origin[1]);
            root.dispatchTouchEvent(event);
        }
    }
}
