package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.Menu;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.frag.AskMeFrag;
import com.nortalix.djcars.ui.frag.AskOthersFragment;
import com.nortalix.djcars.ui.frag.WebFragmentBuilder;
import com.nortalix.djcars.ui.page.base.TabPagerActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

/**
 * 我的问答: the questions the user asked, the questions put to the user, the user's rewards and
 * the invitations to answer, one tab each; "show_tab_index" picks the tab to open on. The settings
 * item opens the Q&A settings; the web pages show or hide it (setOptionVisible).
 */
@EActivity
@OptionsMenu(R.menu.page_setting)
public class QaOptionPage extends TabPagerActivity {

    private boolean optionVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(getResString(R.string.title_q_a));
        setCurrentTab(getIntent().getIntExtra("show_tab_index", 0));
    }

    @Override
    protected void initTabBar() {
        addTab(new AskOthersFragment(), getResString(R.string.qa_tab_my_ask));
        addTab(new AskMeFrag(), getResString(R.string.qa_tab_ask_me));
        addTab(WebFragmentBuilder.builder().setInitUri("qa_reward").setStatisticsName("qa_reward")
                .setStartLoad(true).build(), getResString(R.string.qa_tab_reward));
        addTab(WebFragmentBuilder.builder().setInitUri("qa_invite").setStatisticsName("qa_invite")
                .setStartLoad(true).build(), getResString(R.string.qa_tab_invite));
    }

    public void setOptionVisible(boolean visible) {
        optionVisible = visible;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_setting).setVisible(optionVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    @OptionsItem(R.id.menu_setting)
    void openSetting() {
        PageNavigator.openQaSetting(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_notice;
    }

    @Override
    protected int getTabBarId() {
        return R.id.tab_bar_view;
    }

    @Override
    protected int getViewPagerId() {
        return R.id.view_pager;
    }
}
