/*
 * Runs the app's main screen: a five-slot footer tab host where home, follow and profile show
 * fragments in the content frame, while taps on publish and mall are caught to open a popup or
 * leave the screen. onCreate starts background syncs (filter words, shop links, patch query),
 * registers a notice-change receiver and calls initViews. initViews builds the tabs and sends a
 * logged-out user to login. Otherwise it offers WeChat binding, an upgrade check, draft recovery
 * and unfinished-question recovery. refreshBadges recomputes the profile and follow badges from
 * the stored Notice row, unread chats and pending answers on resume, on tab change and on
 * broadcasts. onResume also consumes tab extras from the latest intent.
 */
package com.nortalix.djcars.ui.page;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.veltelio.MLinkAPIFactory;
import cn.veltelio.mlink.annotation.MLinkDefaultRouter;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.ProfileDotClearedEvent;
import com.nortalix.djcars.event.NewsFollowChangedEvent;
import com.nortalix.djcars.event.AnswerSendStateEvent;
import com.nortalix.djcars.event.NoticeCountChangedEvent;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.db.dao.AnswerDao;
import com.nortalix.djcars.db.dao.CommentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.dao.QuestionDao;
import com.nortalix.djcars.db.dao.SystemInfoDao;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.db.model.FilterWord;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.Question;
import com.nortalix.djcars.db.model.SystemInfo;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.BindOpenPlatformRequest;
import com.nortalix.djcars.remote.api.FilterWordsRequest;
import com.nortalix.djcars.remote.api.GetQaStateApi;
import com.nortalix.djcars.remote.api.MallUrlRequest;
import com.nortalix.djcars.remote.api.QuestionOccupyStateRequest;
import com.nortalix.djcars.remote.api.UpgradePkgApi;
import com.nortalix.djcars.remote.pojo.AskStatus;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.ShopLinks;
import com.nortalix.djcars.remote.pojo.UpgradePojo;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.service.DownloadService;
import com.nortalix.djcars.service.notice.NoticeServiceManager;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.frag.CheWenIndexFragment;
import com.nortalix.djcars.ui.frag.CheYanLunChannelFragment;
import com.nortalix.djcars.ui.frag.CommunityFrag;
import com.nortalix.djcars.ui.frag.FollowWebFrag;
import com.nortalix.djcars.ui.frag.IndexAttentionFrag;
import com.nortalix.djcars.ui.frag.IndexFrag;
import com.nortalix.djcars.ui.frag.ProfileFragment;
import com.nortalix.djcars.ui.page.base.PostActionActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.AddPostPopup;
import com.nortalix.djcars.ui.widget.BadgeView;
import com.nortalix.djcars.ui.widget.ScaleTextView;
import com.nortalix.djcars.util.AppInfo;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.StatusBarUtil;
import com.nortalix.djcars.util.ToastUtils;
import com.taobao.sophix.SophixManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.litepal.crud.DataSupport;

/**
 * 程序主界面，采用TabHost构建，底部标签依次为：首页、关注、发布、商城、我的。
 */
@MLinkDefaultRouter
@org.androidannotations.annotations.EActivity
public class MainTabActivity extends PostActionActivity {

    /**
     * Window, in milliseconds, in which a second back press exits the app. It is also how long
     * showQuitHint keeps the quit hint visible, so the hint disappears just as the window closes.
     */
    public static final int EXIT_INTERVAL_MS = 2000;
    // Constants
    private static final int DEFAULT_TAB_INDEX = 0;
    private static final int TAB_VALUE_ONE = 1;
    /**
     * Argument key that setupTabs reads to pick the first tab shown; TAB_HOME is passed as the
     * default when the argument is absent.
     */
    public static final String SELECT_TAB_KEY = "select_tab";

    /**
     * These indexes follow the order in which setupTabs adds the tabs. They are therefore TabHost
     * child positions, values comparable with getCurrentTab, and the numeric suffix of the tags
     * built by getTabTag.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_FOLLOW = TAB_HOME + 1;
    public static final int TAB_PUBLISH = TAB_FOLLOW + 1;
    public static final int TAB_MALL = TAB_PUBLISH + 1;
    public static final int TAB_PROFILE = TAB_MALL + 1;

    @org.androidannotations.annotations.ViewById(R.id.footer_tab_host)
    FragmentTabHost footerTabHost;

    @org.androidannotations.annotations.ViewById(R.id.content_replace)
    FrameLayout contentFrame;

    @org.androidannotations.annotations.ViewById(R.id.triangle_view)
    View triangleView;

    @org.androidannotations.annotations.ViewById(R.id.tip_tv)
    TextView tipText;

    /**
     * Epoch milliseconds of the previous back press. It starts at 0, so the first press always
     * falls far outside EXIT_INTERVAL_MS and shows the quit hint rather than exiting.
     */
    private long lastBackPressTime;
    private MainApp app;
    private RelativeLayout topTipLayout;
    private RelativeLayout communityTipLayout;
    private LinearLayout toastLayout;
    private AppSettings prefs;
    private NewsChangeReceiver newsReceiver;
    private UMShareAPI shareApi;
    private AddPostPopup publishMenu;
    /**
     * Message code that carries an unfinished question's server state from the network callback in
     * checkQuestionState into handleMessage, where the recovery dialog is built.
     */
    private final int ASK_QUESTION_WHAT = 21;
    /**
     * Minimum gap between filter-word syncs. 86400 * 1000 is computed in int as 86,400,000, well
     * inside int's range, before it is widened to long.
     */
    private final long ONE_DAY_MS = 86400 * 1000;
    private int pendingState = 0;

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so this call
        // precedes both super.onCreate and setContentViewWithBase.
        supportRequestWindowFeature(9);
        super.onCreate(savedInstanceState);
        setContentViewWithBase(R.layout.page_index,false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The layout extends under the status bar. initViews pads the quit hint by the
            // status bar height to make up for it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // app and prefs are read by syncFilterWords, initViews and logLoginType further down, so
        // they must be assigned before any of those run.
        this.app = MainApp.getInstance();
        this.prefs = this.app.getDataManager();
        this.shareApi = UMShareAPI.get(this.getApplicationContext());

        // load filter words from server
        this.syncFilterWords();

        this.loadShopUrls();

        // The notice service is started only when NoticeServiceManager reports it as not yet bound
        // to this context.
        if (!NoticeServiceManager.isBound(this)) {
            NoticeServiceManager.startNoticeService(this);
        }

        // One receiver instance is registered under two filters. Its onReceive tells the two
        // actions apart by action string, and the single unregisterReceiver call in onDestroy
        // removes both registrations.
        this.newsReceiver = new NewsChangeReceiver();
        registerReceiver(this.newsReceiver, new IntentFilter("com.penke.djcars.MY_NEWS_CHANGE_ACTION"));
        registerReceiver(this.newsReceiver, new IntentFilter("com.penke.djcars.MY_NEWS_KOL_OPEN_ACTION"));
        // initViews may call finish() for a logged-out user. Finishing does not return from
        // onCreate, so the patch query and the login-type event below still run in that case.
        initViews();
        SophixManager.getInstance().queryAndLoadNewPatch();
        this.logLoginType();
    }

