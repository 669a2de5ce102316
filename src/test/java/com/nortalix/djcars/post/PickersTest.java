/*
 * Robolectric tests for the pickers an editor opens for labels, post-bar labels, circles,
 * mentioned users and a topic. quickPost opens the quick-post editor with some text. Each picker
 * is opened with followForResult, which stores its launch in the shared request field, and deliver
 * returns the picker's result to the editor. publish then stubs the create request, taps commit,
 * runs the add-post service and returns the sent params, so the tests can check that the picked
 * values went out with the post.
 */
package com.nortalix.djcars.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.AtListApi;
import com.nortalix.djcars.remote.api.PostCreateRequest;
import com.nortalix.djcars.remote.api.PostLabelsRequest;
import com.nortalix.djcars.remote.api.UserCircleListRequest;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;
import com.nortalix.djcars.ui.page.AllCircleFollowsPage_;
import com.nortalix.djcars.ui.page.AtListPage;
import com.nortalix.djcars.ui.page.SearchTopicPage;
import com.nortalix.djcars.ui.page.SelectLabelPage_;
import com.nortalix.djcars.ui.page.SelectLabelsPostBarPage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.bridge.UI;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Jobs F6-F10: the pickers an editor opens for labels, circles, @users and a topic. */
public class PickersTest extends PostTestSupport {
    /**
     * Six labels, ids 11 to 16, which is one more than the five a post can take in these tests.
     */
    private static final String SIX_LABELS = "{\"ids\":[11,12,13,14,15,16],\"names\":[\"Tyres\",\"Engine\",\"Brakes\",\"Winter\",\"Oil\",\"Lights\"]}";

