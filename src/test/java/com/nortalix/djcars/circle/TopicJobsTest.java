/*
 * Drives the app's circle pages through JS bridge calls (UI.go2...) and PageNavigator calls made
 * from a discover-list web page. It then checks each opened page's title, its web URL, the
 * requests it sends to the scripted server, and the toasts and dialogs it shows. Each test logs in
 * with loginAs, then scripts answers or failures on server for the paths the page will call, and
 * only then opens the page, so the page's first request already meets the scripted reply. hostWeb
 * replaces the host field, so follow(host) must come after the bridge call whose page it is meant
 * to pick up. Between an action and the check that depends on it, the tests wait with
 * awaitRequests, awaitLoaded, until or awaitToast.
 */
package com.nortalix.djcars.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.app.event.LabelUnfollowEvent;
import com.nortalix.djcars.remote.api.AllCarClassfyApi;
import com.nortalix.djcars.remote.api.CollectTopicRequest;
import com.nortalix.djcars.remote.api.FollowCollectionApi;
import com.nortalix.djcars.remote.api.FollowLabelApi;
import com.nortalix.djcars.remote.api.GetCollectionInfoApi;
import com.nortalix.djcars.remote.api.GetTopicInfoApi;
import com.nortalix.djcars.remote.api.LabelInfoRequest;
import com.nortalix.djcars.remote.api.UncollectTopicApi;
import com.nortalix.djcars.remote.api.UnfollowCollectionApi;
import com.nortalix.djcars.remote.api.UnfollowLabelApi;
import com.nortalix.djcars.ui.page.AddLabelPage_;
import com.nortalix.djcars.ui.page.CarClassifyPage_;
import com.nortalix.djcars.ui.page.ColumnDetailPage_;
import com.nortalix.djcars.ui.page.CommunityChannelPage_;
import com.nortalix.djcars.ui.page.CylPostListPage;
import com.nortalix.djcars.ui.page.DiscoverCirclePage_;
import com.nortalix.djcars.ui.page.KeyWordPage;
import com.nortalix.djcars.ui.page.KolChannelPage_;
import com.nortalix.djcars.ui.page.KolListPage;
import com.nortalix.djcars.ui.page.LabelDetailPage_;
import com.nortalix.djcars.ui.page.LabelListPage_;
import com.nortalix.djcars.ui.page.ProductClassifyPage_;
import com.nortalix.djcars.ui.page.search.SearchPostPage;
import com.nortalix.djcars.ui.page.search.SearchUserPage;
import com.nortalix.djcars.ui.page.SpecialChannelPage_;
import com.nortalix.djcars.ui.page.TopicAllPage_;
import com.nortalix.djcars.ui.page.TopicCollectionDetailPage_;
import com.nortalix.djcars.ui.page.TopicDetailPage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.ui.webview.bridge.UI;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Section I: topics, labels, columns and channels. */
public class TopicJobsTest extends CircleTestBase {

    /** A web page of the app (the discover list's) that the JS bridge calls come from. */
    private DiscoverCirclePage_ host;

    /**
     * Opens a new DiscoverCirclePage_ with an empty intent and returns its web view as
     * loaded(host, R.id.webView) gives it. Because each call overwrites host, later follow(host)
     * calls look only at pages started from the newest host. createLabelPicksClassify calls this
     * once and reuses the one web view for two bridge calls.
     */
    private BaseWebView hostWeb() {
        host = open(DiscoverCirclePage_.class, new Intent());
        return loaded(host, R.id.webView);
    }

    @Test
    public void topicDetailFollowAndShare() throws Exception {
        loginAs(11);
        // isCollect 0 makes the first follow click below send a collect request and the second
        // send an uncollect request. sendPost 1 goes with the publish button turning visible
        // further down.
        server.answer(GetTopicInfoApi.apiPath, JSON.parse("{\"type\":2,\"postCount\":9,\"isCollect\":0,\"sendPost\":1}"));
        server.answer(CollectTopicRequest.API_PATH, new JSONObject());
        server.answer(UncollectTopicApi.apiPath, new JSONObject());
        // The name is checked as the page title. The id 5 is checked twice: in the page URL
        // (topicId=5) and in the first topic-info request.
        UI.go2TopicDetails(hostWeb(), 5, "Wagon tips");
        TopicDetailPage_ topic = (TopicDetailPage_) follow(host);
        assertEquals("Wagon tips", title(topic));
        assertTrue(pageUrl(topic), pageUrl(topic).endsWith("/page/topic_detail?topicId=5"));
        // awaitRequests waits for the topic-info request, and param(..., 0) reads the parameters
        // of the first one received; topicId is read as a long.
        assertEquals(5, param(awaitRequests(GetTopicInfoApi.apiPath, 1), 0).getLongValue("topicId"));
        // The publish button shows only after topic info with sendPost 1 has arrived. In
        // topicRules a failed load leaves it GONE.
        until(() -> topic.findViewById(R.id.post_publish_whole_normal_iv).getVisibility() == View.VISIBLE);
        // Waiting for the "topicInfo" load comes before the click because topicRules shows that
        // follow and share do nothing until the topic has loaded.
        awaitLoaded(topic, "topicInfo");
        topic.findViewById(R.id.follow_iv).performClick();
        assertEquals(5, param(awaitRequests(CollectTopicRequest.API_PATH, 1), 0).getLongValue("topicId"));
        awaitToast(topic.getString(R.string.collect_success_tip));
        // The second click finds the topic already followed, so it sends an uncollect request
        // instead.
        topic.findViewById(R.id.follow_iv).performClick();
        awaitRequests(UncollectTopicApi.apiPath, 1);
        awaitToast(topic.getString(R.string.un_collect_success_tip));
        topic.findViewById(R.id.share_iv).performClick();
        // idle() runs the pending main-looper work so the share dialog exists before dialogView
        // looks up its WeChat row.
        idle();
        assertTrue(dialogView(topic, R.id.we_chat_linear).isShown());
    }

