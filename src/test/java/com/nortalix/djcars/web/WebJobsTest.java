package com.nortalix.djcars.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.AllProductClassifyApi;
import com.nortalix.djcars.remote.api.AllProductClassifyTwoApi;
import com.nortalix.djcars.remote.api.UpdateViewCountApi;
import com.nortalix.djcars.remote.api.UpdateViewCountRequest;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.AddLabelPage_;
import com.nortalix.djcars.ui.page.ProductClassifyPage_;
import com.nortalix.djcars.ui.page.ProductListPage_;
import com.nortalix.djcars.ui.page.ProductSharePage_;
import com.nortalix.djcars.ui.page.SettingPage_;
import com.nortalix.djcars.ui.page.TaobaoMallPage;
import com.nortalix.djcars.ui.page.VideoPlayActivity;
import com.nortalix.djcars.ui.page.WebAppPage_;
import com.nortalix.djcars.ui.page.WebPageActivity;
import com.nortalix.djcars.ui.page.WebUriPage;
import com.nortalix.djcars.ui.page.YouzanMallPage2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Web pages, the JS bridge, the malls and the product pages (jobs P1-P9). */
public class WebJobsTest extends AppTestBase {

    static final String HOST = "http://127.0.0.1:18731";

    static WebView web(Activity page) {
        return views(page.getWindow().getDecorView(), WebView.class).get(0);
    }

