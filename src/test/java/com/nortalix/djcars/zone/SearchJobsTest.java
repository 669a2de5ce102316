/*
 * Exercises the search pages: the hub with its keyword history, the category pages, and the tabbed
 * results pages, also when they are recreated. It also covers label suggestions in the tag dialog
 * and the circle member and @ user searches. Each test logs in as user 7 and seeds
 * SearchHistoryDao or the local server's answers. It then opens a page, types, mostly through
 * search(), and checks the URL last loaded by a web view, the stored history, and the intents or
 * results the page produces.
 */
package com.nortalix.djcars.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.SearchHistoryDao;
import com.nortalix.djcars.remote.api.CircleLabelsRequest;
import com.nortalix.djcars.remote.api.HotWordsRequest;
import com.nortalix.djcars.remote.api.SearchLabelsApi;
import com.nortalix.djcars.ui.page.AddCircleTagPage_;
import com.nortalix.djcars.ui.page.SearchAllPage_;
import com.nortalix.djcars.ui.page.SearchAtUserPage;
import com.nortalix.djcars.ui.page.SearchCircleMemberPage;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.page.search.CategorySearchPage;
import com.nortalix.djcars.ui.page.search.SearchPostPage;
import com.nortalix.djcars.ui.page.search.SearchQaPage;
import com.nortalix.djcars.ui.webview.bridge.UI;
import com.nortalix.djcars.ui.widget.SearchAutoCompleteView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs K1-K6: the search hub, the category searches, the tabbed results, label autocomplete, in-feature searches. */
public class SearchJobsTest extends ZoneTestBase {

    /**
     * Base of every page URL a web view loads here; each check appends the page path and query.
     */
    static final String PAGE = "http://127.0.0.1:18731/page/";