    /**
     * A one-slot holder that followForResult fills and deliver reads. JUnit builds a new test
     * instance for each test, so the slot starts empty each time.
     */
    private final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];

    private Activity quickPost(String text) {
        PageNavigator.openAddReadilyPostDefault(host, 0);
        Activity page = follow(host);
        ((EditText) page.findViewById(R.id.curr_edit_v)).setText(text);
        return page;
    }

    private JSONObject publish(Activity quickPost) throws Exception {
        server.answer(PostCreateRequest.API_PATH, JSON.parse("{\"id\":9004,\"forumId\":0}"));
        humanPause();
        // The quick-post editor publishes from its commit menu item, with no preview step.
        shadowOf(quickPost).clickMenuItem(R.id.menu_commit);
        runAddPostService();
        return awaitRequests(PostCreateRequest.API_PATH, 1).get(0).getJSONObject("param");
    }

    @Test
    public void f6_labelPageSuggestsAndReturnsUpToFiveLabels() throws Exception {
        server.answer(PostLabelsRequest.API_PATH, JSON.parse(SIX_LABELS));
        Activity page = quickPost("New winter tyres on.");
        page.findViewById(R.id.label_select_tv).performClick();
        Activity labels = followForResult(page, request);
        assertTrue(labels instanceof SelectLabelPage_);
        // Labels are requested with modeId 2 and the editor's text, so the suggestions are based
        // on what was written.
        JSONObject asked = awaitRequests(PostLabelsRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(2, asked.getIntValue("modeId"));
        assertEquals("New winter tyres on.", asked.getJSONArray("contentList").getJSONObject(0).getString("content"));

        TagFlowLayout flow = (TagFlowLayout) labels.findViewById(R.id.flowlayout);
        assertEquals(6, flow.getChildCount());
        // Clicks all six tags. The sixth is not taken, so the count stays at 5/5 and five labels
        // come back under "mTags".
        for (int i = 0; i < 6; i++) {
            flow.getChildAt(i).performClick();
        }
        assertEquals("5/5", ((TextView) labels.findViewById(R.id.count_tv)).getText().toString());
        shadowOf(labels).clickMenuItem(R.id.menu_complete);
        assertEquals(5, shadowOf(labels).getResultIntent().getParcelableArrayListExtra("mTags").size());
        deliver(page, request[0], labels);

        JSONObject post = publish(page);
        assertEquals("[11,12,13,14,15]", post.getJSONArray("labelIds").toJSONString());
        // Each chosen label is sent with option 1.
        assertEquals("[1,1,1,1,1]", post.getJSONArray("labelOptions").toJSONString());
    }

    @Test
    public void f7_labelsForAPostBarFillUpToFive() throws Exception {
        server.answer(PostLabelsRequest.API_PATH, JSON.parse(SIX_LABELS));
        // Opens the post-bar label picker directly. The 3 passed here should come back as forumId.
        PageNavigator.openSelectLabelsPostBar(host, 3, 0, "", 0, 0, 5);
        Activity labels = followForResult(host, request);
        assertTrue(labels instanceof SelectLabelsPostBarPage_);
        awaitRequests(PostLabelsRequest.API_PATH, 1);
        assertEquals(View.VISIBLE, labels.findViewById(R.id.sync_root_ll).getVisibility());

        ((TagFlowLayout) labels.findViewById(R.id.flowlayout)).getChildAt(2).performClick();
        // Ticking only-member sets isMemberCanReply to 1. The sync option is left alone, so
        // isSyncAllCircle comes back 0.
        labels.findViewById(R.id.only_member_cb).performClick();
        shadowOf(labels).clickMenuItem(R.id.menu_commit);
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        android.content.Intent result = shadowOf(labels).getResultIntent();
        assertEquals("[13, 11, 12, 14, 15]", result.getIntegerArrayListExtra("selected_labelIds").toString());
        assertEquals("[1, 0, 0, 0, 0]", result.getSerializableExtra("selected_labelIds_options").toString());
        assertEquals(3, result.getIntExtra("forumId", 0));
        assertEquals(1, result.getIntExtra("isMemberCanReply", 0));
        assertEquals(0, result.getIntExtra("isSyncAllCircle", -1));
    }

    @Test
    public void f8_circlePickerLeavesOutTheCurrentCircle() throws Exception {
        // The first circle list request fails, so the page shows the error tip, which serves as
        // the retry area.
        server.fail(UserCircleListRequest.API_PATH, 5000000, "busy");
        // Opened with current circle 2, an empty preselection and request code 1100.
        PageNavigator.openAllCircleFollows(host, 2, new ArrayList<SimpleCircleInfoPojo>(), 1100);
        Activity circles = followForResult(host, request);
        assertTrue(circles instanceof AllCircleFollowsPage_);
        awaitRequests(UserCircleListRequest.API_PATH, 1);
        View retry = byText(circles.getWindow().getDecorView(), circles.getString(R.string.state_error_tip));
        assertNotNull(retry);

        server.answer(UserCircleListRequest.API_PATH, JSON.parse("{\"list\":[{\"circleId\":1,\"circleName\":\"Roadsters\"},"
                + "{\"circleId\":2,\"circleName\":\"Here\"},{\"circleId\":3,\"circleName\":\"Vans\"}],\"page\":{\"currPage\":1,\"totalPage\":1}}"));
        ((View) retry.getParent().getParent()).performClick();
        awaitRequests(UserCircleListRequest.API_PATH, 2);
        ListView list = (ListView) circles.findViewById(R.id.circle_list);
        // Three circles come back, but circle 2 is left out, leaving two rows: Roadsters and Vans.
        assertEquals(2, list.getAdapter().getCount());

        // Commit with nothing picked does not finish the page.
        shadowOf(circles).clickMenuItem(R.id.menu_commit);
        assertTrue(!circles.isFinishing());
        // Row 1 is Vans, because circle 2 is no longer in the list.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(circles).clickMenuItem(R.id.menu_commit);
        assertTrue(circles.isFinishing());
        ArrayList<?> chosen = (ArrayList<?>) shadowOf(circles).getResultIntent().getSerializableExtra("circle_list");
        assertEquals(1, chosen.size());
        assertEquals("Vans", ((SimpleCircleInfoPojo) chosen.get(0)).circleName);
        // The total count is 2, the number of rows shown and not the three returned.
        assertEquals(2, shadowOf(circles).getResultIntent().getIntExtra("circle_total_count", 0));
    }

    @Test
    public void f9_mentionedUserGoesWithThePost() throws Exception {
        answerUploads(1);
        server.answer(AtListApi.apiPath, JSON.parse("{\"list\":[{\"uid\":21,\"nickName\":\"Lee\"},{\"uid\":22,\"nickName\":\"Ana\"}],"
                + "\"page\":{\"currPage\":1,\"totalPage\":1}}"));
        Activity page = quickPost("Thanks ");
        page.findViewById(R.id.at_list).performClick();
        Activity atList = followForResult(page, request);
        assertTrue(atList instanceof AtListPage);
        awaitRequests(AtListApi.apiPath, 1);
        ListView list = (ListView) atList.findViewById(R.id.list_view);
        // The test expects Lee, the first user in the stub, at position 1 and not at position 0.
        View lee = list.getAdapter().getView(1, null, list);
        assertEquals("Lee", ((TextView) lee.findViewById(R.id.name_tv)).getText().toString());
        lee.findViewById(R.id.content_rl).performClick();
        atList.findViewById(R.id.complete_tv).performClick();
        deliver(page, request[0], atList);
        // After the result is delivered, the editor's text holds the mention "@Lee".
        assertTrue(((EditText) page.findViewById(R.id.curr_edit_v)).getText().toString().contains("@Lee"));

        JSONObject post = publish(page);
        // The mentioned user's uid 21 and name go with the post.
        assertEquals("[21]", post.getJSONArray("atUserIds").toJSONString());
        assertEquals("[\"Lee\"]", post.getJSONArray("atUserNames").toJSONString());
    }

    @Test
    public void f10_topicSearchPageSetsTheTopic() throws Exception {
        Activity page = quickPost("");
        page.findViewById(R.id.topic).performClick();
        Activity search = followForResult(page, request);
        assertTrue(search instanceof SearchTopicPage);
        WebView web = views(search.getWindow().getDecorView(), WebView.class).get(0);
        // The topic page opens on the hot-topic page from the local server.
        assertEquals("http://127.0.0.1:18731/page/hot_topic", shadowOf(web).getLastLoadedUrl());

        EditText keyword = (EditText) search.findViewById(R.id.keyword_et);
        keyword.setText("snow tyres");
        // The search action on the keyword field switches the web view to the search-topic page.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/page/search_topic"));

        // Calls the bridge as if a topic item in the page were tapped. The search page finishes,
        // and the editor's text then starts with the topic.
        UI.onTopicItemClicked(web, 55L, "#Snow tyres#");
        assertTrue(search.isFinishing());
        deliver(page, request[0], search);
        assertTrue(((EditText) page.findViewById(R.id.curr_edit_v)).getText().toString().startsWith("#Snow tyres#"));
    }
}