    static String loaded(Activity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    static boolean shows(Activity page, String text) {
        for (TextView view : views(page.getWindow().getDecorView(), TextView.class)) {
            if (text.equals(view.getText().toString()) && view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * What a web page's script does for WebApiCore.invokeClientMethod(group, method, json): a
     * prompt() that the page's chrome client answers; gives back the JSON text the page reads.
     */
    static String bridge(WebView web, String group, String method, JSONObject json) throws Exception {
        JSONObject call = new JSONObject().put("method", "invokeClientMethod")
                .put("types", new JSONArray().put("string").put("string").put("object"))
                .put("args", new JSONArray().put(group).put(method).put(json));
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), call.toString(), "", result);
        return result.getStringResult();
    }

    /** A bridge call UI.method(args...) with the types the page gives ("string", "int", ...). */
    static String ui(WebView web, String method, Object... typedArgs) throws Exception {
        JSONArray types = new JSONArray();
        JSONArray args = new JSONArray();
        for (int i = 0; i < typedArgs.length; i += 2) {
            types.put(typedArgs[i]);
            args.put(typedArgs[i + 1]);
        }
        return bridge(web, "UI", method, new JSONObject().put("types", types).put("args", args));
    }

    /** A page's link djcar://Page?type=value&..., handed to the bridge as "goto". */
    static String go(WebView web, String uri) throws Exception {
        return bridge(web, "UI", "goto", new JSONObject().put("uri", uri));
    }

    /** The web view shows url as a page loaded into its history (what a browser engine reports). */
    static void visit(WebView web, String url) {
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** Lays list out on a phone screen and taps the item at position. */
    static void tapItem(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks the view id in the dialog the page shows. */
    static void clickDialog(android.support.v4.app.FragmentActivity page, int id) {
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null
                    && ((android.support.v4.app.DialogFragment) f).getDialog().isShowing()) {
                ((android.support.v4.app.DialogFragment) f).getDialog().findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /** The toolbar's close button that web pages add. */
    static View closeButton(Activity page) {
        for (android.widget.ImageView view : views(page.getWindow().getDecorView(), android.widget.ImageView.class)) {
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.ic_close_gray) {
                return view;
            }
        }
        throw new AssertionError("no close button");
    }

    private static Intent intent(Class<?> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    private WebAppPage_ webPage(String url) {
        return open(WebAppPage_.class, intent(WebAppPage_.class).putExtra("title", "page").putExtra("flexible_url", url));
    }

    /** P2: a page's "best posts" link opens the named page: its registry path with the caller's forumId, under the forum's name. */
    @Test
    public void namedPageLoadsItsRegistryUrlWithTheCallersArgs() throws Exception {
        WebAppPage_ page = webPage(HOST + "/page/post_detail");
        ui(web(page), "go2BestPostListPage", "int", 3, "string", "Best of 3");
        Activity best = follow(page);
        assertTrue(best instanceof WebUriPage);
        assertEquals(HOST + "/page/post_bestList?forumId=3", loaded(best));
        assertTrue(shows(best, "Best of 3"));
    }


    /** P2: a page's "write a post" link opens the post editor in the forum the page names. */
    @Test
    public void addPostLinkOpensTheEditorInThePagesForum() throws Exception {
        loginAs(7);
        WebAppPage_ page = webPage(HOST + "/page/post_detail");
        ui(web(page), "go2AddPostPage", "int", 3);
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(com.nortalix.djcars.ui.page.AddPostNew2Page_.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("forumId", 0));
        assertEquals(0, editor.getIntExtra("circlePrivacyState", -1));
        // a private circle's editor is told so
        com.nortalix.djcars.ui.page.nav.PageNavigator.openAddPostNew2(page, 3, 0, "", 42, 1);
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("circlePrivacyState", -1));
    }
    /**
     * P3: the web container: a failed load shows the server-down page, or offline the network page
     * that offers the failed address again; "scheme:///" links go to the app that views them, other
     * http links load in place; a certificate error stops the load.
     */
    @Test
    public void failedLoadShowsTheErrorPageOfTheNetworkState() throws Exception {
        WebAppPage_ page = webPage(HOST + "/page/help_list");
        WebView web = web(page);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, HOST + "/page/help_list", null);
        client.onReceivedError(web, -2, "refused", HOST + "/page/help_list");
        assertEquals("file:///android_asset/h5/server_down_page.html", loaded(page));

        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        client.onReceivedError(web, -2, "offline", HOST + "/page/help_list");
        assertEquals("file:///android_asset/h5/network_not_available_page.html?url="
                + java.net.URLEncoder.encode(HOST + "/page/help_list", "utf-8"), loaded(page));

        assertTrue(client.shouldOverrideUrlLoading(web, "scheme:///tel:10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18731/page/help_item"));
        assertEquals(HOST + "/page/help_item", loaded(page));
        assertNull(shadowOf(page).getNextStartedActivity());

        // a certificate error stops the load, even when the user confirms the warning
        java.util.List<String> answers = new java.util.ArrayList<>();
        client.onReceivedSslError(web, new android.webkit.SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, HOST));
        idle();
        clickDialog(page, R.id.confirm_tv);
        assertEquals("[cancel]", answers.toString());
    }

    /**
     * P4: a page's goto link djcar://Page?type=value&... calls go2Page with the typed values
     * ("<!>" stands for "&" inside a value); a page that is not there is answered with an error.
     */
    @Test
    public void gotoLinkOpensTheNamedPageWithItsTypedValues() throws Exception {
        WebAppPage_ page = webPage(HOST + "/page/home_index");
        go(web(page), "djcar://WebAppPage?string=Rules&string=" + HOST + "/page/policy?id=29<!>from=app");
        Intent rules = shadowOf(page).getNextStartedActivity();
        assertEquals(WebAppPage_.class.getName(), rules.getComponent().getClassName());
        assertEquals("Rules", rules.getStringExtra("title"));
        assertEquals(HOST + "/page/policy?id=29&from=app", rules.getStringExtra("flexible_url"));

        String answer = go(web(page), "djcar://NoSuchPage?int=1");
        assertTrue(answer, answer.contains("go2NoSuchPage"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** P1/P4 rule: a web link to a youzan shop opens the mall, an .mp4 the player, anything else the web page. */
    @Test
    public void webAppLinkGoesToTheMallOrThePlayerByItsAddress() throws Exception {
        WebView web = web(webPage(HOST + "/page/home_index"));
        Activity page = (Activity) web.getContext();
        ui(web, "go2WebAppPage", "string", "Shop", "string", "https://h5.youzan.com/v2/showcase/homepage");
        Intent mall = shadowOf(page).getNextStartedActivity();
        assertEquals(YouzanMallPage2.class.getName(), mall.getComponent().getClassName());
        assertEquals("https://h5.youzan.com/v2/showcase/homepage", mall.getStringExtra("flexible_url"));
        ui(web, "go2WebAppPage", "string", "Clip", "string", HOST + "/v/clip.mp4");
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(HOST + "/v/clip.mp4", video.getStringExtra("videoPath"));
        ui(web, "go2WebAppPage", "string", "Clip", "string", HOST + "/v/clip.mp4?t=1");
        assertEquals(WebAppPage_.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * P5: native actions a page asks for: a toast, a confirm whose answer goes back to the page's
     * function, a copy to the clipboard, a reload, an outside browser for http links only, and the
     * QQ group link that fails without QQ.
     */
    @Test
    public void pageActionsRunNativelyAndAnswerThePage() throws Exception {
        WebAppPage_ page = webPage(HOST + "/page/home_index");
        WebView web = web(page);
        ui(web, "toast", "string", "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        ui(web, "confirm", "string", "Leave the circle?", "function", 4);
        idle();
        clickDialog(page, R.id.confirm_tv);
        assertEquals("javascript:WebApiCore.callback(4,0,true);", loaded(page));

        ui(web, "copyToClipboard", "string", "DJ-2024");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DJ-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ui(web, "reloadPage");
        assertEquals(1, shadowOf(web).getReloadInvocations());

        ui(web, "openThirdBrowser", "string", "https://example.org/a");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals("https://example.org/a", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        ui(web, "openThirdBrowser", "string", "file:///sdcard/a.html");
        assertNull(shadowOf(page).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("{\"code\": 200, \"result\": false}", ui(web, "fastJoinQQGroup", "string", "k1"));
        assertEquals(page.getString(R.string.join_qtroop_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * P6: a page's stat event for an ad counts its view at the server (a column content view at
     * its own path); a non-numeric id is not sent. The page reads the login uid through Info.
     */
    @Test
    public void statEventsCountViewsAtTheServer() throws Exception {
        loginAs(7);
        server.answer(UpdateViewCountApi.apiPath, null);
        server.answer(UpdateViewCountRequest.API_PATH, null);
        WebView web = web(webPage(HOST + "/page/home_index"));
        JSONObject ad = new JSONObject().put("types", new JSONArray().put("string").put("JSONObject"))
                .put("args", new JSONArray().put("adUpdateViewCount").put(new JSONObject().put("id", "12")));
        bridge(web, "Info", "statEvent", ad);
        assertEquals(12, awaitRequests(UpdateViewCountApi.apiPath, 1).get(0).getJSONObject("param").getIntValue("id"));
        JSONObject column = new JSONObject().put("types", new JSONArray().put("string").put("JSONObject"))
                .put("args", new JSONArray().put("columnContentUpdateViewCount").put(new JSONObject().put("columnId", "5").put("id", "a9")));
        bridge(web, "Info", "statEvent", column);
        com.alibaba.fastjson.JSONObject sent = awaitRequests(UpdateViewCountRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(5, sent.getIntValue("columnId"));
        assertEquals("a9", sent.getString("id"));

        ad.getJSONArray("args").put(1, new JSONObject().put("id", "x12"));
        bridge(web, "Info", "statEvent", ad);
        Thread.sleep(300);
        assertEquals(1, server.received(UpdateViewCountApi.apiPath).size());
        assertEquals("{\"code\": 200, \"result\": 7}", bridge(web, "Info", "getLoginUid", new JSONObject()));
    }

    /**
     * P7: the youzan mall: its tip shows on the first visit only; close shows once the shop has
     * history; WeChat pay links go to WeChat; the Taobao item opens the stored shop in the web page.
     */
    @Test
    public void youzanMallShowsItsTipOnceAndHandsPayToWeChat() throws Exception {
        com.nortalix.djcars.MainApp.getInstance().getDataManager().snapshot().getTaobaoUrl().put(HOST + "/taobao").apply();
        WebView web = web(webPage(HOST + "/page/home_index"));
        ui(web, "go2WebAppPage", "string", "Shop", "string", HOST + "/youzan/home");
        YouzanMallPage2 mall = (YouzanMallPage2) follow((Activity) web.getContext());
        assertEquals(HOST + "/youzan/home", loaded(mall));
        View tip = mall.findViewById(R.id.mall_tip_rl);
        assertEquals(View.VISIBLE, tip.getVisibility());
        mall.findViewById(R.id.youpin_confirm_tv).performClick();
        assertEquals(View.GONE, tip.getVisibility());

        WebView shop = web(mall);
        View close = closeButton(mall);
        visit(shop, HOST + "/youzan/home");
        assertEquals(View.INVISIBLE, close.getVisibility());
        visit(shop, HOST + "/youzan/goods/1");
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop, "weixin://wap/pay?prepayid=9"));
        assertEquals("weixin://wap/pay?prepayid=9", shadowOf(mall).getNextStartedActivity().getDataString());
        shadowOf(mall).clickMenuItem(R.id.menu_taobao);
        Intent taobao = shadowOf(mall).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), taobao.getComponent().getClassName());
        assertEquals(HOST + "/taobao", taobao.getStringExtra("flexible_url"));

        YouzanMallPage2 again = open(YouzanMallPage2.class, intent(YouzanMallPage2.class));
        assertEquals(View.GONE, again.findViewById(R.id.mall_tip_rl).getVisibility());
    }

    /**
     * P8: a page's mall chooser: Taobao opens the shop in the app's Taobao page when Taobao is not
     * installed and in Taobao when it is; the youzan item opens the youzan mall.
     */
    @Test
    public void mallChooserOpensTaobaoInTheAppOrInTaobao() throws Exception {
        WebAppPage_ page = webPage(HOST + "/page/home_index");
        ui(web(page), "openSelectMallDialog", "string", HOST + "/taobao/shop", "string", HOST + "/youzan/shop");
        idle();
        clickDialog(page, R.id.taobao_ll);
        Activity taobao = follow(page);
        assertTrue(taobao instanceof TaobaoMallPage);
        assertEquals(HOST + "/taobao/shop", loaded(taobao));

        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = "com.taobao.taobao";
        shadowOf(page.getPackageManager()).installPackage(app);
        ui(web(page), "openSelectMallDialog", "string", HOST + "/taobao/shop", "string", HOST + "/youzan/shop");
        idle();
        clickDialog(page, R.id.taobao_ll);
        Intent inTaobao = shadowOf(page).getNextStartedActivity();
        assertEquals("com.taobao.taobao", inTaobao.getPackage());
        assertEquals(HOST + "/taobao/shop", inTaobao.getDataString());

        ui(web(page), "openSelectMallDialog", "string", HOST + "/taobao/shop", "string", HOST + "/youzan/shop");
        idle();
        clickDialog(page, R.id.youzan_ll);
        Intent youzan = shadowOf(page).getNextStartedActivity();
        assertEquals(YouzanMallPage2.class.getName(), youzan.getComponent().getClassName());
        assertEquals(HOST + "/youzan/shop", youzan.getStringExtra("flexible_url"));
    }

    /**
     * P9: product pages from a page's links: the product list of a category and the shared-goods
     * page load their registry pages with the caller's values; "add product" opens the label page,
     * whose picker lists the product classes and returns the sub-class picked in its popup.
     */
    @Test
    public void productLinksOpenListsAndTheClassPicker() throws Exception {
        loginAs(7);
        WebAppPage_ page = webPage(HOST + "/page/home_index");
        ui(web(page), "go2ProductListPage", "string", "Tyres", "int", 2, "int", 1, "int", 0);
        Activity list = follow(page);
        assertTrue(list instanceof ProductListPage_);
        assertEquals(HOST + "/page/product_list?categoryOneId=1&categoryTwoId=2&brandId=0", loaded(list));
        assertTrue(shows(list, "Tyres"));
        ui(web(page), "go2GoodsSharePage", "int", 1);
        Activity share = follow(page);
        assertTrue(share instanceof ProductSharePage_);
        assertEquals(HOST + "/page/product_share?show_tab_index=1", loaded(share));

        server.answer(AllProductClassifyApi.apiPath, JSON.parse("{\"list\":[{\"classifyId\":4,\"classifyName\":\"Wheels\"}]}"));
        server.answer(AllProductClassifyTwoApi.apiPath, JSON.parse("{\"list\":[{\"classifyTwoId\":41,\"classifyTwoName\":\"Alloy\"}]}"));
        ui(web(page), "go2AddProductPage");
        Activity label = follow(page);
        assertTrue(label instanceof AddLabelPage_);
        label.findViewById(R.id.classify_ll).performClick();
        Activity picker = follow(label);
        assertTrue(picker instanceof ProductClassifyPage_);
        awaitRequests(AllProductClassifyApi.apiPath, 1);
        tapItem((android.support.v7.widget.RecyclerView) picker.findViewById(R.id.recycler_view), 0);
        assertEquals(4L, awaitRequests(AllProductClassifyTwoApi.apiPath, 1).get(0).getJSONObject("param").getLongValue("classifyId"));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapItem((android.support.v7.widget.RecyclerView) popup.getContentView().findViewById(R.id.recycler_view), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(4L, picked.getLongExtra("classify_id", 0));
        assertEquals(41L, picked.getLongExtra("classify_two_id", 0));
        assertEquals("Alloy", picked.getStringExtra("classify_two_name"));
        assertTrue(picker.isFinishing());
    }

    /** P1: settings → help opens the web app page: the help url loads under the row's title; close shows once there is web history, back walks it. */
    @Test
    public void helpRowOpensTheWebPageWithItsUrl() throws Exception {
        loginAs(7);
        SettingPage_ settings = open(SettingPage_.class, intent(SettingPage_.class));
        settings.findViewById(R.id.help_item_tv).performClick();
        Activity help = follow(settings);
        assertTrue(help instanceof WebAppPage_);
        assertEquals(HOST + "/page/help_list", loaded(help));
        assertTrue(shows(help, help.getString(R.string.title_help)));
        View close = closeButton(help);
        assertEquals(View.INVISIBLE, close.getVisibility());

        WebView web = web(help);
        visit(web, HOST + "/page/help_list");
        visit(web, HOST + "/page/help_item?id=3");
        assertEquals(View.VISIBLE, close.getVisibility());
        help.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(help.isFinishing());
        close.performClick();
        assertTrue(help.isFinishing());
    }
}
