package com.nortalix.djcars.qa;

import static com.nortalix.djcars.qa.QaPages.clickInDialog;
import static com.nortalix.djcars.qa.QaPages.go;
import static com.nortalix.djcars.qa.QaPages.js;
import static com.nortalix.djcars.qa.QaPages.loaded;
import static com.nortalix.djcars.qa.QaPages.tap;
import static com.nortalix.djcars.qa.QaPages.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.AskLabelListApi;
import com.nortalix.djcars.remote.api.AskNewRequest;
import com.nortalix.djcars.remote.api.GetTagKolListApi;
import com.nortalix.djcars.remote.api.SignContentApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.AskAllDetailPage_;
import com.nortalix.djcars.ui.page.AskKolDetailPage_;
import com.nortalix.djcars.ui.page.AskKolListPage;
import com.nortalix.djcars.ui.page.CategoryUserListPage;
import com.nortalix.djcars.ui.page.CheWenIndexPage_;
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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

/** G2 ask a KOL, G3 ask everyone with a reward, G15 category lists, M5 the WeChat pay request of an order. */
public class AskJobsTest extends AppTestBase {
    /**
     * One label, tag 4 with keyWordId 40: picking it is why the KOL list asks for tagId 4 and
     * orders carry qaType 40.
     */
    private static final String TAGS = "{\"list\":[{\"tagId\":4,\"name\":\"engine\",\"keyWordId\":40}],\"page\":{\"currPage\":1,\"totalCount\":1}}";
    /**
     * contentId 5 in this order answer becomes the questionId of the detail page opened after a
     * successful payment.
     */
    private static final String ORDER = "{\"prepayId\":\"wx1\",\"partnerId\":\"p\",\"contentId\":5,\"contentShardId\":6}";

    @Before
    public void user() throws Exception {
        loginAs(11);
        server.answer(AskLabelListApi.apiPath, JSON.parse(TAGS));
        server.answer(AskNewRequest.API_PATH, JSON.parse(ORDER));
        // The guard's time is static and survives from earlier tests, so it is cleared before each
        // test's first tap.
        unguard();
    }