    @Test
    public void topicRules() throws Exception {
        loginAs(11);
        // Until the topic has loaded, follow and share do nothing.
        server.fail(GetTopicInfoApi.apiPath, 5000030, "no such topic");
        // Opened directly with extras instead of through the bridge, with topic id 6 and the name
        // "Gone".
        TopicDetailPage_ missing = open(TopicDetailPage_.class, new Intent().putExtra("topicId", 6L).putExtra("topic_name", "Gone"));
        // Waiting for the failed info request before clicking makes sure both clicks happen after
        // the failure has been handled.
        awaitRequests(GetTopicInfoApi.apiPath, 1);
        missing.findViewById(R.id.follow_iv).performClick();
        missing.findViewById(R.id.share_iv).performClick();
        idle();
        assertTrue(server.received(CollectTopicRequest.API_PATH).isEmpty());
        assertEquals(View.GONE, missing.findViewById(R.id.post_publish_whole_normal_iv).getVisibility());
        // A refused follow says so in the page's own words.
        server.answer(GetTopicInfoApi.apiPath, JSON.parse("{\"type\":1,\"isCollect\":0,\"sendPost\":0}"));
        server.fail(CollectTopicRequest.API_PATH, 5000031, "limit reached");
        TopicDetailPage_ topic = open(TopicDetailPage_.class, new Intent().putExtra("topicId", 5L).putExtra("topic_name", "Wagon tips"));
        awaitRequests(GetTopicInfoApi.apiPath, 2);
        awaitLoaded(topic, "topicInfo");
        topic.findViewById(R.id.follow_iv).performClick();
        awaitRequests(CollectTopicRequest.API_PATH, 1);
        awaitToast(topic.getString(R.string.collect_failure_tip));
    }

    @Test
    public void topicCollectionSubscribe() throws Exception {
        loginAs(11);
        // isSubscribe 0, so the first click on the subscribe label subscribes without a dialog.
        server.answer(GetCollectionInfoApi.apiPath, JSON.parse("{\"type\":2,\"postCount\":4,\"isSubscribe\":0}"));
        server.answer(FollowCollectionApi.apiPath, new JSONObject());
        server.answer(UnfollowCollectionApi.apiPath, new JSONObject());
        UI.go2TopicCollectionDetail(hostWeb(), 8, "Roof boxes");
        TopicCollectionDetailPage_ collection = (TopicCollectionDetailPage_) follow(host);
        // The collection id 8 reaches the info request as collectId, and it also appears in the
        // URL as id=8.
        assertEquals(8, param(awaitRequests(GetCollectionInfoApi.apiPath, 1), 0).getLongValue("collectId"));
        assertTrue(pageUrl(collection), pageUrl(collection).endsWith("/page/topic_collect_detail?id=8"));
        assertEquals("Roof boxes", ((TextView) collection.findViewById(R.id.title_tv)).getText().toString());
        // sub_iv is a TextView whose text switches between has_sub and sub_collect, and the until
        // checks below poll that text.
        TextView sub = (TextView) collection.findViewById(R.id.sub_iv);
        awaitLoaded(collection, "topicInfo");
        sub.performClick();
        awaitRequests(FollowCollectionApi.apiPath, 1);
        // until polls until the label text reads has_sub, meaning the follow reply has been
        // applied.
        until(() -> collection.getString(R.string.has_sub).equals(sub.getText().toString()));
        // Unsubscribing is asked about first.
        sub.performClick();
        idle();
        assertTrue(server.received(UnfollowCollectionApi.apiPath).isEmpty());
        // Confirming in the dialog sends the unfollow request with the same collectId 8, and the
        // label text returns to sub_collect.
        dialogView(collection, R.id.confirm_tv).performClick();
        assertEquals(8, param(awaitRequests(UnfollowCollectionApi.apiPath, 1), 0).getLongValue("collectId"));
        until(() -> collection.getString(R.string.sub_collect).equals(sub.getText().toString()));
    }

