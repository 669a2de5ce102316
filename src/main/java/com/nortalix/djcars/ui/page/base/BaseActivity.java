/*
 * Base Activity for the app's pages. It wraps each page layout in a shared toolbar shell, keeps
 * lifecycle flags and a static list of open activities, and offers toast, loading, login and
 * mobile-data dialogs. onCreate registers one local broadcast receiver for the upgrade and
 * download-progress actions and subscribes to EventBus; onDestroy undoes both and disposes the
 * voice player. The upgrade flow runs from the upgrade broadcast to a dialog, then
 * DownloadService, then progress broadcasts, then an install prompt. Before replying, the code
 * checks the first stored Comment's publish status, then opens the page's reply input or navigates
 * to a detail page.
 */
package com.nortalix.djcars.ui.page.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.veltelio.MLinkAPIFactory;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.CommentEvent;
import com.nortalix.djcars.event.PageLeftEvent;
import com.nortalix.djcars.event.SessionRejectedEvent;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.db.dao.CommentDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.SystemInfoDao;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ArgValueProvider;
import com.nortalix.djcars.remote.pojo.UpgradePojo;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.service.DownloadService;
import com.nortalix.djcars.service.voice.VoiceController;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.dialog.UpgradeDialog;
import com.nortalix.djcars.ui.page.AskAllAnswerDetailPage;
import com.nortalix.djcars.ui.page.CheWenCommentHost;
import com.nortalix.djcars.ui.page.CommentMenuPage;
import com.nortalix.djcars.ui.page.LoginPage_;
import com.nortalix.djcars.ui.page.PostDetailPage;
import com.nortalix.djcars.ui.page.QaKolDetailActivity;
import com.nortalix.djcars.ui.page.ReadilyDetailPage;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.util.AppInfo;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.easeui.EaseChatHelper;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;

import org.litepal.crud.DataSupport;

public class BaseActivity extends AppCompatActivity implements Handler.Callback, ArgValueProvider {

    // 所有打开的Activity
    public static LinkedList<Activity> activityStack = new LinkedList<>();
    /**
     * Values that forceUpdateFlag and the pojo's isForce are compared against; the code itself
     * tests the literal 1 rather than these constants.
     */
    public static final int TYPE_NORMAL = 0;     //正常提示升级
    public static final int TYPE_FORCE = 1;     //强制升级

    /**
     * Static, so every BaseActivity instance shares it. The upgrade broadcast or a confirmed
     * forced upgrade writes it. Download-progress handling in any open page reads it to decide
     * whether to show the install prompt.
     */
    private static int forceUpdateFlag;//记录当前是否是强制更新
    /**
     * Vertical shift subtracted from forwarded touch coordinates in onTouchEvent. It lets a web
     * view that sits below other content receive events in its own coordinate space.
     */
    private int touchOffsetY;
    /**
     * Set in onPause and cleared in onResume. Broadcasts that arrive while it is true are ignored
     * by handleBroadcast.
     */
    protected boolean paused;
    /**
     * True from onSaveInstanceState or onStop until the next onCreate or onResume. While true,
     * back presses and key-down events are swallowed so no fragment transaction runs after state
     * was saved.
     */
    private boolean stopped;

