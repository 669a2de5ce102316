package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.core.event.NoticeTabChangedEvent;
import com.nortalix.djcars.event.NoticeCountChangedEvent;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.db.dao.NoticeDao;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.ui.frag.MsgListFragment;
import com.nortalix.djcars.ui.frag.MsgListInflatedFragment;
import com.nortalix.djcars.ui.frag.WebFragment;
import com.nortalix.djcars.ui.frag.WebFragmentBuilder;
import com.nortalix.djcars.ui.page.base.TabViewActivity;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.easeui.EaseChatHelper;

import org.androidannotations.annotations.EActivity;
import org.litepal.crud.DataSupport;

import de.greenrobot.event.EventBus;

@EActivity
public class NoticeActivity extends TabViewActivity
{

    private int initialTab;
    private boolean initialized;
    private int currentTab;
    private int loadedTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        initialTab = getIntent().getIntExtra("show_tab_index", 0);
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("reset_notification_count", false))
        {
            EaseChatHelper.getInstance().getNotifier().reset();
        }

        initPage();
    }

    public void onEventMainThread(NoticeCountChangedEvent event)
    {
        notifyPrepare();
    }

    @Override
    public void initPage()
    {
        if (!initialized)
        {
            initialized = true;
            super.initPage();
            titleView.setText(getResString(R.string.title_news));
            setCurrentTab(initialTab);
            updateBadge(initialTab);
            notifyPrepare();
        }
    }

    @Override
    protected void initTabBar()
    {
        tabBar.setTabPadding(DensityUtils.dpToPx(this, 16.0F),
                false);
        addTab(WebFragmentBuilder.builder()
                        .setInitUri("notice_comment_list")
                        .setStatisticsName(getResString(R.string.tab_title_reply))
                        .setStartLoad(initialTab == 0)
                        .build(),
                getResString(R.string.tab_title_reply));
        addTab(WebFragmentBuilder.builder()
                        .setInitUri("notice_praise_list")
                        .setStatisticsName(getResString(R.string.tab_title_praise))
                        .setStartLoad(initialTab == 1)
                        .build(),
                getResString(R.string.tab_title_praise));
        addTab(WebFragmentBuilder.builder()
                        .setInitUri("notice_at_list")
                        .setStatisticsName(getResString(R.string.setting_at))
                        .setStartLoad(initialTab == 2)
                        .build(),
                getResString(R.string.setting_at));

        addTab(MsgListInflatedFragment.createFactory()
                        .build(),
                getResString(R.string.tab_title_msg));

        addTab(WebFragmentBuilder.builder()
                        .setInitUri("notice_system_list")
                        .setStatisticsName(getResString(R.string.tab_title_system))
                        .setStartLoad(initialTab == 4)
                        .build(),
                getResString(R.string.tab_title_system));
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.page_notice;
    }

    @Override
    protected int getTabBarId()
    {
        return R.id.tab_bar_view;
    }

    @Override
    protected int getViewPagerId()
    {
        return R.id.view_pager;
    }

    @Override
    public void onPageSelected(int position)
    {
        super.onPageSelected(position);
        currentTab = position;
        loadTabFragment(position);
        updateBadge(position);
        tabBar.hideBadge(position);
        switch (position)
        {
            case 0:
                StatService.onEvent(this, "ReplyTab_News_My", "");
                break;
            case 1:
                StatService.onEvent(this, "FabulousTab_News_My", "");
                break;
            case 2:
                StatService.onEvent(this, "AndTab_News_My", "");
                break;
            case 3:
                StatService.onEvent(this, "PrivateTab_News_My", "");
                break;
            case 4:
                StatService.onEvent(this, "SystemTab_News_My", "");
                break;
        }
        EventBus.getDefault().post(new NoticeTabChangedEvent());
    }

    private void updateBadge(int position)
    {
        Notice notice = DataSupport.findFirst(Notice.class);
        if (notice != null)
        {
            switch (position)
            {
                case 0:
                    showOverflowTip(notice.getNewCommentCount(), position);
                    notice.setNewCommentCount(0);
                    break;
                case 1:
                    showOverflowTip(notice.getNewPraiseCount(), position);
                    notice.setNewPraiseCount(0);
                    break;
                case 2:
                    showOverflowTip(notice.getNewAtCount(), position);
                    notice.setNewAtCount(0);
                    break;
                case 3:
                    if (getFragment(position) instanceof MsgListFragment)
                    {
                        int count = notifyCommentCancelled();
                        showOverflowTip(count, position);

                        ((MsgListFragment) getFragment(position)).ensureReceiver();
                    }
                    break;
                case 4:
                    showOverflowTip(notice.getNewSystemCount(), position);
                    notice.setNewSystemCount(0);
                    break;
            }
            NoticeDao.saveOrUpdateNotice(notice);
        }
    }


    private void showOverflowTip(int count, int position)
    {
        if (count > 20 && position != initialTab)
        {
            AppSettings appSettings = MainApp.getInstance().getDataManager();
            int flags = appSettings.getNotify20Plus().get();
            int mask = (int) Math.pow(2, position);
            // 每个tab只提示一次，用位标记记录
            if (((flags & mask) == 0))
            {
                appSettings.snapshot().getNotify20Plus().put(flags | mask).apply();
                showToastById((R.string.notice_20_plus));
            }
        }

    }

    protected void loadTabFragment(int itemIndex)
    {
        if (itemIndex != initialTab && itemIndex != 3)
        {

            int flag = (int) Math.pow(2, itemIndex);
            if ((loadedTabs & flag) == 0)// 还未执行过load data
            {
                ((WebFragment) getFragment(itemIndex)).ensureReceiver();// 首次加载数据
                loadedTabs |= flag;
            }
        }
    }


    private void notifyPrepare()
    {
        Notice notice = DataSupport.findFirst(Notice.class);
        if (notice == null)
        {
            notice = new Notice();
        }
        if (notice.getNewSystemCount() > 0 && currentTab != 4)
        {
            tabBar.setBadgeCount(4, notice.getNewSystemCount());
        }
        int chatUnreadCount = notifyCommentCancelled();
        if (chatUnreadCount > 0 && currentTab != 3)
        {
            tabBar.setBadgeCount(3, chatUnreadCount);
        }

        if (notice.getNewCommentCount() > 0 && currentTab != 0)
        {
            tabBar.setBadgeCount(0, notice.getNewCommentCount());
        }

        if (notice.getNewAtCount() > 0 && currentTab != 2)
        {
            tabBar.setBadgeCount(2, notice.getNewAtCount());
        }
        if (notice.getNewPraiseCount() > 0 && currentTab != 1)
        {
            tabBar.setBadgeCount(1, notice.getNewPraiseCount());
        }
    }

    private int notifyCommentCancelled()
    {
        int count = 0;
        if (EMChatManager.getInstance().getUnreadMsgsCount() > 0)
        {
            for (String id : EMChatManager.getInstance().getConversationsUnread())
            {
                EMConversation conversation = EMChatManager.getInstance().getConversation(id);
                if (conversation.getType() == EMConversation.EMConversationType.Chat)
                {
                    count++;
                }
            }
        }
        return count;
    }


}
