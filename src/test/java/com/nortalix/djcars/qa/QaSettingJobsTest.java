/*
 * Drives the Q&A screens under Robolectric, from the Q&A home and asking a question through the
 * asked-to-me lists, the settings, price and rank, opening Q&A, rejecting and invites. Each test
 * runs as user 31, registers replies for the API paths a page will call, and then reaches the page
 * by opening it, by a bridge link through the home page's web view, or by a PageNavigator call
 * picked up with follow. Assertions check the screen (toasts, texts, visibility, finishing pages,
 * the next started intent) and the "param" object of each request the pages sent. Robolectric only
 * records an activity started for a result, so a child page is opened from its intent by hand and
 * its result is passed back with receiveResult.
 */
package com.nortalix.djcars.qa;

import static com.nortalix.djcars.qa.QaPages.clickInDialog;
import static com.nortalix.djcars.qa.QaPages.go;
import static com.nortalix.djcars.qa.QaPages.loaded;
import static com.nortalix.djcars.qa.QaPages.tap;
import static com.nortalix.djcars.qa.QaPages.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.NoticeFlag;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.api.AnswerInviteListApi;
import com.nortalix.djcars.remote.api.ChangeAskCashRequest;
import com.nortalix.djcars.remote.api.CreateQuestionRequest;
import com.nortalix.djcars.remote.api.GetQaSettingInfoApi;
import com.nortalix.djcars.remote.api.GetQaStateApi;
import com.nortalix.djcars.remote.api.GetRefuseTypeListApi;
import com.nortalix.djcars.remote.api.GetRejectReasonListApi;
import com.nortalix.djcars.remote.api.OpenQaRequest;
import com.nortalix.djcars.remote.api.QuestionOccupyStateRequest;
import com.nortalix.djcars.remote.api.RejectReplyRequest;
import com.nortalix.djcars.remote.api.SendAnswerInviteApi;
import com.nortalix.djcars.remote.api.UpdateQaRankApi;
import com.nortalix.djcars.remote.api.UpdateQaSettingApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.frag.CheWenIndexFragment;
import com.nortalix.djcars.ui.page.AskPage_;
import com.nortalix.djcars.ui.page.CheWenIndexPage_;
import com.nortalix.djcars.ui.page.EditInfoPage_;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.MainTabActivity;
import com.nortalix.djcars.ui.page.QaPage_;
import com.nortalix.djcars.ui.page.QaSettingPage_;
import com.nortalix.djcars.ui.page.SetCanAskTimePage_;
import com.nortalix.djcars.ui.page.WriteQuestionTitlePage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** G1 Q&A home and my Q&A, G4 ask one user, G8 asked to me, G9 settings, G10 price and rank, G11 opening Q&A and rejecting, G12 invites. */
public class QaSettingJobsTest extends AppTestBase {
    /**
     * The logged-in user; priceAndRankFromEditInfo changes its Q&A fields before the edit page
     * opens.
     */
    private UserInfo user;

    @Before
    public void user() {
        // The id 31 reappears as the qaUserId expected in the GetQaState request of
        // settingsRulesClosingQaAndNoDay.
        user = loginAs(31);
    }