    static void search(EditText edit, String text) {
        // Sets the text and then sends the keyboard's search action, as the search key would, so
        // the page's editor-action listener runs.
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** K1: the hub searches a keyword, keeps it in its history and hands the text to a category. */
    @Test
    public void searchHubKeepsKeywordsAndOpensCategories() {
        loginAs(7);
        // Type 0 is the hub's history; the category test below seeds type 1.
        SearchHistoryDao.saveSearchKeyword(0, "tyres");
        Activity hub = navigate(host -> PageNavigator.openSearchAllNew(host));
        LinearLayout history = (LinearLayout) hub.findViewById(R.id.search_history_ll);
        // the row and the divider after the last row
        assertEquals(2, history.getChildCount());
        assertEquals("tyres", ((TextView) history.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());

        EditText edit = (EditText) hub.findViewById(R.id.content_et);
        search(edit, "winter tyres");
        // The space is encoded as a plus in the query, and the hub searches with type=0.
        assertEquals(PAGE + "search?keyword=winter+tyres&type=0", loaded(hub));
        // Newest first and at most 3 asked for, so the new keyword comes before "tyres".
        assertEquals(Arrays.asList("winter tyres", "tyres"), SearchHistoryDao.findKeywordsByType(0, 3));

        // A category chosen after a search starts that category's page with the typed keyword.
        hub.findViewById(R.id.qa_tv).performClick();
        Intent qa = shadowOf(hub).getNextStartedActivity();
        assertEquals(SearchQaPage.class.getName(), qa.getComponent().getClassName());
        assertEquals("winter tyres", qa.getStringExtra("keyword"));

        // deleting the only row clears the block, divider included
        history.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(Arrays.asList("winter tyres"), SearchHistoryDao.findKeywordsByType(0, 3));
    }

    /** K2: a category page opened with a keyword shows its results at once; without one it offers its own history. */
    @Test
    public void categorySearchShowsResultsOrItsHistory() {
        loginAs(7);
        // A type 1 keyword, shown only by the post category page opened below.
        SearchHistoryDao.saveSearchKeyword(1, "brake pads");
        Activity hub = navigate(host -> PageNavigator.openSearchAllNew(host));
        // The bridge call with type 1 starts SearchPostPage with the keyword filled in and its
        // history hidden.
        UI.go2SearchPage(web(hub), "brakes", 1);
        Activity posts = follow(hub);
        assertTrue(posts instanceof SearchPostPage);
        assertEquals("brakes", ((EditText) posts.findViewById(R.id.content_et)).getText().toString());
        assertEquals(View.GONE, posts.findViewById(R.id.search_history_ll).getVisibility());
        assertEquals(PAGE + "search?keyword=brakes&type=1", loaded(posts));

        // The hub's own field is empty here, so the post page opens with its hint and its stored
        // history.
        hub.findViewById(R.id.post_tv).performClick();
        Activity empty = follow(hub);
        EditText edit = (EditText) empty.findViewById(R.id.content_et);
        assertEquals(empty.getString(R.string.search_post_hint), edit.getHint().toString());
        LinearLayout history = (LinearLayout) empty.findViewById(R.id.search_history_ll);
        // Tapping a history row fills the field and searches it at once.
        history.getChildAt(0).findViewById(R.id.content_tv).performClick();
        assertEquals("brake pads", edit.getText().toString());
        assertEquals(PAGE + "search?keyword=brake+pads&type=1", loaded(empty));
        // an empty keyword searches nothing
        search(edit, "");
        assertEquals(PAGE + "search?keyword=brake+pads&type=1", loaded(empty));
    }

    /** K3: the tabbed results page offers hot words; a tapped word is searched on the post tab. */
    @Test
    public void tabbedSearchSearchesAHotWord() throws Exception {
        loginAs(7);
        server.answer(HotWordsRequest.API_PATH, JSON.parse("{\"list\":[\"spark plugs\",\"wipers\"]}"));
        SearchAllPage_ page = (SearchAllPage_) navigate(host -> PageNavigator.openSearchAll(host, "", 2));
        // Window focus is given by hand; the test expects the hot-words request, with count 10,
        // after it.
        page.onWindowFocusChanged(true);
        assertEquals(10, awaitRequests(HotWordsRequest.API_PATH, 1).get(0).getJSONObject("param").getIntValue("count"));
        // The second TextView found under the hot container is expected to be the second word,
        // "wipers".
        TextView hot = views(page.findViewById(R.id.hot_container), TextView.class).get(1);
        assertEquals("wipers", hot.getText().toString());
        hot.performClick();
        idle();
        assertEquals("wipers", ((EditText) page.findViewById(R.id.keyword_edit)).getText().toString());
        // A hot word is saved in the type 0 history even though this page was opened with typeId
        // 2.
        assertEquals(Arrays.asList("wipers"), SearchHistoryDao.findKeywordsByType(0, 3));
        assertEquals(PAGE + "search_all?keyword=wipers&typeId=2", loaded(page));

        // a blank keyword is refused
        ((EditText) page.findViewById(R.id.keyword_edit)).setText("  ");
        // A keyword of two spaces counts as blank and is refused with a toast.
        page.findViewById(R.id.search_btn).performClick();
        assertEquals(page.getString(R.string.error_search_content_null), toast());
    }

    /** K3: a results page recreated after rotation still shows and searches the typed words, not their encoded form. */
    @Test
    public void tabbedSearchKeepsItsKeywordWhenRecreated() throws Exception {
        loginAs(7);
        // The keyword holds a space; after recreation the field must show "brake pads", not
        // "brake+pads", and the history must hold it once.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchAllPage_.class)
                .putExtra("keyword", "brake pads").putExtra("typeId", 2);
        org.robolectric.android.controller.ActivityController<SearchAllPage_> controller =
                org.robolectric.Robolectric.buildActivity(SearchAllPage_.class, intent).setup();
        idle();
        controller.recreate();
        idle();
        assertEquals("brake pads", ((EditText) controller.get().findViewById(R.id.keyword_edit)).getText().toString());
        assertEquals(Arrays.asList("brake pads"), SearchHistoryDao.findKeywordsByType(0, 3));
    }

    /** K6: the other tabbed page, recreated (e.g. turned), searches the typed words on the tab it shows. */
    @Test
    public void otherTabbedSearchSearchesWhenRecreated() {
        loginAs(7);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CategorySearchPage.class)
                .putExtra("keyword", "wipers").putExtra("tab_pos", 2);
        org.robolectric.android.controller.ActivityController<CategorySearchPage> controller =
                org.robolectric.Robolectric.buildActivity(CategorySearchPage.class, intent).setup();
        controller.recreate();
        idle();
        search((EditText) controller.get().findViewById(R.id.content_et), "brakes");
        java.util.List<String> urls = new ArrayList<>();
        // Each tab holds its own web view, so the last URL of each is collected and the expected
        // URL must be among them.
        for (android.webkit.WebView web : views(controller.get().getWindow().getDecorView(), android.webkit.WebView.class)) {
            urls.add(shadowOf(web).getLastLoadedUrl());
        }
        assertTrue(urls.toString(), urls.contains(PAGE + "search_all?keyword=brakes&typeId=1"));
    }

    /** K4: the tag dialog suggests labels for the typed text a moment after typing; a picked label is added. */
    @Test
    public void tagDialogSuggestsLabelsAndAddsThePickedOne() throws Exception {
        loginAs(7);
        server.answer(CircleLabelsRequest.API_PATH, JSON.parse("{\"list\":[]}"));
        // The label answer gives parallel lists: id 31 with "SUV club" and id 32 with "SUV fans".
        server.answer(SearchLabelsApi.apiPath, JSON.parse("{\"ids\":[31,32],\"names\":[\"SUV club\",\"SUV fans\"]}"));
        FragmentActivity page = (FragmentActivity) navigate(host -> PageNavigator.openAddCircleTag(host, "Wagons", new ArrayList<>(), 1));
        page.findViewById(R.id.add_cb).performClick();
        idle();
        SearchAutoCompleteView input = null;
        // The input sits in the dialog fragment's view, found as the one holding auto_text.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.auto_text) != null) {
                input = (SearchAutoCompleteView) f.getView().findViewById(R.id.auto_text);
            }
        }
        input.setText("SUV");
        // Suggestions are asked for a delay after typing, so the main looper is advanced by 1000
        // ms to let the request go out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("SUV", awaitRequests(SearchLabelsApi.apiPath, 1).get(0).getJSONObject("param").getString("keyword"));
        SearchAutoCompleteView box = input;
        until(() -> box.getAdapter().getCount() == 2);
        // Row 1 is "SUV fans"; clicking it adds one label, shown as "1/5".
        View row = input.getAdapter().getView(1, null, (ViewGroup) input.getParent());
        assertEquals("SUV fans", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.performClick();
        idle();
        assertEquals("1/5", ((TextView) page.findViewById(R.id.count_tv)).getText().toString());
    }