    @Override
    protected boolean isMLinkEnabled() {
        // Returns false; MLink routing is done directly in onStart instead.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getIntent reflects the newest intent because onNewIntent calls setIntent, so a deep link
        // delivered to a running instance is routed here too. An intent with a data URI is routed,
        // and one without a URI triggers checkYYB.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            MLinkAPIFactory.createAPI(getApplicationContext()).router(uri);
        } else {
            MLinkAPIFactory.createAPI(getApplicationContext()).checkYYB();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtils.cancelToast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets onStart and onResume see its data URI and its tab_pos and
        // tab_id extras. Without this call they would keep reading the intent that first launched
        // the activity.
        setIntent(intent);
    }

    /**
     * Switches the footer to the index in the tab_pos extra, where -1 means the extra is absent.
     * The extra is then removed so the next onResume does not switch again. Example: tab_pos 4
     * selects tag footer_tab_i4, the profile tab.
     */
    private void handleTabPosExtra(Intent intent) {
        int tabPos = intent.getIntExtra("tab_pos", -1);
        if (tabPos != -1) {
            this.footerTabHost.setCurrentTabByTag(getTabTag(tabPos));
            intent.removeExtra("tab_pos");
        }
    }

    /**
     * Acts only while home is the current tab. The tab_id extra is removed at once, but its value
     * was copied into the final tabId, so the runnable posted 500 ms later still has it.
     */
    private void handleTabIdExtra(final Intent intent) {
        if (this.getCurrentTabIndex() == TAB_HOME && intent.hasExtra("tab_id")) {

            final int tabId = intent.getIntExtra("tab_id", 0);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The cast relies on setupTabs having registered IndexFrag under the TAB_HOME
                    // tag.
                    IndexFrag fragment = (IndexFrag) getFragment(TAB_HOME);
                    fragment.selectTab(tabId);

                    Fragment frag = fragment.getFragmentById(tabId);

                    // The optional value extra is read from the activity's current intent when the
                    // runnable runs, not from the intent passed in. Unlike tab_id, it is never
                    // removed here.
                    Intent i = getIntent();
                    if (i.hasExtra("value")) {
                        int value = i.getIntExtra("value", 0);
                        // For each known channel id, the child fragment is cast to that channel's
                        // type, and value is applied only when it differs from the fragment's
                        // current setting, so a repeated intent causes no reload. Example: tab_id
                        // 22 with value 1 on a CommunityFrag already sorted by 1 does nothing;
                        // with sort 0 it sets 1 and reloads. Unknown ids are ignored.
                        switch (tabId) {
                            case 20:
                                SmallVideoPage smallVideoPage = (SmallVideoPage) frag;
                                if (smallVideoPage.getCurrentTab() != value) {
                                    smallVideoPage.selectTab(value);
                                }
                                break;
                            case 24:
                                CheYanLunChannelFragment cheYanLun = (CheYanLunChannelFragment) frag;
                                if (cheYanLun.ensureReceiver() != value) {
                                    cheYanLun.setKeyWordId(value);
                                    cheYanLun.reloadPage();
                                }
                                break;
                            case 22:
                                CommunityFrag communityFrag = (CommunityFrag) frag;
                                if (communityFrag.getSort() != value) {
                                    communityFrag.setSort(value);
                                    communityFrag.reload();
                                }
                                break;
                            case 21:
                                CheWenIndexFragment cheWenIndexFragment = (CheWenIndexFragment) frag;
                                if (cheWenIndexFragment.ensureReceiver() != value) {
                                    cheWenIndexFragment.setTab(value);
                                    cheWenIndexFragment.notifyCallback();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, 500);

            intent.removeExtra("tab_id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tab position is applied before the tab_id check. An intent carrying tab_pos 0 and a
        // tab_id therefore first switches to home, and then handleTabIdExtra sees home as the
        // current tab.
        handleTabPosExtra(getIntent());
        handleTabIdExtra(getIntent());

        refreshBadges();

        // upgradeChecked is set in initViews only when no bind dialog is shown. While that
        // dialog is up, this delayed check still runs; checkUpgrade has its own five-day gate
        // either way.
        if (!this.upgradeChecked) {
            // 延时1秒进行升级检测
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkUpgrade();
                }
            }, 1000);
        }
    }

    /**
     * Places the top tip bar just below the shown tab's header, height pixels from the top.
     */
    public void setHeaderHeight(int height) {
        // Does nothing until initViews has assigned topTipLayout, so calls made earlier are
        // dropped rather than remembered.
        if (topTipLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topTipLayout.getLayoutParams();
            params.topMargin = height;
            topTipLayout.requestLayout();
        }
    }

    void initViews() {
        this.toastLayout = (LinearLayout) findViewById(R.id.ll_toast);
        toastLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);

        TextView contentText = (TextView) this.toastLayout.findViewById(R.id.content_text);
        contentText.setText(R.string.state_press_once_to_quit);

        ImageView iv_dismiss = (ImageView) findViewById(R.id.dismiss_tv);
        this.topTipLayout = (RelativeLayout) findViewById(R.id.top_tip_rl);

        // One shared listener serves both tip bars and both dismiss icons. It switches on view id,
        // so a click on a bar itself reaches the default branch and changes nothing.
        this.topTipLayout.setOnClickListener(this.tipClickListener);
        iv_dismiss.setOnClickListener(this.tipClickListener);

        ImageView communityDismiss = (ImageView) this.findViewById(R.id.dismiss_community_tv);
        this.communityTipLayout = (RelativeLayout) this.findViewById(R.id.community_tip_rl);

        this.communityTipLayout.setOnClickListener(this.tipClickListener);
        communityDismiss.setOnClickListener(this.tipClickListener);

        this.loadUserInfo();
        // The tabs are built before the login check, so a logged-out session still creates the tab
        // host before it is sent to login.
        this.setupTabs();
        MainApp.getInstance().setAppVisible(true);

        // For a logged-out user, stored notices are deleted, login opens and this activity
        // finishes. Returning here skips the bind prompt, the upgrade check, draft and question
        // recovery, and the triangle placement.
        if (!this.app.isLoggedIn()) {
            DataSupport.deleteAll(Notice.class);
            PageNavigator.openLogin(this, false);
            finish();
            return;
        }

        // check if newly bind wx tip is enabled
        boolean isBindWxTipEnabled = this.getIntent().getBooleanExtra("shouldDetectBindWx", false);
        // 1 - is bound
        boolean isNotBindWx = this.app.getUserInfo().getIsBindWeiXin() != 1;

        // The bind prompt needs all three conditions: the launching intent set shouldDetectBindWx,
        // the user's isBindWeiXin is not 1, and WeChat is installed. Confirm starts OAuth, and
        // cancel falls back to checkUpgrade.
        if (isBindWxTipEnabled && isNotBindWx && this.shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getResString(R.string.account_is_bind_wx),
                    getResString(R.string.account_bind_wx_tip),
                    getResString(R.string.control_confirm),
                    getResString(R.string.control_cancel));

            confirmDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindWeChat();
                }
            });

            confirmDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkUpgrade();
                }
            });

            confirmDialog.showDialog(getSupportFragmentManager());
        } else {
            // Setting the flag before checkUpgrade stops the following onResume from scheduling a
            // second, delayed check.
            upgradeChecked = true;
            // check upgrade package firstly
            checkUpgrade();
        }

        // Draft recovery runs first and may show its dialog at once. The question dialog can only
        // appear later, after the network reply reaches handleMessage.
        checkPendingPosts();
        checkQuestion();

        // 提示三角的位置

        float singleTabWidth = (DeviceUtils.getScreenSize()[0] / 5f);
        float iconOffset = -DensityUtils.dpToPx(this, 16);//16图标大小
        // Each footer tab is a fifth of the first getScreenSize entry wide, and the triangle sits
        // half of (tab width minus 16 dp) into the profile tab. Example: with 1080 and 16 dp = 48
        // px, width is 216 and x = (216 - 48) / 2 + 216 * 4 = 84 + 864 = 948.
        float x = (singleTabWidth + iconOffset) / 2f + singleTabWidth * TAB_PROFILE;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.triangleView.getLayoutParams();
        params.leftMargin = (int) x;
        this.triangleView.requestLayout();
    }

    /**
     * 绑定微信
     */
    private void bindWeChat() {
        // The loading indicator goes up here and stays up through a successful OAuth.
        // fetchWeChatInfo and bindWeChatAccount dismiss it later, while error and cancel dismiss
        // it right away.
        showLoading(false);

        this.shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Logger.info("get platform information complete ");
                showToastById(R.string.account_authorize_success);
                fetchWeChatInfo();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Logger.info("get platform information error ");
                showToast(getResString(R.string.account_bind_wx_fail_tip));
                dismissLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Logger.info("get platform information cancel ");
                dismissLoading();
            }
        });
    }

    /**
     * Sends the WeChat profile map from fetchWeChatInfo to the server as an open-platform binding.
     * Status 5000157 gets a message built from the exception text passed through maskName. Other
     * ApiExceptions show the server error with a fallback text, and any other exception only
     * dismisses loading.
     */
    private void bindWeChatAccount(Map<String, String> info) {
        showLoading(false);

        BindOpenPlatformRequest request = new BindOpenPlatformRequest();
        request.getParam().setPlatformName(AvatarLoader.platformName(SHARE_MEDIA.WEIXIN));
        request.getParam().setPlatformInfo(info);

        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                showToast(getFormattedString(R.string.state_account_bind_success,
                        getResString(R.string.share_item_we_chat)));
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();

                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    if (apiException.statusCode == 5000157) {
                        showToast(getFormattedString(R.string.state_account_unbind_fail_tip,
                                getResString(R.string.share_item_we_chat), maskName(apiException.getMessage())));
                    } else {
                        showServerErrorWithMessage(e, getResString(R.string.account_bind_wx_fail_tip));
                    }
                }
            }
        });
    }

    /**
     * 长度为1到3时只保留第一位，更长时保留第一位和最后一位，中间用星号代替
     */
    private String maskName(String name) {
        // Examples: "" gives "", "ab" gives "a***", and "abcdef" gives "a***f".
        if (name.length() <= 0) {
            return "";
        } else if (name.length() >= 1 && name.length() <= 3) {
            return name.substring(0, 1) + "***";
        }
        return name.substring(0, 1) + "***" + name.substring(name.length() - 1, name.length());
    }

    /**
     * Second step after OAuth: fetches the WeChat profile map. A non-null map goes to
     * bindWeChatAccount. A null map revokes the authorization through deleteWeChatOauth, which
     * also dismisses loading, and shows the bind-failure toast.
     */
    private void fetchWeChatInfo() {
        this.shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.debug("get platform cancel");
                dismissLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (data != null) {
                    bindWeChatAccount(data);
                } else {
                    Logger.error(
                            "get platform info " + getText(R.string.state_error_happens) + action);
                    deleteWeChatOauth();
                    showToast(getResString(R.string.account_bind_wx_fail_tip));
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                Logger.error("get platform info error:" + throwable.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 删除用户授权
     */
    private void deleteWeChatOauth() {
        // Loading is dismissed first because the revoke result is only logged and never reported
        // to the user.
        dismissLoading();
        this.shareApi.deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Logger.debug("deleteOauth complete");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                Logger.debug("delete oauth error");
            }
        });
    }

    /**
     * Only the first stored Question is checked. When one exists, its server state is fetched, and
     * on success it reaches handleMessage as ASK_QUESTION_WHAT, with the ask state in arg1 and the
     * question in obj. Request failures are ignored.
     */
    private void checkQuestion() {
        Question question = DataSupport.findFirst(Question.class);
        Logger.debug("question-------------->" + question);
        if (question != null) {
            checkQuestionState(question);
        }
    }

    private void checkQuestionState(final Question question) {
        GetQaStateApi api = new GetQaStateApi();
        api.getParam().setQaUserId(question.getQaUserId());
        api.send(new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                AskStatus status = (AskStatus) data;
                handleAskStatus(status);
            }

            @Override
            public void onFailure(Exception exception) {
            }

            void handleAskStatus(AskStatus status) {
                // The status is wrapped in a pooled Message and sent through handler, so the
                // dialog is built in handleMessage rather than inside this callback.
                Message msg = Message.obtain();
                msg.what = ASK_QUESTION_WHAT;
                msg.arg1 = status.getAskState();
                msg.obj = question;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends isOccupy 0 for qaUserId after the user gives up the saved question. Both outcomes are
     * ignored, so a failed request is not retried.
     */
    private void releaseQuestion(long qaUserId) {
        QuestionOccupyStateRequest request = new QuestionOccupyStateRequest();
        request.getParam().setIsOccupy(0);
        request.getParam().setQaUserId(qaUserId);

        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // The confirm listener reopens the ask page with the saved qaUserId and the server's
            // ask state. The cancel listener deletes the local question and sends the release
            // request. Every message, this one included, is still passed to super.handleMessage
            // afterwards.
            case ASK_QUESTION_WHAT: {
                final int askState = message.arg1;
                final Question question = (Question) message.obj;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getResString(R.string.dialog_exist_question_exception),
                        getResString(R.string.control_continue_to_ask),
                        getResString(R.string.control_give_up), false);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageNavigator.openAskQuestion(MainTabActivity.this, question.getQaUserId(), askState, "", false);
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionDao.deleteQuestion(question);
                        releaseQuestion(question.getQaUserId());
                    }
                });
                dialog.showDialog(getSupportFragmentManager());
                break;
            }
            default:
                break;
        }
        return super.handleMessage(message);
    }

    /**
     * Each dismiss icon hides its tip bar and resets the status bar to #ff8022, the colour
     * updateStatusBarColor uses for home and follow.
     */
    View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dismiss_tv:
                    topTipLayout.setVisibility(View.GONE);
                    StatusBarUtil.setStatusBarColor(MainTabActivity.this, Color.parseColor("#ff8022"));
                    break;
                case R.id.dismiss_community_tv:
                    StatusBarUtil.setStatusBarColor(MainTabActivity.this, Color.parseColor("#ff8022"));
                    communityTipLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts conversations, not messages. Each unread conversation of type Chat adds one, and
     * other conversation types are skipped. The conversation list is fetched only when the total
     * unread message count is positive. Example: 5 unread messages over two single chats and one
     * other type gives 2.
     */
    private int countUnreadChats() {
        int unreadChatsCount = 0;
        int unreadMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();
        if (unreadMsgCount > 0) {
            List<String> unreadUserNames = EMChatManager.getInstance().getConversationsUnread();
            for (String fromUser : unreadUserNames) {
                EMConversation emConversation = EMChatManager.getInstance().getConversation(fromUser);
                if (emConversation.getType() == EMConversation.EMConversationType.Chat) {
                    unreadChatsCount++;
                }
            }
        }

        return unreadChatsCount;
    }

    private void refreshBadges() {

        // 个人中心显示消息数（推送消息，@我消息、评论消息——新的回应、新的点赞、环信未读信息）
        Notice notice = DataSupport.findFirst(Notice.class);
        // When no Notice row is stored, a new unsaved Notice is used, so the sums below read its
        // default counts.
        if (notice == null) {
            notice = new Notice();
        }

        // unread chat msg count
        int unreadChatsCount = this.countUnreadChats();

        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        // Creates a SystemInfo row when none exists. The fetched value is not otherwise used in
        // this method.
        if (systemInfo == null) {
            SystemInfoDao.saveSystemInfo(new SystemInfo());
        }

        int totalMsg = 0;
        // + 系统消息
        int newSystemCount = notice.getNewSystemCount();
        // Each Notice count below adds to the total only when it is not -1; a value of -1 counts
        // as zero. The reward count is not summed here and only decides the dot branch further
        // down.
        totalMsg += (newSystemCount == -1 ? 0 : newSystemCount);

        // + 新的@
        int newAtCount = notice.getNewAtCount();
        totalMsg += (newAtCount == -1 ? 0 : newAtCount);

        // +新的点赞
        int newPraiseCount = notice.getNewPraiseCount();
        totalMsg += (newPraiseCount == -1 ? 0 : newPraiseCount);

        // +新的回应
        int newCommentCount = notice.getNewCommentCount();
        totalMsg += (newCommentCount == -1 ? 0 : newCommentCount);

        int newAnswerCount = notice.getNewAnswerCount();
        totalMsg += (newAnswerCount == -1 ? 0 : newAnswerCount);

        int newBillCount = notice.getNewBillCount();
        totalMsg += (newBillCount == -1 ? 0 : newBillCount);

        int newQuestionCount = notice.getNewQuestionCount();
        totalMsg += (newQuestionCount == -1 ? 0 : newQuestionCount);

        int newFansCount = notice.getNewFansCount();
        totalMsg += (newFansCount == -1 ? 0 : newFansCount);

        int newFriendsCount = notice.getNewFriendsCount();
        totalMsg += (newFriendsCount == -1 ? 0 : newFriendsCount);

        // Any pending answer adds exactly one item, however many are pending.
        if (AnswerDao.findLatestPendingAnswer() != null) {
            totalMsg += 1;
        }

        totalMsg += unreadChatsCount;

        // The total is raised by one before the 99 cap test, and the label subtracts that one
        // again. Example: 98 items become 99 and show "98"; 99 items become 100 and show "99+". A
        // total of 0 falls through to the reward and friends check.
        if (totalMsg > 0) {
            totalMsg += 1;
            setBadgeText(totalMsg > 99 ? "99+" : String.valueOf(totalMsg - 1));
        } else if (notice.getNewRewardCount() > 0 || notice.getNewFriendsCount() > 0) {
            // 有新的打赏或新的好友时显示小红点
            showDotBadge();
        } else {
            // set to default
            hideBadge(TAB_PROFILE);
        }

        // 关注中小红点
        if (getCurrentTabIndex() == TAB_FOLLOW) {
            // While the follow tab is shown, its badge is hidden and a positive follow count is
            // reset to 0 and saved. On any other tab, a positive count sets the follow tab's
            // red-dot style to 1.
            hideBadge(TAB_FOLLOW);
            if (notice.getNewFollowCount() > 0) {
                notice.setNewFollowCount(0);
                notice.save();
            }
        } else {
            if (notice.getNewFollowCount() > 0) {
                ScaleTextView radio_button = (ScaleTextView) getTabRedDot(TAB_FOLLOW);
                radio_button.setRedDotStyle(1);
            }
        }
    }

    @android.support.annotation.NonNull
    private ScaleTextView setBadgeText(String badgeNum) {
        ScaleTextView textView = (ScaleTextView) getTabRedDot(TAB_PROFILE);
        textView.setRedDotStyle(0);

        BadgeView view = getTabBadge(textView);
        view.setText(badgeNum);
        return textView;
    }

    /**
     * Sets red-dot style 1 on the profile tab and writes "0" into its badge rather than hiding it.
     */
    private void showDotBadge() {
        ScaleTextView textView = (ScaleTextView) getTabRedDot(TAB_PROFILE);

        textView.setRedDotStyle(1);

        BadgeView badge = getTabBadge(textView);
        badge.setText("0");
    }

    /**
     * Unlike setBadgeText and showDotBadge, this helper sets the badge view to GONE. It finds the
     * badge inline, the same way getTabBadge does.
     */
    public void hideBadge(int tabIdx) {
        ScaleTextView textView = (ScaleTextView) getTabRedDot(tabIdx);
        textView.setRedDotStyle(0);

        View badgeParent = (View) textView.getParent();
        View badge = badgeParent.findViewById(R.id.badge);
        badge.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // A second back press within EXIT_INTERVAL_MS of the previous one exits; otherwise the
        // quit hint is shown. The press time is stored in both cases. Example: presses 1500 ms
        // apart exit, while presses 2500 ms apart show the hint twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curBackPressTime = System.currentTimeMillis();
            if (curBackPressTime - this.lastBackPressTime <= EXIT_INTERVAL_MS) {
                // Deletes the directory named by FileStorage.dirSuffix under the parent of the
                // app's files directory before the activities close.
                FileStorage.deleteIfExists(getFilesDir().getParent() + File.separator + FileStorage.dirSuffix);
                finishAllActivities();

                // When the isHotFixSuccess flag is true, the process is killed only if
                // AppInfo.isServiceRunning reports false for AddPostService and DownloadService.
                // The flag is reset before the kill. If the check reports true, the flag stays set
                // and the process keeps running.
                Boolean isHotFixSuccess = (Boolean) MainApp.getInstance().getDataManager().isHotFixSuccess().get();
                if (isHotFixSuccess != null && isHotFixSuccess) {
                    if (!AppInfo.isServiceRunning(context, AddPostService.class, DownloadService.class)) {
                        MainApp.getInstance().getDataManager().snapshot().isHotFixSuccess().put(false).apply();
                        SophixManager.getInstance().killProcessSafely();
                    }
                }
            } else {
                showQuitHint();
            }

            this.lastBackPressTime = curBackPressTime;
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Cancels any ToastUtils toast so only the hint shows, then hides the hint after
     * EXIT_INTERVAL_MS, the same window in which a second press exits. Hiding is skipped once the
     * activity is finishing.
     */
    private void showQuitHint() {
        ToastUtils.cancelToast();

        toastLayout.setVisibility(View.VISIBLE);
        toastLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    toastLayout.setVisibility(View.GONE);
                }
            }
        }, EXIT_INTERVAL_MS);
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in onCreate before initViews, so it is registered even when
        // initViews finished early for a logged-out user, and this unregister always has a
        // matching registration.
        super.onDestroy();
        MainApp.getInstance().setAppVisible(false);
        IndexAttentionFrag.clearInstance();
        unregisterReceiver(this.newsReceiver);
    }

    // 显示提示，2秒后隐藏
    public void showFirstAskTip() {
        // Shows the tip text and the triangle that initViews placed over the profile tab, and
        // stores getIsFirstAsk as 1. Both views are hidden after 2000 ms. Attaching an empty click
        // listener makes the tip clickable, so it takes its own taps.
        this.tipText.setVisibility(View.VISIBLE);
        this.tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        this.triangleView.setVisibility(View.VISIBLE);
        ScaleTextView textView = (ScaleTextView) getTabRedDot(TAB_PROFILE);
        // Red-dot style 1 is applied only when the profile badge is not already visible, so a
        // numeric badge is left as it is.
        if (getTabBadge(textView).getVisibility() != View.VISIBLE) {
            textView.setRedDotStyle(1);
        }
        prefs.snapshot().getIsFirstAsk().put(1).apply();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText.setVisibility(View.GONE);
                triangleView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * EventBus main-thread handler, picked up by its onEventMainThread name, that resets the
     * profile tab's red-dot style to 0.
     */
    public void onEventMainThread(ProfileDotClearedEvent event) {
        ScaleTextView textView = (ScaleTextView) getTabRedDot(TAB_PROFILE);
        textView.setRedDotStyle(0);
    }

    public void onEventMainThread(AnswerSendStateEvent event) {
        // An answer send state of 3 sets the profile tab's red-dot style to 1, unless the profile
        // tab is already current.
        if (event.getState() == 3) {
            if (getCurrentTabIndex() != TAB_PROFILE) {
                ScaleTextView textView = (ScaleTextView) getTabRedDot(TAB_PROFILE);
                textView.setRedDotStyle(1);
            }
        }
    }

    /**
     * 显示发布菜单
     */
    public void showPublishMenu() {
        // The popup is built once and reused, and its counts are refreshed on every show. The
        // listener only reports a statistics event per selected index; indexes other than 0, 10,
        // 11 and 12 report nothing.
        if (null == publishMenu) {
            publishMenu = new AddPostPopup(context, 0, 3);
            publishMenu.setListener(new AddPostPopup.OnPostTypeSelectedListener() {
                @Override
                public void onPostTypeSelected(int selectedIndex) {
                    switch (selectedIndex) {
                        case 0:
                            StatService.onEvent(MainTabActivity.this, "AskEveryone_Post", "");
                            break;
                        case 10:
                            StatService.onEvent(MainTabActivity.this, "CreatPost_Post", "");
                            break;
                        case 11:
                            StatService.onEvent(MainTabActivity.this, "ReadilyShare_Post", "");
                            break;
                        case 12:
                            StatService.onEvent(MainTabActivity.this, "AskBigCast_Post", "");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        publishMenu.updateCounts();
        publishMenu.show();
        publishMenu.setWindowAlpha(0.5f);
    }

    /**
     * Broadcasts a NewsFollowChangedEvent on the default EventBus for any subscriber that reacts
     * to follow changes.
     */
    public void postNewsChangedEvent() {
        de.greenrobot.event.EventBus.getDefault().post(new NewsFollowChangedEvent());
    }

    private void setupTabs() {
        try {
            // Tab fragments are placed in content_replace. Publish and mall are added with a null
            // fragment class, and their taps are caught by the click listeners below instead.
            this.footerTabHost.setup(this, getSupportFragmentManager(), R.id.content_replace);
            this.footerTabHost.addTab(this.footerTabHost.newTabSpec(getTabTag(TAB_HOME))
                            .setIndicator(createTabView(R.string.title_index, R.drawable.footer_tab_index)), IndexFrag.class,
                    createTabArgs(R.string.title_index));

            this.footerTabHost.addTab(this.footerTabHost.newTabSpec(getTabTag(TAB_FOLLOW))
                            .setIndicator(createTabView(R.string.index_title_attention, R.drawable.footer_tab_follow)),
                    FollowWebFrag.class, createTabArgs(R.string.index_title_attention));

            this.footerTabHost.addTab(footerTabHost.newTabSpec(getTabTag(TAB_PUBLISH)).setIndicator(createPublishTabView()),
                    null, createTabArgs(R.string.title_public));

            final View mallTabView = createTabView(
                    R.string.title_mall,
                    R.drawable.footer_tab_mall);
            this.footerTabHost.addTab(this.footerTabHost.newTabSpec(getTabTag(TAB_MALL)).setIndicator(mallTabView), null,
                    createTabArgs(R.string.title_mall));

            final View myCenterTabView = createTabView(R.string.title_home, R.drawable.footer_tab_me);
            this.footerTabHost.addTab(footerTabHost.newTabSpec(getTabTag(TAB_PROFILE)).setIndicator(myCenterTabView),
                    ProfileFragment.class, createTabArgs(R.string.title_home));

            // These listeners replace the TabHost's own tap switching. Publish opens the popup,
            // mall opens the mall page, a tap on home while home is current refreshes IndexFrag,
            // and every other tap switches to that tab. So a tap never makes publish or mall the
            // current tab.
            for (int i = 0; i < footerTabHost.getTabWidget().getChildCount(); i++) {
                // index is copied into a final local so each anonymous listener keeps its own tab
                // position.
                final int index = i;
                footerTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (index == TAB_PUBLISH) {
                            showPublishMenu();
                            StatService.onEvent(MainTabActivity.this, "Post_Click", "");
                        } else if (index == TAB_MALL) {

                            PageNavigator.openYouzanMall(context, "");
                            StatService.onEvent(MainTabActivity.this, "YouZan_Click", "");

                        } else if (index == TAB_HOME && TAB_HOME == footerTabHost.getCurrentTab()) {
                            IndexFrag indexFrag = (IndexFrag) getFragment(TAB_HOME);
                            indexFrag.refreshCurrentTab();
                        } else {
                            footerTabHost.setCurrentTab(index);
                        }
                    }
                });
            }

            // On every change, the status bar colour follows the new tab and a statistics event is
            // sent for profile, home or follow. The profile red-dot style is then set from
            // Notice.haveUnreadNews, and refreshBadges recomputes both badges.
            footerTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String tabId) {

                    updateStatusBarColor();

                    if (getTabTag(TAB_PROFILE).equals(tabId)) {
                        StatService.onEvent(MainTabActivity.this, "Profile_Click", "");
                    } else if (getTabTag(TAB_HOME).equals(tabId)) {
                        StatService.onEvent(MainTabActivity.this, "Home_Click", "");
                    } else if (getTabTag(TAB_FOLLOW).equals(tabId)) {
                        StatService.onEvent(MainTabActivity.this, "Follow_Click", "");
                    }

                    ScaleTextView radio_button = (ScaleTextView) getTabRedDot(TAB_PROFILE);
                    Notice notice = DataSupport.findFirst(Notice.class);
                    if (notice != null && notice.haveUnreadNews()) {
                        radio_button.setRedDotStyle(1);
                    } else {
                        radio_button.setRedDotStyle(0);
                    }

                    refreshBadges();

                    invalidateOptionsMenu();
                }
            });

            // Colours the status bar for the current tab before any change event has fired.
            updateStatusBarColor();

            this.footerTabHost.getTabWidget().setDividerDrawable(null);
            // The initial tab comes from the SELECT_TAB_KEY argument, with home as the default
            // passed to getIntArg.
            this.footerTabHost.setCurrentTabByTag(getTabTag(getIntArg(SELECT_TAB_KEY, TAB_HOME)));
        } catch (Exception e) {
            // Any failure while building the tabs is only logged, and the activity keeps running
            // with whatever tabs were added before it.
            Logger.error("init footer tab host error:" + e.getMessage());
        }
    }

    // 根据当前标签设置状态栏颜色
    public void updateStatusBarColor() {
        // Profile gets colour 0, mall reapplies the colour StatusBarUtil currently reports, and
        // every other tab gets #ff8022. Below KitKat the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (this.footerTabHost.getCurrentTab() == TAB_PROFILE) {
                StatusBarUtil.setStatusBarColor(MainTabActivity.this, 0);

            } else if (this.footerTabHost.getCurrentTab() == TAB_MALL) {

                StatusBarUtil.setStatusBarColor(MainTabActivity.this,
                        StatusBarUtil.getStatusBarColor(MainTabActivity.this));

            } else {
                StatusBarUtil.setStatusBarColor(MainTabActivity.this, Color.parseColor("#ff8022"));
            }
        }
    }

    /**
     * Returns the footer_news_radio view inside the tab indicator at tabIdx, for callers to cast.
     * tabIdx must be a position added in setupTabs, 0 through 4.
     */
    private View getTabRedDot(int tabIdx) {
        return this.footerTabHost.getTabWidget().getChildAt(tabIdx).findViewById(R.id.footer_news_radio);
    }

    private BadgeView getTabBadge(View radio_button) {
        View badgeParent = (View) radio_button.getParent();
        return (BadgeView) badgeParent.findViewById(R.id.badge);
    }

    private View createPublishTabView() {
        return getLayoutInflater().inflate(R.layout.item_footer_publicsh_tab_item, null);
    }

    /**
     * Tag format shared by the tab specs, getFragment lookups and the tab-change listener.
     * Example: index 2 gives "footer_tab_i2".
     */
    private String getTabTag(int index) {
        return "footer_tab_i" + index;
    }

    /**
     * Each tab fragment receives its title string under the key "tag".
     */
    private Bundle createTabArgs(int titleResId) {
        Bundle args = new Bundle();
        args.putString("tag", getResources().getString(titleResId));
        return args;
    }

    /**
     * The indicator is inflated without a parent. Its footer_news_radio text view gets the title
     * and a top icon, and getTabRedDot later finds that same view.
     */
    private View createTabView(int titleResId, int iconResId) {
        View indicator = getLayoutInflater().inflate(R.layout.item_footer_tab_item, null);
        ScaleTextView newsRadio = (ScaleTextView) indicator.findViewById(R.id.footer_news_radio);

        newsRadio.setText(titleResId);
        newsRadio.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        return indicator;
    }

    /**
     * AndroidAnnotations binds this handler to the menu_add_post item. It opens the same publish
     * popup as the publish tab.
     */
    @org.androidannotations.annotations.OptionsItem(R.id.menu_add_post)
    void onAddPostMenuClick() {
        showPublishMenu();
    }

    /**
     * Loads the stored online user into MainApp only when MainApp reports no login. A logged-in
     * app keeps its current user.
     */
    private void loadUserInfo() {
        if (!this.app.isLoggedIn()) {
            this.app.setUserInfo(UserInfoDao.findOnlineUser());
        }
    }

    boolean upgradeChecked = false;

    /**
     * 检测更新
     */
    private void checkUpgrade() {
        // Asks the server at most once per five days: the time since lastUpdateTime must exceed
        // 432,000,000 ms. Example: 3 days after the saved time it returns early; 6 days after, it
        // sends the request.
        final AppSettings settings = this.app.getDataManager();

        long lastUpdateTime = settings.getLastUpdateTime().get();

        long nowTime = System.currentTimeMillis();
        long elapsedMs = (nowTime - lastUpdateTime);

        // 86400000 * 5 is computed in int and equals 432,000,000, below int's limit, before it is
        // widened to long.
        long fiveDaysMs = 86400000 * 5;
        if (elapsedMs <= fiveDaysMs) {
            Logger.debug("not reach the upgrade time yet.");
            return;
        }

        UpgradePkgApi upgradePkgApi = new UpgradePkgApi();
        upgradePkgApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                UpgradePojo upgradePojo = (UpgradePojo) data;
                handleUpgrade(upgradePojo);
            }

            @Override
            public void onFailure(Exception exception) {
                Logger.error("upgrade package server error:" + exception.getMessage());
            }

            void handleUpgrade(UpgradePojo upgradePojo) {
                Intent localIntent = new Intent("local.UPGRADE_APP_ACTION");
                localIntent.putExtra("upgradePojo", upgradePojo);
                // Only a response with a new version is broadcast locally, carrying the
                // UpgradePojo under "upgradePojo". The five-day timer restarts only when isForce
                // is 0. A forced upgrade, or a reply without a new version, leaves the saved time
                // unchanged, so the next call asks the server again.
                if (upgradePojo.existNew == 1) {
                    if (upgradePojo.isForce == 0) {
                        settings.snapshot().getLastUpdateTime()
                                .put(System.currentTimeMillis())
                                .apply();
                    }

                    android.support.v4.content.LocalBroadcastManager.getInstance(MainTabActivity.this)
                            .sendBroadcast(localIntent);
                }
            }
        });
    }

    /**
     * 请求关键词拦截
     */
    private void syncFilterWords() {
        // Syncs at most once per ONE_DAY_MS. On success the stored words are deleted, rebuilt from
        // the response, handed to MainApp and saved, and then the sync time is stamped. A failed
        // request leaves the old words and the old timestamp, so the next launch tries again.
        long lastSyncFilterWordTime = this.prefs.getLastSyncFilterWordTime().get();
        if (System.currentTimeMillis() - lastSyncFilterWordTime <= this.ONE_DAY_MS) {
            return;
        }

        FilterWordsRequest request = new FilterWordsRequest();
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                PagedList<String> filterWords = (PagedList<String>) data;
                this.handleFilterWords(filterWords);
            }

            @Override
            public void onFailure(Exception exception) {
            }

            void handleFilterWords(PagedList<String> filterWords) {
                DataSupport.deleteAll(FilterWord.class);
                List<String> ws = filterWords.list;
                CopyOnWriteArrayList<FilterWord> torrWords = new CopyOnWriteArrayList<FilterWord>();
                for (String wd : ws) {
                    FilterWord fwd = new FilterWord();
                    fwd.setContent(wd);
                    torrWords.add(fwd);
                }

                MainTabActivity.this.app.setFilterWords(torrWords);

                // A save failure is only logged. The list already handed to MainApp is kept, and
                // the sync time below is still stamped.
                try {
                    DataSupport.saveAll(torrWords);
                } catch (Exception e) {
                    Logger.error("DataSupport.saveAll(filterWords) error:" + e.getMessage());
                }

                prefs.snapshot().getLastSyncFilterWordTime().put(System.currentTimeMillis())
                        .apply();
            }
        });
    }

    /**
     * Scans five draft flags in a fixed order: default post, readily post, default comment,
     * readily comment, activity post. It shows one continue-editing dialog for the first flag
     * equal to 1 whose draft is found. Posts also need a postBarId above -1, while comments only
     * need to exist. Any exception is logged and ends the scan.
     */
    private void checkPendingPosts() {
        try {
            int isAddDefaultPostNormalExit = (Integer) this.prefs.getAddPostIsNormalExit().get();
            if (isAddDefaultPostNormalExit == 1) {
                Post post = PostDao.getValidDefaultPost();
                if (post != null && post.getPostBarId() > -1) {
                    showContinueEditDialog(post.getPostBarId(), 0, 0, 0, "", 1);
                    return;
                }
            }

            int isAddReadilyPostNormalExit = (Integer) this.prefs.getAddReadilyPostIsNormalExit()
                    .get();
            if (isAddReadilyPostNormalExit == 1) {
                Post post = PostDao.findPostOfTypeSafely(2);
                if (post != null && post.getPostBarId() > -1) {
                    showContinueEditDialog(post.getPostBarId(), 0, 0, 0, "", 2);
                    return;
                }
            }

            int isAddDefaultCommentNormalExit = (Integer) this.prefs.getAddCommentIsNormalExit().get();
            if (isAddDefaultCommentNormalExit == 1) {
                Comment comment = CommentDao.findLastByPostType(1);
                if (comment != null) {
                    showContinueEditDialog(comment.getPostBarId(), comment.getPostId(),
                            comment.getCommentId(), comment.getFloor(), comment.getNickName(), 3);
                    return;
                }
            }

            int isAddReadilyCommentNormalExit = (Integer) this.prefs.getAddReadilyCommentIsNormalExit()
                    .get();
            if (isAddReadilyCommentNormalExit == 1) {
                Comment comment = CommentDao.findLastByPostType(2);
                if (comment != null) {
                    showContinueEditDialog(comment.getPostBarId(), comment.getPostId(),
                            comment.getCommentId(), comment.getFloor(), comment.getNickName(), 4);
                    return;
                }
            }

            int isAddActivityPostIsNormalExit = (Integer) this.prefs.getAddActivityPostIsNormalExit()
                    .get();
            if (isAddActivityPostIsNormalExit == 1) {
                Post post = PostDao.findPostOfTypeSafely(5);
                if (post != null && post.getPostBarId() > -1) {
                    this.showContinueEditDialog(post.getPostBarId(), 0, 0, 0, "", 5);
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * type chooses the tip text: 1 post, 2 readily post, 3 and 4 reply, 5 activity post. For 7 and
     * 8 no text is chosen and the tip stays empty. Every branch of both listeners clears the draft
     * flag for its type, with 7 and 8 clearing the activity-post flag.
     */
    private void showContinueEditDialog(final int postBarId, final long postId, final long commentId,
                                        final int floor, final String nickName, final int type) {
        String tip = "";
        if (type == 1) {
            tip = getResString(R.string.post_prompt_continue_edit_tip);
        } else if (type == 2) {
            tip = getResString(R.string.readily_prompt_continue_edit_tip);
        } else if (type == 3 || type == 4) {
            tip = getResString(R.string.reply_prompt_continue_edit_tip);
        } else if (type == 5) {
            tip = getResString(R.string.post_activity_prompt_continue_edit_tip);
        } else if (type == 5) {
            tip = getResString(R.string.post_prompt_shot_exist_tip);
        } else if (type == 5) {
            tip = getResString(R.string.post_prompt_others_exist_tip);
        }

        ConfirmDialog dialog = ConfirmDialog.newInstance(tip,
                getResString(R.string.control_no), getResString(R.string.control_yes), false);
        // The confirm action only clears the flag, so the draft is not offered again and no editor
        // opens.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    prefs.snapshot().getAddPostIsNormalExit().put(0).apply();
                } else if (type == 2) {
                    prefs.snapshot().getAddReadilyPostIsNormalExit().put(0).apply();
                } else if (type == 3) {
                    prefs.snapshot().getAddCommentIsNormalExit().put(0).apply();
                } else if (type == 4) {
                    prefs.snapshot().getAddReadilyCommentIsNormalExit().put(0).apply();
                } else if (type == 5) {
                    prefs.snapshot().getAddActivityPostIsNormalExit().put(0).apply();
                } else if (type == 7) {
                    prefs.snapshot().getAddActivityPostIsNormalExit().put(0).apply();
                } else if (type == 8) {
                    prefs.snapshot().getAddActivityPostIsNormalExit().put(0).apply();
                }
            }
        });
        // The cancel action reopens the matching editor with the saved ids, then clears the flag.
        // Types 7 and 8 open the ask page of that type.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    PageNavigator.openAddPostDefault(MainTabActivity.this, postBarId);
                    prefs.snapshot().getAddPostIsNormalExit().put(0).apply();
                } else if (type == 2) {
                    PageNavigator.openAddReadilyPostDefault(MainTabActivity.this, postBarId);
                    prefs.snapshot().getAddReadilyPostIsNormalExit().put(0).apply();
                } else if (type == 3) {
                    PageNavigator.openAddComment(MainTabActivity.this, postBarId, postId,
                            commentId, floor);
                    prefs.snapshot().getAddCommentIsNormalExit().put(0).apply();
                } else if (type == 4) {
                    PageNavigator.openAddReadilyComment(MainTabActivity.this, postBarId, postId,
                            commentId, nickName);
                    prefs.snapshot().getAddReadilyCommentIsNormalExit().put(0).apply();
                } else if (type == 5) {
                    PageNavigator.openAddPostWithCircle(context, postBarId, 0, 5);
                    prefs.snapshot().getAddActivityPostIsNormalExit().put(0).apply();
                } else if (type == 7) {
                    PageNavigator.openAskForQuestionByType(MainTabActivity.this.context, 7);
                    prefs.snapshot().getAddActivityPostIsNormalExit().put(0).apply();
                } else if (type == 8) {
                    PageNavigator.openAskForQuestionByType(MainTabActivity.this.context, 8);
                    prefs.snapshot().getAddActivityPostIsNormalExit().put(0).apply();
                }
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Both actions refresh the badges and post a NoticeCountChangedEvent. The receiver is unregistered in
     * onDestroy.
     */
    private class NewsChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.penke.djcars.MY_NEWS_CHANGE_ACTION".equals(action)) {
                refreshBadges();
                de.greenrobot.event.EventBus.getDefault().post(new NoticeCountChangedEvent());
            }

            if ("com.penke.djcars.MY_NEWS_KOL_OPEN_ACTION".equals(action)) {
                refreshBadges();
                de.greenrobot.event.EventBus.getDefault().post(new NoticeCountChangedEvent());
            }
        }
    }

    public int getCurrentTabIndex() {
        return footerTabHost.getCurrentTab();
    }

    /**
     * Looks the fragment up by its tab tag. findFragmentByTag returns null for a tab whose
     * fragment was never created, such as publish or mall.
     */
    public Fragment getFragment(int tabIdx) {
        return getSupportFragmentManager().findFragmentByTag(getTabTag(tabIdx));
    }

    /**
     * 按登录方式上报百度统计事件
     */
    private void logLoginType() {
        // Login types 10 to 13 map to named statistics events. Any other value still sends an
        // event, with an empty name.
        String eventName = "";
        int loginBy = prefs.getUserLoginBy().get();
        switch (loginBy) {
            case 10:
                eventName = "WeChatlogin";
                break;
            case 11:
                eventName = "QQlogin";
                break;
            case 12:
                eventName = "Weibologin";
                break;
            case 13:
                eventName = "Phonelogin";
                break;
        }
        StatService.onEvent(context, eventName, "");
    }

    /**
     * 从服务器获取商城链接并保存
     */
    private void loadShopUrls() {
        // Runs on every creation with no time limit. On success both links are written in one
        // preference edit, and a failure keeps the links saved earlier.
        new MallUrlRequest().send(new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                ShopLinks urls = (ShopLinks) data;
                this.handleShopLinks(urls);
            }

            @Override
            public void onFailure(Exception exception) {
            }

            void handleShopLinks(ShopLinks urls) {
                prefs.snapshot().getTaobaoUrl()
                        .put(urls.getTaobaoUrl()).getYouzanUrl()
                        .put(urls.getYouzanUrl()).apply();
            }

        });
    }

}
