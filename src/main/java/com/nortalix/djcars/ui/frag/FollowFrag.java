/*
 * A follow screen with two tabs: a "follow" web feed that loads on its own under an overlaid
 * header, and a FollowManageFrag for managing follows. The fragment stays registered on the
 * default EventBus from onCreate to onDestroy, and each NewsFollowChangedEvent reloads the initial
 * page of the webView field. Changing the selection recolours the tab labels: the selected one
 * opaque white, the others translucent white. On KitKat and later a status-bar spacer gets a
 * margin, and a MainTabActivity host is given a header height of the status bar plus 44 dp.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.NewsFollowChangedEvent;
import com.nortalix.djcars.ui.frag.base.TabPagerFragment;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.page.MainTabActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.StatusBarUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 关注页面
 */
@EFragment
public class FollowFrag extends TabPagerFragment {

    /**
     * Bit per tab position already prepared by loadTabOnce.
     */
    private int loadedTabs;

    @Override
    public String getPageName() {
        return "FollowFrag";
    }

    /**
     * Assigned when views are bound (FollowWebFrag sets it in onViewChanged and clears it in
     * onDestroyView); null outside that window.
     */
    @ViewById(R.id.webView)
    WebBrowser webView;

    @Override
    protected void initViews(View rootView) {
        // From API 19 on, the spacer's top margin equals the status bar height; the spacer's
        // layout params must be LinearLayout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusSpace = rootView.findViewById(R.id.status_space);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusSpace.getLayoutParams();
            params.topMargin = StatusBarUtil.getStatusBarHeight();
            statusSpace.setLayoutParams(params);
        }
        super.initViews(rootView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hosts other than MainTabActivity get no header height.
        if (hostActivity instanceof MainTabActivity) {
            MainTabActivity mainTabActivity = (MainTabActivity) hostActivity;
            // The height is the status bar height plus 44 dp converted to pixels for this host.
            mainTabActivity.setHeaderHeight(StatusBarUtil.getStatusBarHeight() + DensityUtils
                    .dpToPx(hostActivity, 44.0F));
        }
    }

    @Click(R.id.search_iv)
    void onSearchClick(View view) {
        switch (view.getId()) {
            case R.id.search_iv:
                // overridePendingTransition is called right after navigation so that the
                // bottom-menu slide animations replace the default transition.
                PageNavigator.openSearchAllNew(hostActivity);
                hostActivity.overridePendingTransition(R.anim.bottom_menu_slide_in, R.anim
                        .bottom_menu_slide_out);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // fragment exists, including when it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The EventBus method name makes each NewsFollowChangedEvent arrive on the main thread. The event
     * reloads the browser's initial page.
     */
    public void onEventMainThread(NewsFollowChangedEvent event) {
        webView.loadInitPage();
    }

    @Override
    protected void initTabs() {
        // Position 0 is the follow feed that loads on its own, with the header overlaid; position
        // 1 is the management pager.
        addTab(WebFragmentImpl.builder()
                        .page("follow")
                        .title(getString(R.string.index_title_attention))
                        .autoLoad(true)
                        .overlayHeader(true)
                        .build()
                , getString(R.string.index_title_attention));

        addTab(FollowManageFrag.creator()
                , getString(R.string.title_manage));
        // White-on-transparent styling. The initial label colours match onPageSelected with tab 0
        // selected: 0xFFFFFFFF is opaque white and 0xB3FFFFFF is white at alpha 179/255.
        tabBar.setTabBackground(android.R.color.transparent);
        tabBar.setRadioTextColor(android.R.color.white);
        tabBar.setIndicatorColor(android.R.color.white);
        tabBar.getRadioButton(0).setTextColor(0xFFFFFFFF);
        tabBar.getRadioButton(1).setTextColor(0xB3FFFFFF);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_tab_follow;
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

        if (position == 0) {
            loadTabOnce(position);
        }

        // Every label is recoloured. Example: selecting 1 of 2 tabs gives tab 0 0xB3FFFFFF and tab
        // 1 0xFFFFFFFF.
        int count = tabBar.getRadioGroup().getChildCount();
        for (int i = 0; i < count; i++) {
            tabBar.getRadioButton(i).setTextColor(position == i ? 0xFFFFFFFF : 0xB3FFFFFF);
        }

    }

    protected void loadTabOnce(int position) {
        if (position != 0) {
            // Example: position 2 gives bit 4; once set, the page is not prepared again.
            final int loadableId = (int) Math.pow(2, position);
            if ((loadedTabs & loadableId) == 0) {
                WebFragment web = (WebFragment) getFragment(position);
                web.ensureReceiver();
                loadedTabs |= loadableId;
            }
        }
    }

}