    @Test
    public void allTopics() throws Exception {
        loginAs(11);
        // go2AllHotTopic takes only the web view, so the title comes from the topic_all string
        // resource rather than from an argument.
        UI.go2AllHotTopic(hostWeb());
        Activity all = follow(host);
        assertTrue(all instanceof TopicAllPage_);
        assertEquals(all.getString(R.string.topic_all), title(all));
        assertTrue(pageUrl(all), pageUrl(all).endsWith("/page/topic_list"));
    }

    /** Subscriber of the events a label page posts. */
    public static class Unfollowed {
        /**
         * Holds the labelId of each LabelUnfollowEvent in arrival order; the test reads index 0.
         */
        final List<Integer> labels = new ArrayList<>();

        /**
         * greenrobot EventBus finds public onEvent methods by their parameter type, so this method
         * receives every LabelUnfollowEvent posted while the object is registered.
         */
        public void onEvent(LabelUnfollowEvent event) {
            labels.add(event.labelId);
        }
    }

    @Test
    public void labelDetailFollowAndShare() throws Exception {
        loginAs(11);
        server.answer(LabelInfoRequest.API_PATH, JSON.parse("{\"labelId\":12,\"labelName\":\"Roof racks\",\"desc\":\"Carry more\",\"isFollow\":0}"));
        server.answer(FollowLabelApi.apiPath, new JSONObject());
        server.answer(UnfollowLabelApi.apiPath, new JSONObject());
        Unfollowed unfollowed = new Unfollowed();
        // Registered before the page opens so the unfollow event is not missed. The finally block
        // unregisters it even when an assertion fails, which keeps it off the default bus for
        // later tests.
        EventBus.getDefault().register(unfollowed);
        try {
            UI.go2NewLabelDetailPage(hostWeb(), 12, "Roof racks", 1, 0, 0);
            LabelDetailPage_ label = (LabelDetailPage_) follow(host);
            assertEquals("Roof racks", title(label));
            assertTrue(pageUrl(label), pageUrl(label).endsWith("/page/label_detail?keyWordId=12&tab=0&sort=0"));
            // labelId is read as an int here, unlike topicId and collectId, which are read as
            // longs.
            assertEquals(12, param(awaitRequests(LabelInfoRequest.API_PATH, 1), 0).getIntValue("labelId"));
            awaitLoaded(label, "labelInfo");
            // Robolectric's clickMenuItem invokes the options-menu item. With isFollow 0 the first
            // click follows the label and the second click unfollows it.
            shadowOf(label).clickMenuItem(R.id.menu_collect);
            assertEquals(12, param(awaitRequests(FollowLabelApi.apiPath, 1), 0).getIntValue("labelId"));
            awaitToast(label.getString(R.string.state_follow_success));
            shadowOf(label).clickMenuItem(R.id.menu_collect);
            awaitRequests(UnfollowLabelApi.apiPath, 1);
            awaitToast(label.getString(R.string.state_unfollow_success));
            // Opened as a car label, its unfollow is told to the car pages.
            assertEquals(12, (int) unfollowed.labels.get(0));
            shadowOf(label).clickMenuItem(R.id.menu_share);
            idle();
            assertTrue(dialogView(label, R.id.we_chat_linear).isShown());
        } finally {
            EventBus.getDefault().unregister(unfollowed);
        }
    }

    @Test
    public void labelsInColumn() throws Exception {
        loginAs(11);
        UI.go2LabelListPage(hostWeb(), 3, "Roof");
        LabelListPage_ column = (LabelListPage_) follow(host);
        assertEquals("Roof", title(column));
        assertTrue(pageUrl(column), pageUrl(column).endsWith("/page/label_column?columnId=3"));
        // The search item starts SearchPostPage with the column title "Roof" as its keyword extra.
        // getNextStartedActivity only returns the recorded intent; it does not run the new page.
        shadowOf(column).clickMenuItem(R.id.menu_search);
        Intent search = shadowOf(column).getNextStartedActivity();
        assertEquals(SearchPostPage.class.getName(), search.getComponent().getClassName());
        assertEquals("Roof", search.getStringExtra("keyword"));
    }