    @Test
    public void qaHomeTabOpensFromAWebLinkAtItsTab() throws Exception {
        // The host's web view loads the che_wen_index page, and its bridge is the way the later
        // goto links arrive.
        Activity host = open(CheWenIndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), CheWenIndexPage_.class));
        assertTrue(loaded(host.getWindow().getDecorView()).contains("/page/che_wen_index"));
        // The link carries int=2, and the checks below expect that 2 to reach the home tab
        // fragment.
        go(web(host.getWindow().getDecorView()), "djcar://CheWenIndexPage?int=2");
        Activity index = follow(host);
        // A second of main-looper time lets the started page add its fragments, which are searched
        // one level down, in each top-level fragment's child manager.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CheWenIndexFragment tab = null;
        for (android.support.v4.app.Fragment f : ((FragmentActivity) index).getSupportFragmentManager().getFragments()) {
            // A child manager's fragment list is replaced by an empty list when it is null, so a
            // fragment without children is skipped.
            for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments() == null
                    ? new java.util.ArrayList<android.support.v4.app.Fragment>() : f.getChildFragmentManager().getFragments()) {
                if (child instanceof CheWenIndexFragment) {
                    tab = (CheWenIndexFragment) child;
                }
            }
        }
        // The 2 passed in the link must come back from ensureReceiver; the URL check below only
        // needs a "2" somewhere in the address.
        assertEquals(2, tab.ensureReceiver());
        String url = loaded(tab.getView());
        assertTrue(url, url.contains("/page/che_wen_index") && url.contains("2"));
    }

    @Test
    public void myQaFromMeAndItsSettingsItem() {
        // The profile tab is chosen and the looper idled so that its views, such as qa_stv, exist
        // before they are looked up.
        Activity index = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        ((FragmentTabHost) index.findViewById(R.id.footer_tab_host)).setCurrentTab(MainTabActivity.TAB_PROFILE);
        idle();
        index.findViewById(R.id.qa_stv).performClick();
        QaPage_ qa = (QaPage_) follow(index);
        assertTrue(QaPages.toolbar(qa).contains(qa.getString(R.string.title_q_a)));
        assertTrue(loaded(qa.getWindow().getDecorView()).contains("/page/qa_answered"));
        // Only the intent for the settings page is checked; that page itself is never created
        // here.
        shadowOf(qa).clickMenuItem(R.id.menu_setting);
        assertEquals(QaSettingPage_.class.getName(), shadowOf(qa).getNextStartedActivity().getComponent().getClassName());
    }

    /** My Q&A → asked me: past 99 new questions the badge reads 99+; answers sent keep it, or hide it once none are new. */
    @Test
    public void askedMeBadgeKeepsNinetyNinePlus() {
        // The navigator starts its page from the application context, so the intent is read from
        // the application's shadow and built with setup, which runs the activity through create,
        // start and resume.
        com.nortalix.djcars.ui.page.nav.PageNavigator.openQaTab(RuntimeEnvironment.getApplication(), 1, true);
        QaPage_ qa = (QaPage_) org.robolectric.Robolectric.buildActivity(QaPage_.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        idle();
        // When more than one AskMeFrag is listed, the last match is kept.
        com.nortalix.djcars.ui.frag.AskMeFrag askMe = null;
        for (android.support.v4.app.Fragment tab : qa.getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.nortalix.djcars.ui.frag.AskMeFrag) {
                askMe = (com.nortalix.djcars.ui.frag.AskMeFrag) tab;
            }
        }
        ((android.support.v4.view.ViewPager) askMe.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        // The notice row is saved before the event is posted, because the badge is refreshed from
        // the stored count; 120 is past 99 and so reads "99+".
        com.nortalix.djcars.db.model.Notice notice = new com.nortalix.djcars.db.model.Notice();
        notice.setNewQuestionCount(120);
        com.nortalix.djcars.db.dao.NoticeDao.saveOrUpdateNotice(notice);
        de.greenrobot.event.EventBus.getDefault().post(new com.nortalix.djcars.event.NoticeCountChangedEvent());
        idle();
        com.nortalix.djcars.ui.widget.TabBarView tabs = (com.nortalix.djcars.ui.widget.TabBarView) askMe.getView().findViewById(R.id.tab_bar_view);
        assertEquals("99+", tabs.getTabText(com.nortalix.djcars.ui.frag.AskMeFrag.TAB_TO_ANSWER));
        // With the stored count still at 120, this answer-sent event must leave the badge at
        // "99+".
        de.greenrobot.event.EventBus.getDefault().post(new com.nortalix.djcars.event.AnswerSendStateEvent(3));
        idle();
        assertEquals("99+", tabs.getTabText(com.nortalix.djcars.ui.frag.AskMeFrag.TAB_TO_ANSWER));
        // once the new questions are cleared, an answer sent hides the badge
        org.litepal.crud.DataSupport.deleteAll(com.nortalix.djcars.db.model.Notice.class);
        // After every notice row is deleted, the same kind of event must hide the badge.
        de.greenrobot.event.EventBus.getDefault().post(new com.nortalix.djcars.event.AnswerSendStateEvent(2));
        idle();
        assertFalse(tabs.hasVisibleBadge());
    }

    @Test
    public void askOneUserAfterTakingASlot() throws Exception {
        // The ask state and the first occupy reply, result 0, are in place before the link fires.
        server.answer(GetQaStateApi.apiPath, JSON.parse("{\"askState\":3,\"openTime\":\"20:00\"}"));
        server.answer(QuestionOccupyStateRequest.API_PATH, JSON.parse("{\"result\":0}"));
        server.answer(CreateQuestionRequest.API_PATH, new JSONObject());
        Activity host = open(CheWenIndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), CheWenIndexPage_.class));
        // The goto link for user 88 does not open the title page at once; it first sends an
        // occupy-state request.
        go(web(host.getWindow().getDecorView()), "djcar://WriteQuestionTitlePage?long=88");
        assertEquals(88, awaitRequests(QuestionOccupyStateRequest.API_PATH, 1).get(0).getJSONObject("param").getLongValue("qaUserId"));
        // The reply is switched to result 1 and three seconds of looper time pass; the test
        // expects a second occupy request and only then the title page.
        server.answer(QuestionOccupyStateRequest.API_PATH, JSON.parse("{\"result\":1}"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitRequests(QuestionOccupyStateRequest.API_PATH, 2);
        WriteQuestionTitlePage_ title = (WriteQuestionTitlePage_) follow(host);
        ((EditText) title.findViewById(R.id.title_et)).setText("How long do brake pads last");
        // Next on the title page opens AskPage_.
        shadowOf(title).clickMenuItem(R.id.menu_next);
        Activity ask = follow(title);
        assertTrue(ask instanceof AskPage_);
        ((EditText) ask.findViewById(R.id.question_et)).setText("About 40000 km so far.");
        shadowOf(ask).clickMenuItem(R.id.menu_commit);
        JSONObject sent = awaitRequests(CreateQuestionRequest.API_PATH, 1).get(0).getJSONObject("param");
        // The title was typed as "How long do brake pads last" and is sent with a "?" added.
        assertEquals("How long do brake pads last?", sent.getString("title"));
        assertEquals("About 40000 km so far.", sent.getString("content"));
        assertEquals(88, sent.getLongValue("qaUserId"));
        assertEquals(ask.getString(R.string.state_create_question_success), ShadowToast.getTextOfLatestToast());
        // A successful create finishes both the ask page and the title page under it.
        assertTrue(ask.isFinishing());
        assertTrue(title.isFinishing());
    }

    @Test
    public void titleRulesWhenAskingIsClosed() {
        // The extras are set by hand: ask_state 0 with an open-time tip, which the page shows in
        // state_content_tv.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteQuestionTitlePage_.class)
                .putExtra("qaUserId", 88L).putExtra("ask_state", 0).putExtra("open_time_tip", "opens at 20:00").putExtra("is_new_question", true);
        Activity title = open(WriteQuestionTitlePage_.class, intent);
        assertEquals("opens at 20:00", ((TextView) title.findViewById(R.id.state_content_tv)).getText().toString());
        ((EditText) title.findViewById(R.id.title_et)).setText("Anything");
        shadowOf(title).clickMenuItem(R.id.menu_next);
        // In state 0, Next is refused with the can't-ask toast even though a title is filled in.
        assertEquals(title.getString(R.string.state_can_not_ask_tip), ShadowToast.getTextOfLatestToast());

        // putExtra changes the same intent, so the reopened page keeps every other extra and only
        // ask_state becomes 3.
        title = open(WriteQuestionTitlePage_.class, intent.putExtra("ask_state", 3));
        shadowOf(title).clickMenuItem(R.id.menu_next);
        // An empty title gives the title-is-null toast.
        assertEquals(title.getString(R.string.state_question_title_is_null), ShadowToast.getTextOfLatestToast());
        ((EditText) title.findViewById(R.id.title_et)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        // The title typed above is 31 characters long and gives the too-long toast.
        shadowOf(title).clickMenuItem(R.id.menu_next);
        assertEquals(title.getString(R.string.state_question_title_too_long), ShadowToast.getTextOfLatestToast());
        // None of the attempts above started a page.
        assertEquals(null, shadowOf(title).getNextStartedActivity());
    }

    @Test
    public void askedToMeShowsItsListsOnceTipAndSettings() throws Exception {
        // kolFlag 1 is saved before the asked-to-me page opens; afterwards a dialog is showing and
        // the flag reads 0, so opening the page both shows the tip and clears the flag.
        NoticeFlag flag = new NoticeFlag();
        flag.setKolFlag(1);
        flag.save();
        server.answer(GetRefuseTypeListApi.apiPath, JSON.parse("{\"list\":[{\"id\":1,\"name\":\"busy\"}]}"));
        Activity host = open(CheWenIndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), CheWenIndexPage_.class));
        // The default asked-to-me page opens on the qa_not_answer_kol web page.
        PageNavigator.openAskMeDefault(host);
        FragmentActivity askMe = (FragmentActivity) follow(host);
        awaitRequests(GetRefuseTypeListApi.apiPath, 1);
        assertTrue(loaded(askMe.getWindow().getDecorView()).contains("/page/qa_not_answer_kol"));
        // QaPages.dialog already throws AssertionError when no dialog is shown; isShowing is
        // checked as well.
        assertTrue(QaPages.dialog(askMe).getDialog().isShowing());
        assertEquals(0, NoticeFlag.findFirst(NoticeFlag.class).getKolFlag());
        shadowOf(askMe).clickMenuItem(R.id.menu_setting);
        assertEquals(QaSettingPage_.class.getName(), shadowOf(askMe).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsChangeDaysAndSave() throws Exception {
        // The start hour is the current hour plus six, wrapping past midnight, so at 21:15 it
        // becomes "03:00".
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 6);
        String start = String.format("%02d:00", later.get(Calendar.HOUR_OF_DAY));
        // All seven days are on and five questions are allowed.
        server.answer(GetQaSettingInfoApi.apiPath, JSON.parse("{\"isOpen\":1,\"startTime\":\"" + start + "\",\"qaDay\":[1,1,1,1,1,1,1],\"questionCount\":5,\"isNoticeMe\":1}"));
        // The save reply has isFirstSetting 1, which the kolFlag check at the end relies on.
        server.answer(UpdateQaSettingApi.API_PATH, JSON.parse("{\"isFirstSetting\":1}"));
        Activity host = open(CheWenIndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), CheWenIndexPage_.class));
        // A goto link with no query opens the settings page.
        go(web(host.getWindow().getDecorView()), "djcar://QaSettingPage");
        Activity setting = follow(host);
        awaitRequests(GetQaSettingInfoApi.apiPath, 1);
        assertEquals("5", ((TextView) setting.findViewById(R.id.can_ask_count_tv)).getText().toString());
        assertEquals(start, ((TextView) setting.findViewById(R.id.can_ask_time_tv)).getText().toString());

        setting.findViewById(R.id.can_ask_time_rl).performClick();
        // The settings page only records the day-picker intent, so the picker is opened from that
        // intent here.
        Intent timeIntent = shadowOf(setting).getNextStartedActivity();
        Activity time = open(SetCanAskTimePage_.class, timeIntent);
        // With all seven days on, every_day is ticked, and unticking Sunday clears it.
        assertTrue(((CheckBox) time.findViewById(R.id.every_day_cb)).isChecked());
        time.findViewById(R.id.sunday_cb).performClick();
        assertFalse(((CheckBox) time.findViewById(R.id.every_day_cb)).isChecked());
        time.onBackPressed();
        // Back sets the picker's result, which is passed to the settings page with the same intent
        // so that it handles the result.
        shadowOf(setting).receiveResult(timeIntent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        // After the day change the save button is enabled.
        assertTrue(setting.findViewById(R.id.save_tv).isEnabled());
        setting.findViewById(R.id.save_tv).performClick();
        JSONObject saved = awaitRequests(UpdateQaSettingApi.API_PATH, 1).get(0).getJSONObject("param");
        // Sunday is the last entry of qaDay, so unticking it sends [1,1,1,1,1,1,0].
        assertEquals("[1,1,1,1,1,1,0]", saved.getJSONArray("qaDay").toJSONString());
        assertEquals(start, saved.getString("startTime"));
        assertEquals(1, saved.getIntValue("isOpen"));
        assertEquals(setting.getString(R.string.state_update_qa_setting_success), ShadowToast.getTextOfLatestToast());
        // After a save whose reply has isFirstSetting 1, the stored kolFlag is 1.
        assertEquals(1, NoticeFlag.findFirst(NoticeFlag.class).getKolFlag());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void settingsRulesClosingQaAndNoDay() throws Exception {
        // Only the first day is on and questionCount is 0.
        server.answer(GetQaSettingInfoApi.apiPath, JSON.parse("{\"isOpen\":1,\"startTime\":\"03:00\",\"qaDay\":[1,0,0,0,0,0,0],\"questionCount\":0}"));
        server.answer(GetQaStateApi.apiPath, JSON.parse("{\"askState\":3}"));
        server.answer(UpdateQaSettingApi.API_PATH, JSON.parse("{\"isFirstSetting\":0}"));
        FragmentActivity setting = (FragmentActivity) open(QaSettingPage_.class, new Intent(RuntimeEnvironment.getApplication(), QaSettingPage_.class));
        awaitRequests(GetQaSettingInfoApi.apiPath, 1);
        // Although the reply gives a questionCount of 0, the page shows "10".
        assertEquals("10", ((TextView) setting.findViewById(R.id.can_ask_count_tv)).getText().toString());

        setting.findViewById(R.id.can_ask_time_rl).performClick();
        Activity time = open(SetCanAskTimePage_.class, shadowOf(setting).getNextStartedActivity());
        // Monday is the first entry of qaDay and the only day set, so unticking it leaves none;
        // back is then refused with the pick-a-day toast and the picker stays open.
        time.findViewById(R.id.monday_cb).performClick();
        time.onBackPressed();
        assertEquals(time.getString(R.string.qa_select_qa_day_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(time.isFinishing());

        // While Q&A is open, unticking open_qa_cb first asks GetQaState about user 31 and then
        // shows the close confirmation.
        setting.findViewById(R.id.open_qa_cb).performClick();
        assertEquals(31, awaitRequests(GetQaStateApi.apiPath, 1).get(0).getJSONObject("param").getLongValue("qaUserId"));
        assertEquals(setting.getString(R.string.qa_close_qa_tip),
                ((TextView) QaPages.dialog(setting).getDialog().findViewById(R.id.title_tv)).getText().toString());
        // Confirming sends isOpen 0 and hides the can-ask-time row.
        clickInDialog(setting, R.id.confirm_tv);
        assertEquals(0, awaitRequests(UpdateQaSettingApi.API_PATH, 1).get(0).getJSONObject("param").getIntValue("isOpen"));
        assertEquals(View.GONE, setting.findViewById(R.id.can_ask_time_rl).getVisibility());
    }

    @Test
    public void priceAndRankFromEditInfo() throws Exception {
        // Q&A is marked open and given a rank, which the rank editor later shows as its starting
        // text.
        user.setIsOpenQa(1);
        user.setQaRank("Old hand");
        server.answer(ChangeAskCashRequest.API_PATH, new JSONObject());
        server.answer(UpdateQaRankApi.API_PATH, new JSONObject());
        Activity info = open(EditInfoPage_.class, new Intent(RuntimeEnvironment.getApplication(), EditInfoPage_.class));
        info.findViewById(R.id.qa_cash_rl).performClick();
        Activity cash = follow(info);
        EditText cashEdit = (EditText) cash.findViewById(R.id.qa_cash_tv);
        // Confirming with an empty price gives the cash-not-input toast.
        shadowOf(cash).clickMenuItem(R.id.menu_confirm);
        assertEquals(cash.getString(R.string.cash_not_input), ShadowToast.getTextOfLatestToast());
        // "0.5" is not kept at all, and the field ends up empty.
        cashEdit.setText("0.5");
        assertEquals("", cashEdit.getText().toString());
        // "20.555" is cut to two decimals, giving "20.55" rather than the rounded "20.56".
        cashEdit.setText("20.555");
        assertEquals("20.55", cashEdit.getText().toString());
        shadowOf(cash).clickMenuItem(R.id.menu_confirm);
        assertEquals(20.55, awaitRequests(ChangeAskCashRequest.API_PATH, 1).get(0).getJSONObject("param").getDoubleValue("cash"), 0.001);
        assertTrue(cash.isFinishing());
        // The saved price is stored on the app's user as well as sent.
        assertEquals(20.55f, MainApp.getInstance().getUserInfo().getQaCash(), 0.001f);

        info.findViewById(R.id.qa_rank_rl).performClick();
        Intent rankIntent = shadowOf(info).getNextStartedActivity();
        // The rank page's class is read from the recorded intent and opened under an unchecked
        // cast.
        Activity rank = open((Class<Activity>) Class.forName(rankIntent.getComponent().getClassName()), rankIntent);
        EditText rankEdit = (EditText) rank.findViewById(R.id.content_et);
        assertEquals("Old hand", rankEdit.getText().toString());
        // This 31-character rank is refused with the over-count toast.
        rankEdit.setText("A name far longer than eighteen");
        shadowOf(rank).clickMenuItem(R.id.menu_confirm);
        assertEquals(rank.getString(R.string.info_edit_rank_name_over_count_tip), ShadowToast.getTextOfLatestToast());
        rankEdit.setText("Brake doctor");
        shadowOf(rank).clickMenuItem(R.id.menu_confirm);
        assertEquals("Brake doctor", awaitRequests(UpdateQaRankApi.API_PATH, 1).get(0).getJSONObject("param").getString("qaRank"));
        // Passing the result back makes the edit page show the new rank.
        shadowOf(info).receiveResult(rankIntent, shadowOf(rank).getResultCode(), shadowOf(rank).getResultIntent());
        assertEquals("Brake doctor", ((TextView) info.findViewById(R.id.qa_rank_tv)).getText().toString());
    }

    @Test
    public void openQaFromEditInfo() throws Exception {
        server.answer(OpenQaRequest.API_PATH, new JSONObject());
        FragmentActivity info = (FragmentActivity) open(EditInfoPage_.class, new Intent(RuntimeEnvironment.getApplication(), EditInfoPage_.class));
        info.findViewById(R.id.open_qa_tv).performClick();
        // Idling lets the confirmation dialog show before its confirm button is looked up.
        idle();
        clickInDialog(info, R.id.confirm_tv);
        Activity openPage = follow(info);
        openPage.findViewById(R.id.open_tv).performClick();
        // A missing rank is reported first, before the price is checked.
        assertEquals(openPage.getString(R.string.hint_input_rankName), ShadowToast.getTextOfLatestToast());
        ((EditText) openPage.findViewById(R.id.rank_et)).setText("Tyre guru");
        ((EditText) openPage.findViewById(R.id.cash_et)).setText("abc");
        openPage.findViewById(R.id.open_tv).performClick();
        // A price of "abc" gives the cash hint toast; "9.9" is then accepted.
        assertEquals(openPage.getString(R.string.qa_open_cash_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) openPage.findViewById(R.id.cash_et)).setText("9.9");
        openPage.findViewById(R.id.open_tv).performClick();
        JSONObject sent = awaitRequests(OpenQaRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("Tyre guru", sent.getString("rank"));
        // After opening, the app's user has isOpenQa 1 and the settings page is started next.
        assertEquals(1, MainApp.getInstance().getUserInfo().getIsOpenQa());
        assertEquals(QaSettingPage_.class.getName(), shadowOf(openPage).getNextStartedActivity().getComponent().getClassName());

        openPage.findViewById(R.id.cash_help_tv).performClick();
        Activity help = follow(openPage);
        // The cash help link opens the policy web page.
        assertTrue(loaded(help.getWindow().getDecorView()).contains("/page/policy"));
    }

    @Test
    public void rejectAQuestionWithAnOtherReason() throws Exception {
        // The reasons come back in the order given, and the second one, id 2, is "Other".
        server.answer(GetRejectReasonListApi.apiPath, JSON.parse("{\"list\":[{\"id\":1,\"content\":\"Not my field\"},{\"id\":2,\"content\":\"Other\"}]}"));
        server.answer(RejectReplyRequest.API_PATH, new JSONObject());
        Activity host = open(CheWenIndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), CheWenIndexPage_.class));
        // The 71 comes back as the request's qaId.
        PageNavigator.openRejectReason(host, 71, 31);
        Activity reject = follow(host);
        awaitRequests(GetRejectReasonListApi.apiPath, 1);
        RadioGroup reasons = (RadioGroup) reject.findViewById(R.id.radio_group);
        assertEquals(2, reasons.getChildCount());
        // Choosing the second button, "Other", shows the free-text field.
        reasons.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, reject.findViewById(R.id.content_et).getVisibility());
        ((EditText) reject.findViewById(R.id.content_et)).setText("Asked twice");
        reject.findViewById(R.id.confirm_tv).performClick();
        JSONObject sent = awaitRequests(RejectReplyRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(71, sent.getLongValue("qaId"));
        // rejectReason is the id of the chosen reason, not its position.
        assertEquals(2, sent.getIntValue("rejectReason"));
        assertEquals("Asked twice", sent.getString("otherReasonContent"));
        assertTrue(reject.isFinishing());
    }

    @Test
    public void inviteToAnswerUntilTheLimit() throws Exception {
        // Two invitees, kolId 41 and 42, make up a single page.
        server.answer(AnswerInviteListApi.apiPath, JSON.parse("{\"list\":[{\"kolId\":41,\"name\":\"a\"},{\"kolId\":42,\"name\":\"b\"}],\"page\":{\"currPage\":1,\"totalCount\":2}}"));
        server.answer(SendAnswerInviteApi.apiPath, JSON.parse("{\"id\":900,\"inviteNum\":1}"));
        Activity host = open(CheWenIndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), CheWenIndexPage_.class));
        // The 61 is sent as the questionId of the list request.
        PageNavigator.openAnswerInvite(host, 61, 62);
        Activity invite = follow(host);
        assertEquals(61, awaitRequests(AnswerInviteListApi.apiPath, 1).get(0).getJSONObject("param").getLongValue("questionId"));
        RecyclerView list = (RecyclerView) invite.findViewById(R.id.rcv_invite);
        // Tapping child 1 sends kolId 41, so the row at child 0 belongs to no invitee; the tap
        // goes through the window as real touch events.
        tap(list.getChildAt(1).findViewById(R.id.tv_invite));
        assertEquals(41, awaitRequests(SendAnswerInviteApi.apiPath, 1).get(0).getJSONObject("param").getLongValue("kolId"));
        idle();
        // After a reply with id 900 the button reads as done.
        assertEquals(invite.getString(R.string.invite_tip_done), ((TextView) list.getChildAt(1).findViewById(R.id.tv_invite)).getText().toString());

        // A reply with id 0 and inviteNum 5 makes the next invite give the max-invites toast.
        server.answer(SendAnswerInviteApi.apiPath, JSON.parse("{\"id\":0,\"inviteNum\":5}"));
        tap(list.getChildAt(2).findViewById(R.id.tv_invite));
        awaitRequests(SendAnswerInviteApi.apiPath, 2);
        assertEquals(invite.getString(R.string.answer_invite_max_num), ShadowToast.getTextOfLatestToast());
        tap(list.getChildAt(2).findViewById(R.id.tv_invite));
        // After the limit, a second tap sends nothing: the count stays at two after 300 ms of real
        // time, and the button keeps its not-invited text.
        Thread.sleep(300);
        assertEquals(2, server.received(SendAnswerInviteApi.apiPath).size());
        assertEquals(invite.getString(R.string.invite_tip_undo), ((TextView) list.getChildAt(2).findViewById(R.id.tv_invite)).getText().toString());
    }
}
