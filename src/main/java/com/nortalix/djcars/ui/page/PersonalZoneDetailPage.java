/*
 * Shows a user's profile as a tab pager of web pages (posts, Q&A and, when the "can_host_activity"
 * extra is true, activities) for the user id in the "vid" extra. Only the starting tab loads at
 * creation, and every other tab refreshes the first time it is selected, tracked in a bit mask.
 * When another user's profile that allows answers gains focus, a Q&A tip is shown once per user
 * id, either at once or on the first switch to the Q&A tab. requestNotifyMe sends a notice or
 * cancel request, and the response comes back as a Message to handleMessage, which answers the
 * stored JsCallback.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.QaWakeDao;
import com.nortalix.djcars.db.model.QaWake;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.event.tab.TabSelectedEvent;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.NoticeMeRequest;
import com.nortalix.djcars.remote.api.UnNoticeMeRequest;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.frag.WebFragment;
import com.nortalix.djcars.ui.frag.WebFragmentBuilder;
import com.nortalix.djcars.ui.page.base.TabPagerActivity;
import com.nortalix.djcars.ui.popup.CoverPopup;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.Logger;

import de.greenrobot.event.EventBus;

public class PersonalZoneDetailPage extends TabPagerActivity {

    /**
     * These positions follow the order of the addTab calls in initTabBar; TAB_ACTIVITY only exists
     * when "can_host_activity" is true.
     */
    public static final int TAB_POST = 0;
    public static final int TAB_QA = 1;
    public static final int TAB_ACTIVITY = 2;

    /**
     * Starting tab from the "show_tab_index" extra (0 if absent); onPageSelected also compares
     * against it, and it never changes afterwards.
     */
    private int tabIndex;

    // bit mask of tabs whose content has already been loaded
    private int loadedTabs;

    /**
     * Set when the tip is due but another tab is showing; onPageSelected shows the tip and clears
     * the flag on the next switch to the Q&A tab.
     */
    private boolean wakeTipPending;

    /**
     * Created on first use and reused for later showings.
     */
    private CoverPopup wakeTipPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set for the tab setup, where initTabBar uses
        // it to pick the one fragment that loads at once.
        tabIndex = getIntent().getIntExtra("show_tab_index", 0);
        super.onCreate(savedInstanceState);
        initToolbar();
    }

    private void initToolbar() {
        titleView.setText(getIntent().getStringExtra("nickname"));
        setCurrentTab(tabIndex);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained many times; the saved QaWake record keeps the tip to one showing per
        // uid, because the first pass stores isWake = 1 and later passes skip.
        if (hasFocus) {
            // Falls back to 0 when the extra is missing.
            final long uid = getIntent().getLongExtra("vid", 0);
            UserInfo loginUser = MainApp.getInstance().getUserInfo();
            // not myself
            if (loginUser != null && loginUser.getUid() != uid) {
                // if can't answer, just return
                if (!getIntent().getBooleanExtra("can_answer", false)) {
                    return;
                }
                // A missing record and a record with isWake 0 both mean the tip has not been shown
                // yet for this uid.
                QaWake qaWake = QaWakeDao.findQaWakeByUid(uid);
                if (qaWake == null || qaWake.getIsWake() == 0) {
                    if (tabIndex == TAB_QA) {
                        showWakeTipPopup();
                    } else {
                        wakeTipPending = true;
                    }
                    if (qaWake == null) {
                        qaWake = new QaWake(uid, 1);
                    } else {
                        qaWake.setIsWake(1);
                    }
                    // Saved as soon as the tip is scheduled, so a tip deferred to a Q&A tab the
                    // user never opens is still counted as shown.
                    qaWake.save();
                }
            }
        }
    }

    private void showWakeTipPopup() {
        if (wakeTipPopup == null) {
            wakeTipPopup = new CoverPopup(this);
        }
        // Anchored under the title view and moved up by 41 dp so that it overlaps the title area.
        wakeTipPopup.showAsDropDown(titleView, 0, DensityUtils.dpToPx(this, -41.0F));
    }

    @Override
    protected void initTabBar() {
        // Clears earlier tabs so that a second build does not add duplicates.
        tabBar.removeAllTabs();
        // Only the tab equal to tabIndex gets setStartLoad(true); the others wait for refresh in
        // onPageSelected.
        addTab(WebFragmentBuilder.builder().setInitUri("personal_zone_post")
                .setStatisticsName("个人中心-帖子")
                .setStartLoad(tabIndex == TAB_POST)
                .build(), getResString(R.string.title_post));
        // The Q&A tab title depends on "can_answer"; the uri is the same in both cases.
        String title = getIntent().getBooleanExtra("can_answer", false) ?
                getResString(R.string.title_q_a) : getResString(R.string.tab_title_qa);
        addTab(WebFragmentBuilder.builder().setInitUri("personal_zone_qa").setStartLoad(tabIndex == TAB_QA)
                .build(), title);
        if (getIntent().getBooleanExtra("can_host_activity", false)) {
            addTab(WebFragmentBuilder.builder().setInitUri("personal_zone_activity")
                    .setStartLoad(tabIndex == TAB_ACTIVITY).build(), getResString(R.string.tab_title_activity));
        }
    }
    
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Selecting the starting tab does nothing here, so it is never refreshed or marked in
        // loadedTabs and causes no TabSelectedEvent.
        if (position != tabIndex) {
            if (position == TAB_QA) {
                if (wakeTipPending) {
                    showWakeTipPopup();
                    wakeTipPending = false;
                }
            }
            // Bit for a position is 2^position, e.g. position 2 gives 4; the AND is zero only
            // until that tab has been refreshed once.
            int result = (int) Math.pow(2, position);
            if ((loadedTabs & result) == 0) {
                ((WebFragment) getFragment(position)).refresh();
                loadedTabs |= result;
            }
            EventBus.getDefault().post(new TabSelectedEvent());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_personal_zone_detail;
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
     * With isNotifyMe true a confirm dialog appears and only its cancel button sends the cancel
     * request; with false the notice request is sent directly. The callback is stored in a single
     * field, so a later call replaces one that is still waiting.
     */
    public void requestNotifyMe(boolean isNotifyMe, JsCallback callback) {
        notifyCallback = callback;
        if (isNotifyMe) {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                    getString(R.string.activity_can_notice_tip),
                    getString(R.string.control_think_again),
                    getString(R.string.control_cancel)
            );
            confirmDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendCancelNotifyMeRequest();
                }
            });
            confirmDialog.showDialog(getSupportFragmentManager());
        } else {
            sendNotifyMeRequest();
        }
    }

    private JsCallback notifyCallback;
    /**
     * Distinct codes let handleMessage tell the four outcomes of the two requests apart.
     */
    private final int notifySuccessWhat = 10;
    private final int notifyFailureWhat = 11;
    private final int cancelSuccessWhat = 12;
    private final int cancelFailureWhat = 13;

    private void sendNotifyMeRequest() {
        // The loading state stays until handleMessage calls dismissLoading.
        showLoading(false);
        NoticeMeRequest request = new NoticeMeRequest();
        request.getParam().setOuid(getIntent().getLongExtra("vid", 0));
        // Results are passed on as Messages, so the toast, the error and the callback run in
        // handleMessage on the handler's thread.
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Message message = Message.obtain();
                message.what = notifySuccessWhat;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception exception) {
                Message message = Message.obtain();
                message.what = notifyFailureWhat;
                // The exception rides in obj and is cast back in handleMessage for
                // showServerError.
                message.obj = exception;
                handler.sendMessage(message);
            }
        });
    }

    private void sendCancelNotifyMeRequest() {
        showLoading(false);
        UnNoticeMeRequest request = new UnNoticeMeRequest();
        request.getParam().setOuid(getIntent().getLongExtra("vid", 0));
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Message message = Message.obtain();
                message.what = cancelSuccessWhat;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception exception) {
                Message message = Message.obtain();
                message.what = cancelFailureWhat;
                message.obj = exception;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every message, including codes that are not handled in the switch.
        dismissLoading();
        switch (msg.what) {
            case notifySuccessWhat:
                try {
                    // A failing JsCallback is only logged, and the success toast still shows.
                    notifyCallback.apply();
                } catch (JsCallback.JsCallbackException e) {
                    Logger.error("notify me call back error:" + e.getMessage());
                }
                showToastById(R.string.state_notice_me_success);
                break;

            case notifyFailureWhat:
                showServerError((Exception) msg.obj);
                break;

            case cancelSuccessWhat:
                try {
                    notifyCallback.apply();
                } catch (JsCallback.JsCallbackException e) {
                    Logger.error("notify me call back error:" + e.getMessage());
                }
                showToastById(R.string.state_cancel_notify_me_success);
                break;

            case cancelFailureWhat:
                showServerError((Exception) msg.obj);
                break;
        }
        // The message always goes on to the base handler as well.
        return super.handleMessage(msg);
    }
}