    @Test
    public void createLabelPicksClassify() throws Exception {
        loginAs(11);
        // One page of two classifies (currPage 1 of totalPage 1), so the list ends up with exactly
        // two rows.
        server.answer(AllCarClassfyApi.apiPath, JSON.parse("{\"list\":[{\"classifyId\":31,\"classifyName\":\"Estate\"},{\"classifyId\":32,\"classifyName\":\"Van\"}],\"page\":{\"currPage\":1,\"totalPage\":1}}"));
        BaseWebView web = hostWeb();
        // The product flavour of AddLabelPage_ opens ProductClassifyPage_ for a result. The car
        // flavour, opened at the next bridge call, opens CarClassifyPage_.
        UI.go2AddProductPage(web);
        AddLabelPage_ product = (AddLabelPage_) follow(host);
        product.findViewById(R.id.classify_ll).performClick();
        assertEquals(ProductClassifyPage_.class.getName(), shadowOf(product).getNextStartedActivityForResult().intent.getComponent().getClassName());
        UI.go2AddCarPage(web);
        AddLabelPage_ car = (AddLabelPage_) follow(host);
        car.findViewById(R.id.classify_ll).performClick();
        // Robolectric records started activities without launching them, so the test opens the
        // classify page itself from the recorded intent.
        CarClassifyPage_ classify = (CarClassifyPage_) open(CarClassifyPage_.class, shadowOf(car).getNextStartedActivityForResult().intent);
        awaitRequests(AllCarClassfyApi.apiPath, 1);
        RecyclerView list = (RecyclerView) classify.findViewById(R.id.recycler_view);
        // Polls until both rows are bound before tapping one.
        until(() -> list.getChildCount() == 2);
        // Row index 1 is "Van", id 32. Tapping it finishes the page with classify_id 32 in the
        // result; the default of 0 passed to getLongExtra would show up if the extra were missing.
        tap(classify, list.getChildAt(1));
        assertTrue(classify.isFinishing());
        assertEquals(32, shadowOf(classify).getResultIntent().getLongExtra("classify_id", 0));
    }

    @Test
    public void columnDetail() throws Exception {
        loginAs(11);
        UI.go2ColumnDetailPage(hostWeb(), 4, "Weekend");
        Activity column = follow(host);
        assertTrue(column instanceof ColumnDetailPage_);
        assertEquals("Weekend", title(column));
        assertTrue(pageUrl(column), pageUrl(column).endsWith("/page/column_detail?columnId=4"));
    }

    @Test
    public void channelPages() throws Exception {
        loginAs(11);
        // The 2 passed here appears in the URL as columnId=2.
        UI.go2KolListPage(hostWeb(), 2);
        Activity kolList = follow(host);
        assertTrue(kolList instanceof KolListPage);
        assertEquals(kolList.getString(R.string.title_kol_list), title(kolList));
        assertTrue(pageUrl(kolList), pageUrl(kolList).endsWith("/page/kol_list?columnId=2"));
        // PageNavigator opens the page from the host activity directly rather than through the
        // bridge, and follow(host) still picks up the page it started.
        PageNavigator.openKolChannel(host);
        KolChannelPage_ kol = (KolChannelPage_) follow(host);
        assertTrue(pageUrl(kol), pageUrl(kol).endsWith("/page/kol_channel"));
        shadowOf(kol).clickMenuItem(R.id.menu_search);
        assertEquals(SearchUserPage.class.getName(), shadowOf(kol).getNextStartedActivity().getComponent().getClassName());
        // The 1 appears in the URL as sort=1.
        PageNavigator.openCommunityChannel(host, 1);
        CommunityChannelPage_ community = (CommunityChannelPage_) follow(host);
        assertEquals(community.getString(R.string.title_community), title(community));
        assertTrue(pageUrl(community), pageUrl(community).endsWith("/page/community_channel?sort=1"));
        PageNavigator.openSpecialChannel(host);
        Activity special = follow(host);
        assertTrue(special instanceof SpecialChannelPage_);
        assertEquals(special.getString(R.string.title_post_bar), title(special));
        PageNavigator.openKeyWordPage(host, 6);
        KeyWordPage keyword = (KeyWordPage) follow(host);
        // KeyWordPage is checked through its own web view's URL rather than through pageUrl.
        BaseWebView keywordWeb = webOf(keyword);
        assertTrue(keywordWeb.getUrl(), keywordWeb.getUrl().endsWith("/page/key_word?keyWordId=6"));
        // Fires onReceivedTitle by hand on the page's WebChromeClient with "Tyres", and the next
        // line checks that the page copies it into its title.
        shadowOf(keywordWeb).getWebChromeClient().onReceivedTitle(keywordWeb, "Tyres");
        assertEquals("Tyres", title(keyword));
        // Opened directly; the labelName extra shows up as the labelName query in the URL.
        CylPostListPage cyl = open(CylPostListPage.class, new Intent().putExtra("labelName", "Trips"));
        assertTrue(pageUrl(cyl), pageUrl(cyl).endsWith("/page/cyl_post_list?labelName=Trips"));
    }
}