    /** K5: a circle's member search and the @ search load their web results; a picked user goes back to the caller. */
    @Test
    public void inFeatureSearchesLoadResultsAndReturnThePickedUser() throws Exception {
        loginAs(7);
        Activity hub = navigate(host -> PageNavigator.openSearchAllNew(host));
        UI.go2SearchCircleMemberPage(web(hub), 42);
        Activity members = follow(hub);
        assertTrue(members instanceof SearchCircleMemberPage);
        ((EditText) members.findViewById(R.id.keyword_et)).setText("tom");
        assertEquals(PAGE + "search_circle_member?circleId=42&typeId=0&keyword=tom", loaded(members));

        // Opens the @ search for a result with request code 3 and true; the result is then
        // expected to carry is_input true.
        SearchAtUserPage at = (SearchAtUserPage) navigate(host -> PageNavigator.openSearchAtUserForResult(host, 3, true));
        ((EditText) at.findViewById(R.id.keyword_et)).setText("ann");
        assertEquals(PAGE + "search_at_user?keyword=ann", loaded(at));
        // A user clicked in the web page finishes the search with uid 12, as a long, and nickname
        // "Ann" in the result.
        UI.onAtUserItemClicked(web(at), 12, "Ann", "http://a/1.png", 0, 1);
        assertTrue(at.isFinishing());
        Intent picked = shadowOf(at).getResultIntent();
        assertEquals(12L, picked.getLongExtra("uid", 0));
        assertEquals("Ann", picked.getStringExtra("nickname"));
        assertTrue(picked.getBooleanExtra("is_input", false));
    }
}
