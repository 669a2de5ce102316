/*
 * Shows a user's profile page in a web browser view under a toolbar that fades in as the page
 * scrolls. On creation it reads the viewed user's id from the intent. Only when a signed-in user
 * exists does it request that user's info, compute the scroll offsets and attach the scroll
 * listener. The network result comes back through a Handler whose callback is this activity, which
 * stores the viewed user and shows their nickname. The transparentBar flag, shared by the scroll
 * listener and updateToolbarStyle, picks between white icons over a clear status bar and gray
 * icons over the themed status bar color.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.UserInfoRequest;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.page.base.PostActionActivity;
import com.nortalix.djcars.ui.page.OnVerticalScrollListener;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.StatusBarUtil;

@org.androidannotations.annotations.EActivity
public class PersonalZonePage extends PostActionActivity {

    /**
     * Id of the profile being shown, read from the "vid" extra; it is -1 when the extra is absent.
     */
    private long viewedUid;
    /**
     * currentUser is the signed-in user from MainApp; viewedUser stays null until the info request
     * succeeds, and the share button does nothing while it is null.
     */
    private UserInfo currentUser, viewedUser;

    @org.androidannotations.annotations.ViewById(R.id.toolbar_rl)
    RelativeLayout toolbarRl;

    @org.androidannotations.annotations.ViewById(R.id.share_ib)
    ImageButton shareIb;

    @org.androidannotations.annotations.ViewById(R.id.back_ib)
    ImageButton backIb;

    @org.androidannotations.annotations.ViewById(R.id.browser)
    WebBrowser browser;

    @org.androidannotations.annotations.ViewById(R.id.title_tv)
    TextView titleTv;

    @org.androidannotations.annotations.ViewById(R.id.shade)
    View shade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 21) {
            // lay content out behind a transparent status bar
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(0x00000000);
        }

        setContentViewWithBase(R.layout.page_personal_zone_new, false);

        // initProfile touches toolbarRl and the other bound views, so it has to follow
        // setContentViewWithBase.
        initProfile();

    }

    /**
     * Scroll offsets in pixels: the toolbar alpha runs from 0 at fadeStart to 1 at fadeEnd, and
     * switchThreshold is where the icons and status bar change style.
     */
    private int fadeStart;
    private int fadeEnd = 0;
    private int switchThreshold;

    private final int stateTransparent = 0;
    private final int stateOpaque = 1;
    /**
     * Starts true to match the first updateToolbarStyle call made in initProfile.
     */
    private boolean transparentBar = true;

    private ShareDialog profileShareDialog;

    private void initProfile() {

        Intent in = getIntent();
        viewedUid = in.getLongExtra("vid", -1);

        currentUser = MainApp.getInstance().getUserInfo();
        // Without a signed-in user nothing below runs, so there is no request, no offsets and no
        // scroll listener.
        if (currentUser != null) {

            /** 请求用户信息 ：卡片所述用户和当前用户 */
            requestUserInfo(viewedUid, currentUser.getUid());

            // Integer division comes first: with 1080 as the first size element, 1080 / 15 = 72
            // and 72 * 6 = 432. At a density of 3, 56dp is 168px, giving fadeEnd 600 and
            // switchThreshold 264.
            fadeStart = DeviceUtils.getScreenSize()[0] / 15 * 6;
            fadeEnd = fadeStart + DensityUtils.dpToPx(this, 56F);
            switchThreshold = fadeStart - DensityUtils.dpToPx(this, 56F);
            transparentBar = true;

            // 添加一段距离以调整导航栏的透明度
            if (Build.VERSION.SDK_INT >= 21) {
                int statusBarHeight = StatusBarUtil.getStatusBarHeight();

                // Content is drawn under the status bar here, so the fade window shrinks and the
                // switch point moves down by the bar's height; with a 72px bar the example becomes
                // fadeEnd 528 and switchThreshold 336.
                fadeEnd -= statusBarHeight;
                switchThreshold += statusBarHeight;

                // 调整顶部布局位置
                RelativeLayout.LayoutParams toolbarRlLp =
                        (RelativeLayout.LayoutParams) toolbarRl.getLayoutParams();
                // The toolbar and both buttons get a top margin equal to the status bar height so
                // they sit below it, and the shade grows by the same height so it still covers
                // them.
                toolbarRlLp.topMargin = statusBarHeight;
                toolbarRl.setLayoutParams(toolbarRlLp);

                RelativeLayout.LayoutParams shareIbLp =
                        (RelativeLayout.LayoutParams) shareIb.getLayoutParams();
                shareIbLp.topMargin = statusBarHeight;
                shareIb.setLayoutParams(shareIbLp);

                RelativeLayout.LayoutParams backIbLp =
                        (RelativeLayout.LayoutParams) backIb.getLayoutParams();
                backIbLp.topMargin = statusBarHeight;
                backIb.setLayoutParams(backIbLp);

                shade.getLayoutParams().height =
                        shade.getLayoutParams().height + statusBarHeight;
            }

            // Applies the initial transparent style before any scroll event arrives.
            updateToolbarStyle();

            /**
             * 滑动改变透明度
             */
            browser.getRefreshableView().setOnVerticalScrolledListener(
                    new OnVerticalScrollListener() {
                @Override
                public void onVerticalScrolled(int to, int from) {
                    // Clamping keeps the computed alpha at most 1 once the page is scrolled past
                    // fadeEnd.
                    if (to >= fadeEnd) {
                        to = fadeEnd;
                    }

                    if (to >= switchThreshold) {
                        // The flag makes updateToolbarStyle run only when the threshold is crossed, not
                        // on every scroll event.
                        if (transparentBar) {
                            transparentBar = false;
                            updateToolbarStyle();
                        }
                    } else {
                        if (!transparentBar) {
                            transparentBar = true;
                            updateToolbarStyle();
                        }
                    }

                    // Example with fadeStart 432 and fadeEnd 528: a scroll of 480 gives 48 / 96 =
                    // 0.5. Below fadeStart the result is negative.
                    float alpha = (to - fadeStart) /
                            (float) (fadeEnd - fadeStart);

                    toolbarRl.setAlpha(alpha);

                }
            });
        }
    }

    /**
     * Gives a white share icon and a clear status bar while transparent, and gray icons with the
     * color from StatusBarUtil.getStatusBarColor once scrolled past switchThreshold.
     */
    public void updateToolbarStyle() {
        if (transparentBar) {
            backIb.setImageResource(R.drawable.ic_back);
            shareIb.setImageResource(R.drawable.ic_share_white);
            if (Build.VERSION.SDK_INT >= 21) {
                StatusBarUtil.setStatusBarColor(this,
                        0x00000000);
            }
        } else {
            backIb.setImageResource(R.drawable.ic_go_back_gray);
            shareIb.setImageResource(R.drawable.ic_share_gray);
            if (Build.VERSION.SDK_INT >= 21) {
                StatusBarUtil.setStatusBarColor(this,
                        StatusBarUtil.getStatusBarColor(this));
            }
        }

    }

    /**
     * AndroidAnnotations binds this to both toolbar buttons; back behaves like the system back
     * key.
     */
    @org.androidannotations.annotations.Click({R.id.back_ib, R.id.share_ib})
    void onToolbarClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                onBackPressed();
                break;
            case R.id.share_ib:
                showProfileShareDialog();
                break;
            default:
                break;
        }

    }

    private void showProfileShareDialog() {
        if (viewedUser == null) {
            return;
        }
        // The dialog is built once from viewedUser as it is at the first tap, and that same dialog
        // is reused afterwards.
        if (profileShareDialog == null) {

            // Stores the current vc value on this activity's intent before the share URL is built.
            getIntent().putExtra("vc", CommonParams.getIns().vc);

            // When isOpenQa is 1 and the rank is non-empty, the title is the nickname, a comma,
            // then the rank; otherwise it is just the nickname.
            if (viewedUser.getIsOpenQa() == 1) {
                profileShareDialog = ShareDialog.newInstance().setTitle(
                        viewedUser.getNickName() + (TextUtils.isEmpty(viewedUser.getQaRank()) ?
                                "" : ("," + viewedUser.getQaRank())))
                        .setDescription(getString(R.string.share_person_content,
                                viewedUser.getPostCount()))
                        .setImageUrl(viewedUser.getAvatarUrl())
                        .setUrl(UriRegistry.getPageUrl(this, "personal_zone_share"));
            } else {
                profileShareDialog = ShareDialog.newInstance().setTitle(viewedUser.getNickName())
                        .setDescription(getString(R.string.share_person_content,
                                viewedUser.getPostCount()))
                        .setImageUrl(viewedUser.getAvatarUrl())
                        .setUrl(UriRegistry.getPageUrl(this, "personal_zone_share"));
            }
        }
        profileShareDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * @param vuId 被查看者的id
     * @param uid 查看者id
     */
    private void requestUserInfo(long vuId, long uid) {
        // The loading indicator is dismissed in handleMessage for both success and failure.
        showLoading(false);
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        // The viewed user's id goes into setUid and the viewer's id goes into setViewUid.
        userInfoRequest.getUserInfoParam().setUid(vuId);
        userInfoRequest.getUserInfoParam().setViewUid(uid);
        userInfoRequest.send(new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Results are posted through userInfoHandler so that handleMessage runs on the handler's
                // thread. what 0 means success and 1 means failure.
                Message message = Message.obtain();
                message.what = 0;
                message.obj = userInfo;
                userInfoHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = e;
                userInfoHandler.sendMessage(message);
            }
        });
    }

    /**
     * Handler(Callback) routes messages to this activity's handleMessage on the looper of the
     * thread that creates the activity.
     */
    private Handler userInfoHandler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        // A failure (what 1) only dismisses the loading indicator, so the title stays unset and
        // share stays inert.
        dismissLoading();
        switch (msg.what) {
            case 0:
                viewedUser = (UserInfo) msg.obj;
                titleTv.setText(viewedUser.getNickName());// 被查看用户的昵称
                break;
            default:
                break;
        }
        // Returning false lets Handler go on to its own handleMessage after this callback.
        return false;
    }

    public void setTargetTab(int tab) {
        // Writes "tab" into this activity's intent, so later getIntent() calls in this activity
        // read the new value.
        getIntent().putExtra("tab", tab);
    }
}