    @Test
    public void askKolPicksAnswererAndRequestsPay() throws Exception {
        // One KOL, id 77, priced 9.9; tapping a row's price below orders from this KOL.
        server.answer(GetTagKolListApi.apiPath, JSON.parse("{\"list\":[{\"kolId\":77,\"name\":\"kol\",\"cash\":9.9}],\"page\":{\"currPage\":1,\"totalCount\":1}}"));
        Activity ask = askFromSearch(0);
        ((LimitCountEditText) ask.findViewById(R.id.limit_ed)).setText("Why does the engine knock?");
        ((TagFlowLayout) ask.findViewById(R.id.flowlayout)).getChildAt(0).performClick();
        shadowOf(ask).clickMenuItem(R.id.menu_next);

        AskKolListPage list = (AskKolListPage) follow(ask);
        // The KOL list is requested for the id of the label picked on the ask page.
        assertEquals(4, awaitRequests(GetTagKolListApi.apiPath, 1).get(0).getJSONObject("param").getIntValue("tagId"));
        RecyclerView kols = (RecyclerView) list.findViewById(R.id.rcv_tag_kol);
        // Tapping the price in the row at child 1 sends the order with answerer 77.
        tap(kols.getChildAt(1).findViewById(R.id.tv_price));
        JSONObject order = awaitRequests(AskNewRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(77, order.getLongValue("answererId"));
        assertEquals(40, order.getIntValue("qaType"));
        assertEquals("Why does the engine knock?", order.getString("content"));
        // No WeChat app is installed here, so the SDK refuses the request; only the log line
        // proves it got that far.
        assertPayRefused();

        // A cancelled payment keeps the list open with the retry toast and starts no page.
        payResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(list.getString(R.string.try_again_pay_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void askKolChecksTextAndLabelThenPaysThePersonalPrice() throws Exception {
        Activity host = open(CheWenIndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), CheWenIndexPage_.class));
        // The link passes answerer 77 and price 9.9 as typed parameters, opening the ask page for
        // that KOL without the list.
        go(web(host.getWindow().getDecorView()), "djcar://AddShotPage?long=77&float=9.9");
        Activity ask = follow(host);
        // Waits for the labels so the flow layout has a child to tap later.
        awaitRequests(AskLabelListApi.apiPath, 1);
        shadowOf(ask).clickMenuItem(R.id.menu_next);
        // Empty text is refused first; the next tap, after unguard, is refused for a missing
        // label.
        assertEquals(ask.getString(R.string.ask_content_not_null), ShadowToast.getTextOfLatestToast());
        unguard();
        ((LimitCountEditText) ask.findViewById(R.id.limit_ed)).setText("Brakes squeal");
        shadowOf(ask).clickMenuItem(R.id.menu_next);
        assertEquals(ask.getString(R.string.question_classfiy_not_choose), ShadowToast.getTextOfLatestToast());
        unguard();
        ((TagFlowLayout) ask.findViewById(R.id.flowlayout)).getChildAt(0).performClick();
        shadowOf(ask).clickMenuItem(R.id.menu_next);
        // With text and label set, commit goes straight to the order, since the KOL is already
        // chosen.
        JSONObject order = awaitRequests(AskNewRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(77, order.getLongValue("answererId"));
        assertPayRefused();

        // A successful payment finishes the ask page and opens the KOL detail with questionId 5
        // from the order answer.
        payResult(BaseResp.ErrCode.ERR_OK);
        assertTrue(ask.isFinishing());
        Intent detail = shadowOf(ask).getNextStartedActivity();
        assertEquals(AskKolDetailPage_.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getLongExtra("questionId", 0));
    }

    @Test
    public void askEveryoneWithImageAndReward() throws Exception {
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:sig\"}"));
        // Every upload gets file id 501, the imageId expected as the second content entry.
        server.answer("/api/alioss.callBack", JSON.parse("{\"fileId\":501,\"fileUrl\":\"http://x/1.jpg\"}"));
        FragmentActivity ask = (FragmentActivity) askFromSearch(1);
        ((LimitCountEditText) ask.findViewById(R.id.limit_ed)).setText("Which oil for winter?");
        ((TagFlowLayout) ask.findViewById(R.id.car_category_fl)).getChildAt(0).performClick();
        ask.findViewById(R.id.iv_select_picture).performClick();
        idle();
        File image = new File(ask.getCacheDir(), "q.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(1, Uri.fromFile(image), image.getPath()));
        // The picture picker was started with a plain start here, and its intent goes back to
        // receiveResult with the picked file.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("select_result", picked));
        ask.findViewById(R.id.tv_select_cash).performClick();
        idle();
        // Picks the five-yuan preset and confirms; the label then reads the amount as "5.00".
        clickInDialog(ask, R.id.cash_five_yuan);
        clickInDialog(ask, R.id.cash_sure);
        idle();
        assertEquals(ask.getString(R.string.pay_the_best_answer_money, "5.00"),
                ((TextView) ask.findViewById(R.id.tv_select_cash)).getText().toString());
        Thread.sleep(300);
        shadowOf(ask).clickMenuItem(R.id.menu_next);

        JSONObject order = awaitRequests(AskNewRequest.API_PATH, 1).get(0).getJSONObject("param");
        // The everyone-question order has type 2, the 5.0 reward as price and qaType 40 from the
        // label.
        assertEquals(2, order.getIntValue("type"));
        assertEquals(5.0, order.getDoubleValue("price"), 0.001);
        assertEquals(40, order.getIntValue("qaType"));
        JSONArray contents = order.getJSONArray("contentList");
        assertEquals("Which oil for winter?", contents.getJSONObject(0).getString("content"));
        assertEquals(501, contents.getJSONObject(1).getLongValue("imageId"));
        assertPayRefused();
        // A pay error shows the same retry toast as a cancel and keeps the page open.
        payResult(BaseResp.ErrCode.ERR_COMM);
        assertEquals(ask.getString(R.string.try_again_pay_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
    }

    @Test
    public void askEveryoneWithoutRewardOpensTheQuestion() throws Exception {
        Activity ask = askFromSearch(1);
        ((LimitCountEditText) ask.findViewById(R.id.limit_ed)).setText("Tyre pressure?");
        ((TagFlowLayout) ask.findViewById(R.id.car_category_fl)).getChildAt(0).performClick();
        shadowOf(ask).clickMenuItem(R.id.menu_next);
        // Without a reward the price is 0, and the page opens the question detail and finishes
        // instead of waiting for a payment.
        assertEquals(0, awaitRequests(AskNewRequest.API_PATH, 1).get(0).getJSONObject("param").getFloatValue("price"), 0);
        Activity detail = follow(ask);
        assertTrue(detail instanceof AskAllDetailPage_);
        assertTrue(loaded(detail.getWindow().getDecorView()).contains("/page/qa_all_detail"));
        assertTrue(ask.isFinishing());
    }

    @Test
    public void rewardAmountRules() throws Exception {
        FragmentActivity ask = (FragmentActivity) askFromSearch(1);
        ask.findViewById(R.id.tv_select_cash).performClick();
        idle();
        clickInDialog(ask, R.id.cash_rule_tv);
        idle();
        // The rule link shows policy id 28 in a web view inside the reward dialog.
        assertTrue(loaded(QaPages.dialog(ask).getDialog().getWindow().getDecorView()).endsWith("/page/policy?id=28"));
        clickInDialog(ask, R.id.close_iv);
        clickInDialog(ask, R.id.cash_tv);
        EditText cash = (EditText) QaPages.dialog(ask).getDialog().findViewById(R.id.cash_et);
        // The amount field's rules: 0.5 is cleared with the limit toast, 150 is cleared, and
        // 12.345 is cut to two decimals, 12.34.
        cash.setText("0.5");
        assertEquals("", cash.getText().toString());
        assertEquals(ask.getString(R.string.ask_cash_limit), ShadowToast.getTextOfLatestToast());
        cash.setText("150");
        assertEquals("", cash.getText().toString());
        cash.setText("12.345");
        assertEquals("12.34", cash.getText().toString());
        clickInDialog(ask, R.id.cash_sure);
        assertEquals(ask.getString(R.string.pay_the_best_answer_money, "12.34"),
                ((TextView) ask.findViewById(R.id.tv_select_cash)).getText().toString());

        // shown again with 12.34 preset: a one picked before the app went to the background stays picked
        idle();
        ask.findViewById(R.id.tv_select_cash).performClick();
        idle();
        clickInDialog(ask, R.id.cash_one_yuan);
        // Pausing and resuming the dialog stands in for a trip to the background; the one-yuan
        // pick must still be confirmed.
        QaPages.dialog(ask).onPause();
        QaPages.dialog(ask).onResume();
        clickInDialog(ask, R.id.cash_sure);
        assertEquals(ask.getString(R.string.pay_the_best_answer_money, "1.00"),
                ((TextView) ask.findViewById(R.id.tv_select_cash)).getText().toString());
    }

    @Test
    public void categoryPagesAndAskingAChosenKol() throws Exception {
        Activity host = open(CheWenIndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), CheWenIndexPage_.class));
        WebView index = web(host.getWindow().getDecorView());
        // The two ints and the string of the link open the category page with a toolbar starting
        // with "Tyres|".
        go(index, "djcar://QuestionCategoryDetailPage?int=3&int=9&string=Tyres");
        Activity category = follow(host);
        assertTrue(QaPages.toolbar(category).contains("Tyres|"));
        assertTrue(loaded(category.getWindow().getDecorView()), loaded(category.getWindow().getDecorView()).contains("/page/question_category_detail"));

        go(index, "djcar://CategoryUserListPage?int=3&int=2&string=Tyres");
        CategoryUserListPage users = (CategoryUserListPage) follow(host);
        // The user list URL carries categoryId 3 and typeId 2 from the link's ints.
        assertTrue(loaded(users.getWindow().getDecorView()).endsWith("/page/category_user_list?categoryId=3&typeId=2"));
        // Calls the page's askKol bridge with answerer 88 and price 19.9, which orders from that
        // user at once.
        js(web(users.getWindow().getDecorView()), "askKol", "long", 88, "float", 19.9);
        assertEquals(88, awaitRequests(AskNewRequest.API_PATH, 1).get(0).getJSONObject("param").getLongValue("answererId"));
        assertPayRefused();
        payResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(users.getString(R.string.try_again_pay_fail), ShadowToast.getTextOfLatestToast());
        // Unlike the KOL list page, the category user page finishes after a cancelled payment.
        assertTrue(users.isFinishing());
    }

    /** The ask popup of the Q&A search page, entry 0 (ask a KOL) or 1 (ask everyone), opened. */
    private Activity askFromSearch(int entry) throws Exception {
        Activity search = open(SearchQaPage.class, new Intent(RuntimeEnvironment.getApplication(), SearchQaPage.class));
        search.findViewById(R.id.qa_ask_rl).performClick();
        // Tapping ask shows a popup whose grid lists the two ask entries; the item click on the
        // given position opens that ask page.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.gv_add_post)).performItemClick(null, entry, entry);
        Activity ask = follow(search);
        // Waits for the label list so the ask page has its tags before the caller taps them.
        awaitRequests(AskLabelListApi.apiPath, 1);
        return ask;
    }

    /** Forgets the last tap, so the page's repeated-tap guard lets the next one through. */
    private static void unguard() throws Exception {
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Setting the static last-click time to 0 puts the next tap far enough from the last one
        // to pass the guard.
        last.setLong(null, 0);
    }

    /** The app handed a PayReq to the WeChat SDK, which refused it: no WeChat app here. */
    static void assertPayRefused() {
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any one log line with the SDK's refusal message is enough; all logs are scanned.
            refused |= "sendReq failed for wechat app signature check failed".equals(item.msg);
        }
        assertTrue("no pay request reached the WeChat SDK", refused);
    }

    /** WeChat returning to the app with the result of a payment, in the intent its SDK reads. */
    static void payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The response is written into extras in the form the SDK's entry activity reads back.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        String pkg = "com.tencent.mm";
        int sdk = 0x27000D00;
        // The extras are those the entry activity's SDK checks before reading a response: message
        // content, SDK version, sending package, token key and a checksum built from the first
        // three.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // Runs the main looper directly so the entry activity handles the response; it finishes
        // once the answer has been read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("WeChat's answer was not read", entry.isFinishing());
    }
}
