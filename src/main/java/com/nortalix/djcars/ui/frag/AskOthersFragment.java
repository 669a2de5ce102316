/*
 * Hosts two web tabs on a tab pager and keeps their titles and badge counts in step with the
 * stored Notice record. onCreate registers with the default EventBus and onDestroy unregisters, so
 * NoticeCountChangedEvent reaches onEventMainThread only while the fragment lives. The first tab
 * starts loading when it is built. The second tab waits until it is first selected, or until an
 * event reports new answers. Creating the fragment and switching pages both clear the stored
 * new-answer count.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.NoticeCountChangedEvent;
import com.nortalix.djcars.db.dao.NoticeDao;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.ui.frag.base.TabPagerFragment;

import org.litepal.crud.DataSupport;

/**
 * 此Fragment为父容器，包含多个标签页
 */
public class AskOthersFragment extends TabPagerFragment {

    /**
     * TAB_ANSWERED and TAB_NOT_ANSWERED match the order in which initTabs() adds the tabs.
     */
    private final int TAB_ANSWERED = 0;

    private final int TAB_NOT_ANSWERED = 1;

    /**
     * Index of the selected page, set in onPageSelected(). It starts at 0, the answered tab.
     */
    private int currentTab;

    /**
     * Bit mask of tabs whose receiver ensureTabLoaded() has already set up: bit n set means tab n
     * was loaded.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        de.greenrobot.event.EventBus.getDefault().register(this);
        // Opening the screen counts as having seen the new answers.
        NoticeDao.clearNewAnswerCount();
    }

    @Override
    public String getPageName() {
        return "AskOthersFrag";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTabs() {
        addTab(WebFragmentBuilder
                .builder()
                .setInitUri("qa_answered")
                .setStatisticsName(getResString(R.string.tab_title_be_answered))
                .setStartLoad(true)
                .build(), getResString(R.string.tab_title_be_answered));
        // Built with setStartLoad(false), so this tab stays empty until ensureReceiver() is called
        // on it.
        addTab(WebFragmentBuilder
                .builder()
                .setInitUri("qa_not_answer")
                .setStatisticsName(getResString(R.string.tab_title_to_be_answered))
                .setStartLoad(false)
                .build(), getResString(R.string.tab_title_to_be_answered));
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
        ensureTabLoaded(position);
        tabBar.onPageSelected(position);
        NoticeDao.clearNewAnswerCount();
    }

    protected void ensureTabLoaded(int position) {
        // Tab 0 is skipped because it loads when it is built. For position 1 the flag is 2^1 = 2.
        // With currentPosition 0, the test 0 & 2 == 0 loads the tab and sets the mask to 2. A
        // later selection sees 2 & 2 != 0 and does nothing.
        if (position != 0) {
            int flag = (int) Math.pow(2D, position);
            if ((currentPosition & flag) == 0) {
                ((WebFragment) (getFragment(position))).ensureReceiver();
                currentPosition = currentPosition | flag;
            }
        }
    }

    public void updateTabTitles(int yetAnswerCount, int needAnswerCount) {
        tabBar.setTabText(TAB_ANSWERED,
                getFormattedString(R.string.tab_title_be_answered, yetAnswerCount));
        tabBar.setTabText(TAB_NOT_ANSWERED,
                getFormattedString(R.string.tab_title_to_be_answered, needAnswerCount));
    }

    public void onEventMainThread(NoticeCountChangedEvent event) {
        Notice notice = DataSupport.findFirst(Notice.class);
        if (notice != null && notice.getNewAnswerCount() > 0) {
            // No badge is put on the answered tab while it is the tab in view.
            if (currentTab!=TAB_ANSWERED) {
                tabBar.setBadgeCount(TAB_ANSWERED, notice.getNewAnswerCount());
            }
            // Index 1 is the second tab. Its ensureReceiver() runs on every event with a positive
            // count, whatever the mask in currentPosition holds.
            WebFragment pkFragment = (WebFragment) getFragment(1);
            pkFragment.ensureReceiver();
        }
    }
}
