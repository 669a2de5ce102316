/*
 * Runs a two-tab pager of web pages, to-answer and answered, and keeps the to-answer tab's badge
 * in step with the stored Notice count and with whether AnswerDao holds a pending answer. It
 * registers with EventBus in onCreate and unregisters in onDestroy; events delivered on the main
 * thread reload tabs and rewrite the badge. The answered tab loads lazily through refreshTab,
 * which records loaded tabs in a bit mask, while reloadTab always refreshes. Opening the page and
 * every tab switch clear the stored new-question count.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.ToAnswerReloadEvent;
import com.nortalix.djcars.event.QuestionChangedEvent;
import com.nortalix.djcars.event.AnswerSendStateEvent;
import com.nortalix.djcars.event.NoticeCountChangedEvent;
import com.nortalix.djcars.event.ReplySentEvent;
import com.nortalix.djcars.db.dao.AnswerDao;
import com.nortalix.djcars.db.dao.NoticeDao;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.ui.frag.base.TabPagerFragment;

import org.litepal.crud.DataSupport;

import de.greenrobot.event.EventBus;

public class AskMeFrag extends TabPagerFragment {
    /**
     * To answer questions
     */
    public static final int TAB_TO_ANSWER = 0;
    /**
     * Answered questions
     */
    public static final int TAB_ANSWERED = 1;

    /**
     * Bit mask of tabs already refreshed by refreshTab; bit n stands for tab n.
     */
    private int loadedTabs;
    private int currentTab;
    /**
     * When true, refreshTab refreshes a tab even if its bit is already set in loadedTabs.
     */
    private boolean forceReload;
    private com.jsbridge.core.JsCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        NoticeDao.clearNewQuestionCount();
    }

    @Override
    public String getPageName() {
        return "AskMeFrag";
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A pending answer shows a badge of 1 on the to-answer tab as soon as the view exists.
        if (AnswerDao.hasPendingAnswer())
            tabBar.setBadgeCount(AskMeFrag.TAB_TO_ANSWER, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTabs() {
        WebFragment toAnswerTab = WebFragmentBuilder.builder()
                .setInitUri("qa_not_answer_kol")
                .setStatisticsName(getResString(R.string.tab_title_to_answer))
                .setStartLoad(true)
                .build();

        // Tab order must match TAB_TO_ANSWER and TAB_ANSWERED, since tabs are addressed by
        // position; only the to-answer tab starts loading at once.
        addTab(toAnswerTab, getResString(R.string.tab_title_to_answer));
        WebFragment answeredTab = WebFragmentBuilder.builder()
                .setInitUri("qa_answered_kol")
                .setStatisticsName(getResString(R.string.tab_title_answered))
                .setStartLoad(false).build();

        addTab(answeredTab, getResString(R.string.tab_title_answered));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.page_notice;
    }

    @Override
    protected int getTabBarId() {
        return R.id.tab_bar_view;
    }

    @Override
    protected int getPagerId() {
        return R.id.view_pager;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        currentTab = position;
        refreshTab(position);
        NoticeDao.clearNewQuestionCount();

        // With no pending answer the selected tab's badge is hidden; otherwise the to-answer badge
        // is set to 1, replacing any larger count.
        if (!AnswerDao.hasPendingAnswer()) {
            tabBar.hideBadge(position);
        } else {
            tabBar.setBadgeCount(TAB_TO_ANSWER, 1);
        }
    }

    /**
     * The to-answer tab is skipped here because it loads on creation and is reloaded by events.
     * Example: position 1 gives flag 2; with loadedTabs 0 the answered tab refreshes and
     * loadedTabs becomes 2, so later selections skip it unless forceReload is set.
     */
    protected void refreshTab(int position) {
        if (AskMeFrag.TAB_TO_ANSWER == position)
            return;
        int flag = (int) Math.pow(2, position);
        if ((loadedTabs & flag) == 0 || forceReload) {
            WebFragment fragment = (WebFragment) getFragment(position);
            fragment.refresh();
            loadedTabs = loadedTabs | flag;
        }
    }

    public void updateTabTitles(int answeredCount, int toAnswerCount) {
        tabBar.setTabText(TAB_ANSWERED, getString(R.string.tab_title_answered, Integer.valueOf(answeredCount)));
        tabBar.setTabText(TAB_TO_ANSWER, getString(R.string.tab_title_to_answer, Integer.valueOf(toAnswerCount)));
    }

    /**
     * Re-acquire data for a specific tab
     *
     * @param position
     */
    public void reloadTab(int position) {
        WebFragment fragment = (WebFragment) getFragment(position);
        fragment.refresh();
    }

    public void onEventMainThread(NoticeCountChangedEvent event) {
        // Only the first stored Notice row is read; with no row or a count of 0, the badge and the
        // page are left as they are.
        Notice notice = DataSupport.findFirst(Notice.class);
        if (notice != null && notice.getNewQuestionCount() > 0) {
            // 当前不在“待回答”页面，且“待回答”页面存在待发送答案时，则需把提示数加一
            if (currentTab != TAB_TO_ANSWER)
                tabBar.setBadgeCount(TAB_TO_ANSWER,
                        AnswerDao.hasPendingAnswer() ? notice.getNewQuestionCount() + 1 : notice.getNewQuestionCount());
            else if (AnswerDao.hasPendingAnswer())
                tabBar.setBadgeCount(TAB_TO_ANSWER, 1);

            // 刷新数据
            WebFragment fragment = (WebFragment) getFragment(TAB_TO_ANSWER);
            fragment.refresh();
        }
    }

    public void setListener(com.jsbridge.core.JsCallback listener) {
        this.listener = listener;
    }

    public void onEventMainThread(AnswerSendStateEvent event) {
        Notice notice = DataSupport.findFirst(Notice.class);
        // State 3 only raises the badge; state 2 reloads the tabs and brings the badge back to the
        // stored count.
        if (event.getState() == 3) {
            if (tabBar.hasVisibleBadge()) {
                // The badge text is compared as text, since above 99 it reads "99+". The extra one
                // is added only while the badge still equals the stored count, so repeated events
                // do not keep raising it.
                String value = tabBar.getTabText(TAB_TO_ANSWER);
                if (notice != null && value.equals(String.valueOf(notice.getNewQuestionCount()))) {
                    tabBar.setBadgeCount(TAB_TO_ANSWER, notice.getNewQuestionCount() + 1);
                }
            } else {
                tabBar.setBadgeCount(TAB_TO_ANSWER, 1);
            }
        }
        else if (event.getState() == 2) {
            reloadTab(TAB_TO_ANSWER);
            if (tabBar.hasVisibleBadge()) {
                String value = tabBar.getTabText(TAB_TO_ANSWER);
                // Without a Notice the badge is hidden; otherwise text that differs from the
                // stored count, for example 4 against a stored 3, is reset to 3.
                if (notice == null) {
                    tabBar.hideBadge(TAB_TO_ANSWER);
                } else if (!value.equals(String.valueOf(notice.getNewQuestionCount()))) {
                    tabBar.setBadgeCount(TAB_TO_ANSWER, notice.getNewQuestionCount());
                }
            }
            // When the answered tab is on screen it is not reloaded here; forceReload instead
            // makes refreshTab reload it on later selections.
            if (currentTab != TAB_ANSWERED) {
                reloadTab(TAB_ANSWERED);
            } else {
                forceReload = true;
            }
        }
    }

    /**
     * A sent reply affects both lists, so both tabs are refreshed at once, whatever loadedTabs
     * holds.
     */
    public void onEventMainThread(ReplySentEvent event) {
        reloadTab(TAB_TO_ANSWER);
        reloadTab(TAB_ANSWERED);
    }

    public void onEventMainThread(QuestionChangedEvent event) {
        reloadTab(TAB_TO_ANSWER);
    }

    public void onEventMainThread(ToAnswerReloadEvent event) {
        reloadTab(TAB_TO_ANSWER);
    }
}
