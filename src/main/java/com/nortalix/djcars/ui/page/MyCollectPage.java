/*
 * Shows four web tabs with the init URIs collect_post, collect_qa, collect_small_video and
 * collect_special. Only the first is built to start loading; each other tab gets ensureReceiver
 * called the first time it is selected, tracked in a bitmask. Selecting any tab also posts a
 * PageLeftEvent. A local.COMMENT_SUCCESS_CALLBACK broadcast aimed at this page forwards its
 * channel and topic ids to the JsCallback set through setFavoriteHelper.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PageLeftEvent;
import com.nortalix.djcars.ui.frag.WebFragment;
import com.nortalix.djcars.ui.frag.WebFragmentBuilder;
import com.nortalix.djcars.ui.page.base.TabPagerActivity;

import org.androidannotations.annotations.EActivity;

import de.greenrobot.event.EventBus;

@EActivity
public class MyCollectPage extends TabPagerActivity {
    private final int firstIndex = 0;
    private final int secondIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        // Registers the action string that handleBroadcast checks for.
        registerAction("local.COMMENT_SUCCESS_CALLBACK");
    }

    protected void initToolbar() {
        titleView.setText(getResString(R.string.title_my_collection));
    }


    @Override
    protected void initTabBar() {
        addTab(WebFragmentBuilder.builder().setInitUri("collect_post")
                .setStatisticsName(getResString(R.string.title_post))
                .setStartLoad(true).build(), getResString(R.string.title_post));

        addTab(WebFragmentBuilder.builder().setInitUri("collect_qa")
                .setStatisticsName(getResString(R.string.qa))
                .setStartLoad(false).build(), getResString(R.string.qa));

        addTab(WebFragmentBuilder.builder().setInitUri("collect_small_video")
                .setStatisticsName(getResString(R.string.small_video_title))
                .setStartLoad(false).build(), getResString(R.string.small_video_title));

        addTab(WebFragmentBuilder.builder().setInitUri("collect_special")
                .setStatisticsName(getResString(R.string.title_special))
                .setStartLoad(false).build(), getResString(R.string.title_special));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_my_collect;
    }

    @Override
    protected int getTabBarId() {
        return R.id.tab_bar_view;
    }

    @Override
    protected int getViewPagerId() {
        return R.id.view_pager;
    }

    /**
     * Every tab selection posts a PageLeftEvent, including re-selecting a loaded tab.
     */
    @Override
    public void onPageSelected(int index) {
        super.onPageSelected(index);
        loadTabFragment(index);
        EventBus.getDefault().post(new PageLeftEvent());
    }
    /**
     * Bit i is set once tab i has had ensureReceiver called. For example, index 3 gives 2^3 = 8,
     * so a second selection of tab 3 finds the bit set and skips the call. Bit 0 is never used.
     */
    private int loadedTabsMask;
    protected void loadTabFragment(int index) {
        // Tab 0 is skipped because it is the tab built with setStartLoad(true).
        if (index != 0) {
            int tabFlag = (int) Math.pow(2, index);
            if ((loadedTabsMask & tabFlag) == 0) {
                ((WebFragment) getFragment(index)).ensureReceiver();
                loadedTabsMask |= tabFlag;
            }
        }
    }

    private JsCallback favoriteHelper;

    /**
     * Stored for handleBroadcast, which calls it after a matching broadcast arrives.
     */
    public void setFavoriteHelper(JsCallback favoriteHelper) {
        this.favoriteHelper = favoriteHelper;
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);

        if ("local.COMMENT_SUCCESS_CALLBACK".equals(intent.getAction())) {
            // Acts only when the "page" extra equals this activity's runtime simple class name.
            if (intent.getStringExtra("page").equals(this.getClass().getSimpleName())) {
                int channelId = intent.getIntExtra("channel_id", -1);
                long topicId = intent.getLongExtra("topic_id", -1);
                // Both ids default to -1 when absent, and either missing value skips the call. The
                // topic id is passed as a string, so 42 becomes "42".
                if (channelId != -1 && topicId != -1) {
                    try {
                        favoriteHelper.apply(channelId, topicId + "");
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