    /**
     * The handler dispatches to this activity's handleMessage. The base version returns false, so
     * subclasses override it to act on posted messages. onEventMainThread for session rejection
     * also uses it for a delayed post.
     */
    protected final Handler handler = new Handler(this);
    /**
     * Read only when a base layout is built, so setShowToolbar must be called before
     * setContentView to take effect.
     */
    private boolean showToolbar = true;
    public boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Builds the page title as a single-line, ellipsized TextView added inside the toolbar from
     * page_base. It installs the toolbar as the support action bar, so the back arrow reaches
     * onOptionsItemSelected as android.R.id.home. It expects page_base to already be the content
     * view.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = new TextView(this);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleView.setLayoutParams(params);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(getResources().getColor(R.color.text_color_black_21));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_title_text_size));
        titleView.setGravity(Gravity.LEFT);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        toolbar.addView(titleView);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_new);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * When true, setContentView nests the page inside page_base's root_layout with the toolbar;
     * when false, the page view becomes the whole content.
     */
    private boolean useBaseLayout = true;

    /**
     * Sets the layout mode and inflates in one call. The flag stays set for any later
     * setContentView on this activity.
     */
    public void setContentViewWithBase(int layoutResID, boolean useBase) {
        useBaseLayout = useBase;
        setContentView(layoutResID);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The resource is inflated with a null parent and then handed to setContentView2, so the
        // base-layout decision is made in one place for resource IDs.
        setContentView2(View.inflate(this, layoutResID, null));
    }

    /**
     * With the base layout, the shell is set first and the page view is added to root_layout
     * filling it. The toolbar is then set up or hidden. initToolbar must come after
     * super.setContentView because it looks up R.id.toolbar inside page_base.
     */
    public void setContentView2(View view) {

        if (useBaseLayout) {
            super.setContentView(R.layout.page_base);
            LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
            if (rootLayout != null) {
                rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The up arrow is enabled only when the toolbar is shown. When hidden, the toolbar
                // view stays in the layout with GONE visibility.
                if (showToolbar) {
                    initToolbar();
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    }
                } else {
                    findViewById(R.id.toolbar).setVisibility(View.GONE);
                }
            }
        } else {
            super.setContentView(view);
        }
    }


    /**
     * Same steps as setContentView2, for callers passing a View directly. A change to one should
     * be mirrored in the other.
     */
    @Override
    public void setContentView(View view) {
        if (useBaseLayout) {
            super.setContentView(R.layout.page_base);
            LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
            if (rootLayout != null) {
                rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (showToolbar) {
                    initToolbar();
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    }
                } else {
                    findViewById(R.id.toolbar).setVisibility(View.GONE);
                }
            }
        } else {
            super.setContentView(view);
        }
    }

    /**
     * Affects only the next setContentView call; a toolbar that is already built is not removed.
     */
    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public void setUseBaseLayout(boolean useBaseLayout) {
        this.useBaseLayout = useBaseLayout;
    }

    /**
     * Re-centres the title on the screen, not within the toolbar, by left padding. For example,
     * text width 200, screen width 1080 and titleView left 120 give (1080 - 200) / 2 - 120 = 320
     * px of padding. It runs each time the menu is prepared, so title changes are followed by a
     * later invalidateOptionsMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (titleView != null) {
            float width = titleView.getPaint().measureText(titleView.getText().toString());
            int screenWidth = DeviceUtils.getScreenSize()[0];
            int shiftX = (int) ((screenWidth - width) / 2 - titleView.getLeft());
            titleView.setPadding(shiftX, 0, 0, 0);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The toolbar's navigation icon arrives as android.R.id.home and is routed through
     * onBackPressed. That way the stopped guard and subclass back handling also apply to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Parameterless hook used for pause and resume callbacks.
     */
    public interface VoidCallback {
        void call();
    }

    /**
     * Lets outside code receive onActivityResult without subclassing. It is called before super
     * and the share SDK see the result.
     */
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Web view that currently receives forwarded move events. It is set by setWebView and cleared
     * by any non-move action in dispatchTouchEvent or onTouchEvent.
     */
    private BaseWebView webView;

    /**
     * Reads any Serializable extra from the launching Intent and returns its String.valueOf form.
     * A missing extra becomes "", and an Integer extra 5 yields "5".
     */
    @Override
    public String getArgValue(String argName) {
        Serializable val = getIntent().getSerializableExtra(argName);
        if (val == null) {
            val = "";
        }
        return String.valueOf(val);
    }

    protected String getStringArg(String argName) {
        return getIntent().getStringExtra(argName);
    }

    /**
     * The extra must have been put as an Integer. Any other Serializable type fails the cast, and
     * absence returns defaultValue.
     */
    protected int getIntArg(String name, int defaultValue) {
        Serializable value = getIntent().getSerializableExtra(name);
        return value == null ? defaultValue : (Integer) value;
    }

    /**
     * Same as getIntArg, but the extra must have been stored as a Long.
     */
    public long getLongArg(String name, long defaultValue) {
        Serializable value = getIntent().getSerializableExtra(name);
        return value == null ? defaultValue : (Long) value;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void finish() {
        if (!isFinishing()) {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * One receiver instance serves every action registered through registerAction. onDestroy
     * unregisters it once for all of them.
     */
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;

    protected Context context;
    protected Toolbar toolbar;
    protected TextView titleView;


    /**
     * context is set before anything else so inner listeners and the reply code can use it.
     * localBroadcastManager must be set before registerAction, which uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Added here and removed in onDestroy. finishAllActivities walks this list.
        activityStack.add(this);
        // Both actions land in handleBroadcast. Subclasses may register more actions through
        // registerAction after super.onCreate.
        registerAction("local.UPGRADE_APP_ACTION");
        registerAction("com.penke.djcars.action.UPDATE_UI_ACTION");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Subscribes the onEventMainThread methods below to the default EventBus. The matching
        // unregister is in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
        stopped = false;
    }


    /**
     * Subclasses return false to skip the MLink routing in onRestart.
     */
    protected boolean isMLinkEnabled() {
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isMLinkEnabled()) {
            return;
        }
        //在onRestart()方法中获取mlink链接跳转
        Uri uri = getIntent().getData();
        if (uri != null) {
            //获取到uri，可以进行自定义跳转
            MLinkAPIFactory.createAPI(getApplicationContext()).router(uri);

        } else {
            //没有跳转，进行yyb匹配
            MLinkAPIFactory.createAPI(getApplicationContext()).checkYYB();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 状态已保存, 之后不再处理返回键
        if (Build.VERSION.SDK_INT >= 11) {
            stopped = true;
        }
    }

    /**
     * Lazily creates the shared receiver, then adds a filter for one more action. Calling it twice
     * with the same action registers the receiver twice for that action.
     */
    protected void registerAction(String action) {
        initReceiver();
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(action));
    }

    /**
     * The receiver is created only once and only forwards to handleBroadcast, so subclasses
     * override handleBroadcast to react to their own actions.
     */
    private void initReceiver() {
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseActivity.this.handleBroadcast(context, intent);
                }
            };
        }
    }

    /**
     * Writes the shared static flag, which affects every open page's handling of later download
     * broadcasts.
     */
    public void setForceUpdateFlag(int flag) {
        BaseActivity.forceUpdateFlag = flag;
    }

    /**
     * Handles two actions, and neither is handled while paused, so only the visible page reacts.
     * The upgrade action shows an upgrade dialog at most once until one of its buttons resets
     * upgradeDialogShowing. The UI-update action drives the progress dialog and the install prompt
     * from its flag extra.
     */
    protected void handleBroadcast(final Context context, Intent intent) {
        String action = intent.getAction();
        if ("local.UPGRADE_APP_ACTION".equals(action) && !paused) {
            final UpgradePojo pojo = (UpgradePojo) intent.getParcelableExtra("upgradePojo");
            // The pojo's force value is stored in the static flag before any dialog decision, so
            // later download broadcasts see it even if no dialog is shown.
            forceUpdateFlag = pojo.isForce;
            // Each guard must hold to show a dialog: no dialog already showing, the context not
            // restricted, and the activity not finishing.
            if (!upgradeDialogShowing) {
                if (!isRestricted() && !isFinishing()) {
                    if(upgradeProgressDialog == null){
                        upgradeDialog = createUpgradeDialog(pojo);
                    }
                    upgradeDialog.showDialog(getSupportFragmentManager());
                    upgradeDialogShowing = true;
                }
            }
        }
        // Only broadcasts whose id extra is 0 (also the default when missing) are handled. The
        // flag extra selects the step, and other flags fall to default and do nothing.
        if (("com.penke.djcars.action.UPDATE_UI_ACTION".equals(action)) && !paused) {
            int flag = intent.getIntExtra("flag", 0);
            int id = intent.getIntExtra("id", 0);
            if (id == 0) {
                switch (flag) {
                    // Flag 10 carries a progress extra. For example, progress 42 sets the progress
                    // dialog text to the downloaded string followed by " 42 %". Nothing happens if
                    // the dialog is absent or hidden.
                    case 10:
                        int progress = intent.getIntExtra("progress", 0);
                        if (upgradeProgressDialog != null && upgradeProgressDialog.isShowing()) {
                            upgradeProgressDialog.setMessageText(getResString(R.string.download_downloaded) + " " + progress + " %");
                        }
                        break;
                    // Flag 11 closes the progress dialog. Only when the shared flag is 1 does it
                    // show a confirm dialog that installs the downloaded APK or, on cancel, exits
                    // the app.
                    case 11:
                        if (upgradeProgressDialog != null && upgradeProgressDialog.isShowing()) {
                            upgradeProgressDialog.dismiss();
                        }
                        if(forceUpdateFlag == 1){
                            // Orientation is locked to portrait while the install prompt is up,
                            // and the confirm handler unlocks it after starting the installer.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getResString(R.string.state_force_update));
                            confirmDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The APK path from FileStorage is exposed through the app's
                                    // FileProvider authority. The read-URI grant lets the package
                                    // installer open it, and NEW_TASK starts the installer in its
                                    // own task.
                                    Uri apkUri = FileProvider.getUriForFile(BaseActivity.this, "com.nortalix.djcars.fileprovider", new File(FileStorage.apkFile(BaseActivity.this.getPackageName()).path));
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加读取权限
                                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                    BaseActivity.this.startActivity(intent);
                                    BaseActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                }
                            });
                            confirmDialog.setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cancelling a forced install finishes every tracked activity
                                    // and ends the process through exitApp.
                                    BaseActivity.this.exitApp();
                                }
                            });
                            if (!context.isRestricted() && !isFinishing()) {
                                confirmDialog.showDialog(getSupportFragmentManager());
                            }
                        }
                        break;
                    // Flag 14 applies only when the shared flag is 1. It closes the progress
                    // dialog and shows the stored upgrade dialog again so the user can retry.
                    case 14:
                        if(forceUpdateFlag == 1){
                            if(upgradeProgressDialog != null)
                                upgradeProgressDialog.dismiss();
                            if (upgradeDialog != null)
                                upgradeDialog.showDialog(getSupportFragmentManager());
                        }

                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Guards against stacking upgrade dialogs. It is set when the dialog is shown and cleared only
     * in the dialog's button listeners.
     */
    private boolean upgradeDialogShowing;
    private UpgradeDialog upgradeDialog;
    private LoadingDialog upgradeProgressDialog;

    /**
     * Forced upgrades get only a confirm listener: it starts the download, stores the force flag
     * and shows a non-cancelable progress dialog that later broadcasts update. Normal upgrades
     * start the download on confirm and just clear the showing flag on cancel.
     */
    private UpgradeDialog createUpgradeDialog(final UpgradePojo pojo) {
        UpgradeDialog upgradeDialog;
        upgradeDialog = UpgradeDialog.newInstance(pojo);
        if (pojo.isForce.intValue() == 1) {
            upgradeDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Id 0 matches the id checked in handleBroadcast, so this download's progress
                    // broadcasts reach the progress dialog.
                    DownloadService.startDownloadWithIcon(BaseActivity.this, 0, getResString(R.string.app_updating), getPackageName(), pojo.downUrl, null);
                    setForceUpdateFlag(pojo.isForce.intValue());
                    if (pojo.isForce.intValue() == 1) {
                        // The progress dialog is created once per activity and reused for later
                        // attempts. onDestroy dismisses it.
                        if (upgradeProgressDialog == null) {
                            upgradeProgressDialog = new LoadingDialog(false, BaseActivity.this, false);
                        }
                        upgradeProgressDialog.show();
                    }
                    upgradeDialogShowing = false;
                }
            });
        } else {
            // A normal upgrade downloads without a progress dialog, so the flag 10, 11 and 14
            // broadcasts have no progress dialog to act on here.
            upgradeDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadService.startDownloadWithIcon(BaseActivity.this, 0, getResString(R.string.app_updating), getPackageName(), pojo.downUrl, null);
                    upgradeDialogShowing = false;
                }
            });
            upgradeDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    upgradeDialogShowing = false;
                }
            });
        }
        return upgradeDialog;
    }

    /**
     * 返回false时, 页面暂停后不会从应用中移除当前页面的记录
     */
    protected boolean shouldReleaseOnPause() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        MainApp app = MainApp.getInstance();
        if (shouldReleaseOnPause()) {
            app.removeCurrentActivity(this);
        }
        app.setAppVisible(false);
        StatService.onPause(this);
        // The pause callback runs after app visibility and statistics are updated, so it sees the
        // app as hidden.
        if (pauseCallback != null) {
            pauseCallback.call();
        }
        // voiceLock serialises access to voicePlayer between this UI thread and the background
        // tasks started by startVoiceTask.
        synchronized (voiceLock) {
            if (voicePlayer != null) {
                voicePlayer.stopPlayback();
                voicePlayer.notifyJs();
            }
        }
    }

    /**
     * Lock object guarding voicePlayer and voiceDisposed.
     */
    private final Object voiceLock = new Object();
    /**
     * Set once in onDestroy under the lock. Voice tasks check it so they never create a new player
     * for a destroyed activity.
     */
    private boolean voiceDisposed;
    private VoiceController voicePlayer;

    /**
     * Each slot holds one callback; a new setter call replaces the previous one.
     */
    private VoidCallback pauseCallback;
    private VoidCallback resumeCallback;

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        paused = false;
        MainApp app = MainApp.getInstance();
        app.setCurrentActivity(this);
        app.setAppVisible(true);
        StatService.onResume(this);
        if (resumeCallback != null) {
            resumeCallback.call();
        }
    }

    /**
     * 已登记WebView时, 把滑动事件转交给它处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN and every other non-move action clear webView and go through normal
        // dispatch. So setWebView must be called during a gesture, after its down event, to
        // capture that gesture's following moves. A captured move is handed to onTouchEvent and
        // reported as consumed.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (webView != null) {
                    onTouchEvent(ev);
                    return true;
                }
                break;
            default:
                webView = null;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Set by the page to match how far the web view is shifted down from the activity's origin.
     */
    public void setTouchOffsetY(int offsetY) {
        touchOffsetY = offsetY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed;
        if (webView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    webView.forwardTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            MotionEvent.ACTION_MOVE, event.getX(), event.getY() - touchOffsetY, event.getMetaState()));
                    break;
                default:
                    webView.forwardTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            event.getAction(), event.getX(), event.getY() - touchOffsetY, event.getMetaState()));
                    webView = null;
                    break;
            }
            consumed = false;
        } else {
            consumed = super.onTouchEvent(event);
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {
        // The stopped check keeps a back press after onSaveInstanceState from triggering fragment
        // state loss.
        if (stopped) {
            return;//防止状态丢失
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return !stopped ? super.onKeyDown(keyCode, event) : true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    public void setWebView(BaseWebView view) {
        webView = view;
    }

    public BaseWebView getWebView() {
        return webView;
    }


    @Override
    protected void onDestroy() {
        activityStack.remove(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (upgradeProgressDialog != null) {
            upgradeProgressDialog.dismiss();
        }
        if (broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        synchronized (voiceLock) {
            voiceDisposed = true;
            if (voicePlayer != null) {
                voicePlayer.dispose();
            }
        }
        super.onDestroy();
    }

    /**
     * 复制文本到剪贴板
     *
     * @param text
     */
    public void copyToClipboard(String text) {

        // The text is used as both the clip label and its content. The success toast is shown even
        // when the clipboard call throws and only the error is logged.
        try {
            ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(text, text));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        showToast("复制成功");
    }


    /**
     * Calls finish on every tracked activity, then empties the list. The later onDestroy removals
     * find nothing left to remove.
     */
    protected void finishAllActivities() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 如果还没有登录则弹出登录界面
     *
     * @return 如果还没有登录则返回true, 否则返回false
     */
    public boolean redirectIfNotLogin() {
        // Returns true whenever the user is not logged in, after handing login handling to
        // PageNavigator.checkLoginIntercept.
        boolean redirected = false;
        MainApp application = MainApp.getInstance();
        if (!application.isLoggedIn()) {
            PageNavigator.checkLoginIntercept(this, false);
            redirected = true;
        }
        return redirected;
    }

    /**
     * 退出应用程序
     */
    protected void exitApp() {
        // Finishes all tracked activities and then ends the process immediately, so their
        // onDestroy may never run.
        finishAllActivities();
        System.exit(0);
    }

    /**
     * 显示toast信息
     *
     * @param msg 提示内容
     */
    protected void showToast(final String msg) {
        ToastUtils.showToast(this, msg);
    }

    protected void showToastWithGravity(final String msg, final int yOffset) {
        ToastUtils.showToastAt(this, msg, Gravity.CENTER, yOffset);
    }

    /**
     * 显示toast信息
     *
     * @param resId 资源id
     */
    protected void showToastById(final int resId) {
        showToast(getResString(resId));
    }

    /**
     * 提示网络异常
     */
    protected void showNetworkError() {
        // Chooses between the no-network text and the generic network-state text depending on
        // current connectivity.
        if (!DeviceUtils.isNetworkAvailable()) {
            showToast(getResString(R.string.state_network_unavailable));
        } else {
            showToast(getResString(R.string.report_cause_net_state));
        }
    }

    public void showRequestError(final Exception error) {
        showRequestErrorWithMessage(error, "");
    }

    public void showRequestMessage(final String message) {
        showRequestErrorWithMessage(null, message);
    }

    /**
     * 提示请求错误
     *
     * @param error
     */
    protected void showRequestErrorWithMessage(final Exception error, final String message) {
        // Priority: no network first, then a non-empty message, then an ApiException's own
        // message, then the generic network text. An ApiException whose message is exactly "sid is
        // invalid" shows no toast at all, and the session-rejection event handles that case.
        if (!DeviceUtils.isNetworkAvailable()) {
            showToast(getResString(R.string.state_network_unavailable));
        } else if (!TextUtils.isEmpty(message)) {
            showToast(message);
        } else if (error instanceof ApiException) {
            String exceptionMessage = error.getMessage();
            if (TextUtils.isEmpty(exceptionMessage)) {
                showToast(getResString(R.string.report_cause_net_state));
            } else {
                if (!exceptionMessage.equals("sid is invalid")) {
                    showToast(exceptionMessage);
                }
            }
        } else {
            showToast(getResString(R.string.report_cause_net_state));
        }
    }

    /**
     * 提示服务器没启动
     */
    protected void showServerDown() {
        // Same connectivity split as showNetworkError, with the server-down text as the connected
        // case.
        if (!DeviceUtils.isNetworkAvailable()) {
            showToast(getResString(R.string.state_network_unavailable));
        } else {
            showToast(getResString(R.string.state_server_is_down));
        }
    }

    public void showServerError(final Exception error) {
        showServerErrorWithMessage(error, "");
    }

    public void showServerMessage(final String message) {
        showServerErrorWithMessage(null, message);
    }

    /**
     * Same priority as showRequestErrorWithMessage, but the fallback and empty-message cases show
     * the server-down text.
     */
    protected void showServerErrorWithMessage(final Exception error, final String message) {
        if (!DeviceUtils.isNetworkAvailable()) {
            showToast(getResString(R.string.state_network_unavailable));
        } else if (!TextUtils.isEmpty(message)) {
            showToast(message);
        } else if (error instanceof ApiException) {
            String exceptionMessage = error.getMessage();
            if (TextUtils.isEmpty(exceptionMessage)) {
                showToast(getResString(R.string.state_server_is_down));
            } else {
                if (!exceptionMessage.equals("sid is invalid")) {
                    showToast(exceptionMessage);
                }
            }
        } else {
            showToast(getResString(R.string.state_server_is_down));
        }
    }

    /**
     * 获取字符资源
     *
     * @param resId 字符的资源id
     * @return 字符串
     */
    public String getResString(final int resId) {
        return getString(resId);
    }

    public String getFormattedString(final int resId, final Object... args) {
        return getString(resId, args);
    }

    /**
     * 加载中的对话框
     */
    protected LoadingDialog loadingDialog;

    /**
     * Does nothing unless the dialog exists and is showing. On API 24 and above it dismisses the
     * dialog; below that it only hides it, so the same instance can be shown again.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (Build.VERSION.SDK_INT >= 24) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.hide();
            }
        }
    }

    /**
     * 显示加载中的对话框
     *
     * @param cancelable 能否关闭
     */
    public void showLoading(boolean cancelable) {
        // The dialog is built once per activity, so cancelable applies only to the first call and
        // later values are ignored. Showing is skipped while the activity is finishing.
        if (null == loadingDialog)
            loadingDialog = new LoadingDialog(this, cancelable);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * 显示加载中的对话框
     */
    public void showLoadingWithFlags(boolean cancelable, boolean cancelAll) {
        // Shares the same loadingDialog field as showLoading. Whichever method runs first fixes
        // the dialog's flags for the activity's lifetime.
        if (null == loadingDialog)
            loadingDialog = new LoadingDialog(this, cancelable, cancelAll);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * toast提示, 位置参数不起作用
     *
     * @param location 位置
     * @param message  内容
     */
    public void showToastResWithGravity(int location, int message) {
        showToastAt(location, getResString(message));
    }

    /**
     * toast提示, 位置参数不起作用
     *
     * @param location 位置
     * @param message  内容
     */
    public void showToastAt(int location, String message) {
        showToast(message);
    }

    /**
     * Only one callback is kept; setting a new one replaces the old, and null stops delivery.
     */
    public void setActivityResultCallback(ActivityResultCallback callback) {
        activityResultCallback = callback;
    }

    public void setPauseCallback(VoidCallback pauseCallback) {
        this.pauseCallback = pauseCallback;
    }

    public void setResumeCallback(VoidCallback callback) {
        resumeCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public CharSequence getResText(int resId) {
        // Above API 8 the styled text from getText is returned; otherwise the plain string.
        return Build.VERSION.SDK_INT > 8 ? getText(resId) : getResString(resId);
    }

    /**
     * 还没有登录时弹出登录提示
     *
     * @return 是否弹出了提示
     */
    public boolean showLoginDialogIfNeeded(final Context target, final boolean loginFlag) {
        // Returns true and shows the dialog only when no user is logged in and target is an
        // Activity. The dialog and its listener are built on first use, so later calls reuse the
        // first call's target and loginFlag.
        boolean shown;
        if (!MainApp.getInstance().isLoggedIn() && target instanceof Activity) {
            if (loginDialog == null) {
                loginDialog = ConfirmDialog.newInstance(target.getText(R.string.state_not_login).toString());
                loginDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageNavigator.openLogin(target, loginFlag);
                    }
                });
            }
            loginDialog.showDialog(getSupportFragmentManager());
            shown = true;
        } else {
            shown = false;
        }
        return shown;
    }

    /**
     * isFollow 1 adds one to the current user's follow count and any other value subtracts one.
     * For example, 10 with isFollow 0 becomes 9, which is then persisted through AvatarLoader.
     */
    public void updateFollowCount(int isFollow) {
        UserInfo current = MainApp.getInstance().getUserInfo();
        if (current != null) {
            int change = 1;
            if (isFollow != 1) {
                change = -1;
            }
            current.setFollowUserCount(current.getFollowUserCount() + change);
            AvatarLoader.saveUserInfo(current);
        }
    }


    /**
     * Shorthand for showGprsPrompt with onlyOnce false, so the prompt may appear on every call.
     */
    public boolean showGprsPromptDefault(final View.OnClickListener continueListener) {
        return showGprsPrompt(continueListener, false);
    }

    /**
     * 显示网络提醒
     *
     * @param continueListener 验证通过之后的操作
     * @return 是否拦截
     */
    public boolean showGprsPrompt(final View.OnClickListener continueListener, final boolean onlyOnce) {
        // Nothing happens unless the user setting from notifyGprsType is true. With onlyOnce, the
        // first call sets gprsPrompted, and every later onlyOnce call on this activity returns
        // false even if the dialog was not shown.
        if ((Boolean) MainApp.getInstance().getDataManager().notifyGprsType().get()) {
            if (onlyOnce) {
                if (gprsPrompted) {
                    return false;
                }
                gprsPrompted = true;
            }
            // Returns true only when the dialog is shown on mobile data without wifi. On false,
            // the caller must continue by itself. A non-null listener replaces the earlier one.
            if (DeviceUtils.isMobileConnected() && !DeviceUtils.isWifi() && DeviceUtils.isNetworkAvailable()) {
                if (gprsDialog == null) {
                    gprsDialog = ConfirmDialog.newInstance(getText(R.string.state_use_gprs).toString());
                }
                if (continueListener != null) {
                    gprsDialog.setConfirmListener(continueListener);
                }
                gprsDialog.showDialog(getSupportFragmentManager());
                return true;
            }
        }
        return false;
    }

    /**
     * Created once and reused. Its confirm listener is the last non-null listener passed to
     * showGprsPrompt.
     */
    private ConfirmDialog gprsDialog;

    /**
     * Per-activity memory for onlyOnce prompts; it resets when a new activity instance is created.
     */
    private boolean gprsPrompted;

    private ConfirmDialog tipDialog;

    private ConfirmDialog loginDialog;

    /**
     * Calls super.finish directly, so this finish override's isFinishing guard and zero-duration
     * transition are skipped.
     */
    public void goBack(View v) {
        super.finish();
    }

    private ActivityResultCallback activityResultCallback;

    /**
     * Runs on a ThreadUtil worker under voiceLock. It creates the player on first use, binds the
     * script callback, restores the queue and starts playback at the given index. Nothing happens
     * once onDestroy has marked the voice player disposed.
     */
    public void startVoiceTask(final int playPosition, final String playQueue, final com.jsbridge.core.JsCallback jsCallback) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceLock) {
                    if (voiceDisposed) {
                        return;
                    }
                    if (voicePlayer == null) {
                        voicePlayer = new VoiceController(BaseActivity.this);
                    }
                    voicePlayer.setJsCallback(jsCallback);
                    voicePlayer.restoreQueue(playQueue);
                    voicePlayer.playAt(playPosition);
                }
            }
        });
    }

    /**
     * Like startVoiceTask, but playback is toggled by item id. The queue is restored before the
     * callback is bound and passed again to togglePlay.
     */
    public void startVoiceTaskById(final long playId, final String playQueue, final com.jsbridge.core.JsCallback jsCallback) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (voiceLock) {
                    if (voiceDisposed) {
                        return;
                    }
                    if (voicePlayer == null) {
                        voicePlayer = new VoiceController(BaseActivity.this);
                    }
                    voicePlayer.restoreQueue(playQueue);
                    voicePlayer.setJsCallback(jsCallback);
                    voicePlayer.togglePlay(playId, playQueue);
                }
            }
        });
    }

    /**
     * A page-left event on the bus stops any playing voice in every subscribed activity and tells
     * its page script, the same as onPause does.
     */
    public void onEventMainThread(final PageLeftEvent event) {
        synchronized (voiceLock) {
            if (voicePlayer != null) {
                voicePlayer.stopPlayback();
                voicePlayer.notifyJs();
            }
        }
    }

    private ShareDialog replyPoster;

    /**
     * A URL containing "forumId" is split at its first '?' and then on '&'. Pairs containing
     * "forumId" or "postId" are parsed as numbers, so "forumId=12&postId=345" gives postBarId 12
     * and postId 345. Such a URL needs a '?', and each matched pair needs an '=' followed by a
     * number. Other URLs open the plain share dialog. Emoji are stripped from title and
     * description in both paths.
     */
    public void shareUrl(String title, String desc, String bodyImg, String redictUrl) {
        if (null == replyPoster) {
            replyPoster = ShareDialog.newInstance();
        }
        if (redictUrl.contains("forumId")) {
            String fenxiang = redictUrl;
            String ints = "";
            fenxiang = fenxiang.split("\\?")[1];
            String[] datas = fenxiang.split("&");
            int postBarId = 0;
            long postId = 0;
            for (String s : datas) {
                if (s.contains("forumId")) {
                    ints = s.split("=")[1];
                    postBarId = Integer.parseInt(ints);
                }
                if (s.contains("postId")) {
                    ints = s.split("=")[1];
                    postId = Long.parseLong(ints);
                }
            }
            // When neither id parsed to a non-zero value, a toast is shown instead of the post
            // share dialog.
            if (postBarId == 0 && postId == 0) {
                showToast("分享链接不存在postBarId&postId,有人要受处罚了");
            } else {
                replyPoster.setTitle(sj.keyboard.filter.EmojiFilter.removeEmoji(title)).setDescription(sj.keyboard.filter.EmojiFilter.removeEmoji(desc)).setUrl(redictUrl).setImageUrl(bodyImg).showForPost(getSupportFragmentManager(), postBarId, postId, shareCallback);
            }
        } else {
            replyPoster.setTitle(sj.keyboard.filter.EmojiFilter.removeEmoji(title)).setDescription(sj.keyboard.filter.EmojiFilter.removeEmoji(desc)).setUrl(redictUrl).setImageUrl(bodyImg).showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Script callback passed to the post share dialog so it can report the share result.
     */
    protected com.jsbridge.core.JsCallback shareCallback;

    /**
     * setPermanent(true) is applied to each callback stored by these three setters, so each can be
     * applied more than once. The argument must not be null.
     */
    public void setShareCallback(com.jsbridge.core.JsCallback shareCallback) {
        this.shareCallback = shareCallback;
        this.shareCallback.setPermanent(true);
    }

    protected com.jsbridge.core.JsCallback payloadCallback;

    public void setPayloadCallback(com.jsbridge.core.JsCallback payloadCallback) {
        this.payloadCallback = payloadCallback;
        this.payloadCallback.setPermanent(true);
    }

    protected com.jsbridge.core.JsCallback eventCallback;

    public void setEventCallback(com.jsbridge.core.JsCallback eventCallback) {
        this.eventCallback = eventCallback;
        this.eventCallback.setPermanent(true);
    }

    /**
     * Only action 3 triggers updates. The payload callback gets the post id. Then the event
     * callback, comment refresh and count updates run, but only when an event callback is set. A
     * script callback failure is logged and ends the remaining steps.
     */
    public void onEventMainThread(final CommentEvent pushEvent) {

        if (pushEvent.action == 3) {
            onDataChanged(pushEvent.replyId);
            try {
                if (payloadCallback != null) {
                    payloadCallback.apply(new Object[]{"" + pushEvent.postId});
                }
                if (eventCallback != null) {
                    Activity curAct = MainApp.getInstance().getCurrentActivity();
                    // 判断当前active页面和该事件来源页面是否相同
                    if (getClass().getName().equals(curAct.getClass().getName()) && !pushEvent.handled) {
                        pushEvent.handled = true;
                        // Post types 3 and 4 report the post id; types 10 and 11 report the reply
                        // id. Each is sent with the comment id, and other types send nothing.
                        if (pushEvent.postType == 3 || pushEvent.postType == 4) {
                            eventCallback.apply("" + pushEvent.postId, "" + pushEvent.commentId);
                        }
                        if (pushEvent.postType == 11 || pushEvent.postType == 10) {
                            eventCallback.apply("" + pushEvent.replyId, "" + pushEvent.commentId);
                        }
                    }
                    // These count updates run in every subscribed activity of the matching type,
                    // whether or not the handled check passed above.
                    if (this instanceof CommentablePage) {
                        ((CommentablePage) this).refreshContent();
                        ((CommentablePage) this).incrementCommentCount();
                    }
                    if (this instanceof PostDetailActivity) {
                        ((PostDetailActivity) this).incrementCommentCount();
                    }
                }
            } catch (com.jsbridge.core.JsCallback.JsCallbackException e) {
                Logger.error("js callback error:" + e.getMessage());
            }
        } else if (pushEvent.source == AddPostService.SERVICE_CLASS_NAME && pushEvent.postType == 1 && pushEvent.action == 2) {
            ToastUtils.showToastAt(MainApp.getInstance(), getResString(R.string.comment_reply_fail),
                    Gravity.TOP, 0);
        }
    }

    /**
     * Hook called with the reply id on action-3 comment events; the base does nothing.
     */
    protected void onDataChanged(long id) {
    }

    /**
     * Type 4 marks a comment reply and type 3 a post reply. dispatchReply uses that type to choose
     * between the two navigation targets.
     */
    public void sendCommentReply(int commentId, long postBarId, long replyId, String content) {
        handlePendingComment(4, commentId, postBarId, replyId, content);

    }

    public void sendPostReply(int postId, long postBarId, long replyId, String content) {
        handlePendingComment(3, postId, postBarId, replyId, content);

    }

    /**
     * Type 1 maps to 10 and any other type to 11. postBarId and postId are not used on this path.
     */
    public void sendReply(int type, long postBarId, long postId, long replyId, String content) {
        handlePendingCommentById(type == 1 ? 10 : 11, replyId, content);
    }

    /**
     * Looks only at the first stored Comment. Status 2 asks whether to discard or resend it.
     * Status 1 either reports that publishing is running or resets it to 2 and retries. Any other
     * status deletes the stored contents and comments and proceeds. With no stored comment, it
     * proceeds straight to dispatchReply.
     */
    private void handlePendingComment(final int type, final int commentId, final long postBarId, final long replyId, final String content) {
        final Comment pendingComment = CommentDao.findFirstComment();
        if (pendingComment != null) {
            if (pendingComment.getPublishStatus() == 2) {
                showReplyEditDialog(type, pendingComment, commentId, postBarId, replyId, content);
            } else if (pendingComment.getPublishStatus() == 1) {
                // A status-1 comment counts as still publishing only if the service has active
                // threads and is also running. Otherwise the comment is treated as stalled.
                if (AddPostService.activeThreads.size() != 0 && AppInfo.isServiceRunning(context, AddPostService.class)) {
                    // 发送服务执行任务, 则提示正在发送
                    ToastUtils.showToast(context, context.getString(R.string.reply_publishing_tip));
                } else {
                    // 没有执行任务执行, 则重开一个任务
                    pendingComment.setPublishStatus(2);
                    // Saving status 2 before the recursive call makes it take the status-2 branch
                    // and show the edit dialog. The recursion is exactly one level deep.
                    pendingComment.save();
                    handlePendingComment(type, commentId, postBarId, replyId, content);
                }
            } else {
                // The stored comments are deleted only when deleting the matching content rows
                // reports success. The new reply is dispatched either way.
                PostContentDao contentDao = new PostContentDao(pendingComment.getPostBarId(),
                        pendingComment.getPostId(), pendingComment.getCommentId(), pendingComment.getPostType());
                if (contentDao.deleteAllContents()) {
                    // 清空所有评论
                    CommentDao.deleteAllComments();
                }
                dispatchReply(type, commentId, postBarId, replyId, content);
            }
        } else {
            dispatchReply(type, commentId, postBarId, replyId, content);
        }
    }

    /**
     * Same state handling as handlePendingComment for the id-based reply types, finishing in
     * dispatchReplyById.
     */
    private void handlePendingCommentById(final int type, final long replyId, final String content) {
        final Comment pendingComment = CommentDao.findFirstComment();
        if (pendingComment != null) {
            if (pendingComment.getPublishStatus() == 2) {
                showReplyEditDialogById(type, pendingComment, replyId, content);
            } else if (pendingComment.getPublishStatus() == 1) {
                if (AddPostService.activeThreads.size() != 0 && AppInfo.isServiceRunning(context, AddPostService.class)) {
                    // 发送服务执行任务, 则提示正在发送
                    ToastUtils.showToast(context, context.getString(R.string.reply_publishing_tip));
                } else {
                    // 没有执行任务执行, 则重开一个任务
                    pendingComment.setPublishStatus(2);
                    pendingComment.save();
                    handlePendingCommentById(type, replyId, content);
                }
            } else {
                // Builds the content DAO from the post type alone, unlike the full-id constructor
                // used in handlePendingComment.
                PostContentDao contentDao = new PostContentDao(pendingComment.getPostType());
                if (contentDao.deleteAllContents()) {
                    // 清空所有评论
                    CommentDao.deleteAllComments();
                }
                dispatchReplyById(type, replyId, content);
            }
        } else {
            dispatchReplyById(type, replyId, content);
        }
    }

    /**
     * Confirm discards the stored contents and comments and starts the new reply. Cancel restarts
     * AddPostService for the stored comment with its own ids and type, leaving the new reply
     * unsent.
     */
    private void showReplyEditDialog(final int type
            , final Comment pendingComment
            , final int commentId
            , final long postBarId
            , final long replyId
            , final String content) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                context.getString(R.string.post_prompt_reply_edit_tip)
                , context.getString(R.string.new_reply)
                , context.getString(R.string.control_reply_again));
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content DAO is built with the new reply's type, not the stored comment's
                // post type.
                PostContentDao contentDao = new PostContentDao(pendingComment.getPostBarId(),
                        pendingComment.getPostId(), pendingComment.getCommentId(), type);
                if (contentDao.deleteAllContents()) {
                    CommentDao.deleteAllComments();
                }
                dispatchReply(type, commentId, postBarId, replyId, content);
            }
        });
        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPostService.startCommentPost(context
                        , pendingComment.getPostBarId()
                        , pendingComment.getPostId()
                        , pendingComment.getCommentId()
                        , 0
                        , pendingComment.getPostType());
            }
        });
        confirmDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Id-based version of showReplyEditDialog. Cancel resumes publishing through startPostOfType
     * with only the stored comment's post type.
     */
    private void showReplyEditDialogById(final int type
            , final Comment pendingComment
            , final long replyId
            , final String content) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                context.getString(R.string.post_prompt_reply_edit_tip)
                , context.getString(R.string.new_reply)
                , context.getString(R.string.control_reply_again));
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostContentDao contentDao = new PostContentDao(pendingComment.getPostBarId(),
                        pendingComment.getPostId(), pendingComment.getCommentId(), type);
                if (contentDao.deleteAllContents()) {
                    CommentDao.deleteAllComments();
                }
                dispatchReplyById(type, replyId, content);
            }
        });
        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPostService.startPostOfType(context, pendingComment.getPostType());
            }
        });
        confirmDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * 跳转至发送评论的界面
     */
    private void dispatchReply(final int type, final int commentId, final long postBarId, final long replyId, final String content) {
        // The first matching page type opens its own reply input. Any other activity navigates
        // instead: type 3 opens the post detail in reply mode, and every other type opens the
        // readily detail page.
        if (this instanceof ReadilyDetailPage) {
            ((ReadilyDetailPage) this).showReplyInput(type, commentId, postBarId, replyId, content);
        } else if (this instanceof PostDetailPage) {
            ((PostDetailPage) this).showReplyInput(type, commentId, postBarId, replyId, content);
        } else if (this instanceof CommentMenuPage) {
            ((CommentMenuPage) this).showReplyInput(type, commentId, postBarId, replyId, content);
        } else {
            if (type == 3) {
                PageNavigator.openPostDetailNamedReplyMode(context, commentId, postBarId, replyId, content, 1);
            } else {
                PageNavigator.openReadilyDetailNamed(context, commentId, postBarId, replyId, false, content, 1);
            }
        }
    }

    /**
     * Only the three listed page types are handled, checked in order. In any other activity this
     * does nothing.
     */
    private void dispatchReplyById(final int type, final long replyId, final String content) {
        if (this instanceof AskAllAnswerDetailPage) {
            ((AskAllAnswerDetailPage) this).handlePendingCommentById(type, replyId, content);
        } else if ((BaseActivity.this instanceof CheWenCommentHost)) {
            ((CheWenCommentHost) this).showReplyInput(type, replyId, content);
        } else if ((BaseActivity.this instanceof QaKolDetailActivity)) {
            ((QaKolDetailActivity) BaseActivity.this).handlePendingCommentById(type, replyId, content);
        }
    }

    /**
     * Level 1 is handled once: resetting it to 0 on the shared event makes every other subscribed
     * activity skip it. Cleanup runs only when a user is loaded: log out of the app and chat, mark
     * the stored online user offline, drop social authorisations, reset the uuid and delete all
     * Notice rows.
     */
    public void onEventMainThread(final SessionRejectedEvent event) {
        if (event.getLevel() == 1) {//账号已失效
            event.setLevel(0);
            if ((MainApp.getInstance().getUserInfo()) != null) {
                showToast("系统检测到你的账号已失效,请重新登陆~");
                MainApp.getInstance().logout();
                EaseChatHelper.getInstance().logout(false, null);
                UserInfo userInfo = UserInfoDao.findOnlineUser();
                if (userInfo != null) {
                    userInfo.setIsOnline(0);
                    AvatarLoader.saveUserInfo(userInfo);
                }
                removeOauth(com.umeng.socialize.bean.SHARE_MEDIA.SINA);
                removeOauth(com.umeng.socialize.bean.SHARE_MEDIA.QQ);
                removeOauth(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
                SystemInfoDao.resetUuid();
                DataSupport.deleteAll(Notice.class);
                // After 500 ms on this activity's handler, all tracked activities are finished and
                // the login page is started with a slide-in animation.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishAllActivities();
                        // 页面跳转到登录页
                        Intent intent = new Intent(context, LoginPage_.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_slide_in, 0);
                    }
                }, 500);
            }
        }

    }

    //注销时移除该平台的授权状态
    private void removeOauth(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        if (com.umeng.socialize.utils.OauthHelper.isAuthenticated(this, platform)) {
            UMShareAPI.get(this).deleteOauth(this, platform, null);
        }
    }
}
