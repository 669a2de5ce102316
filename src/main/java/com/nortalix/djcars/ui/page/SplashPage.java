/*
 * Runs the launch screen: it requests phone-state and storage permissions and closes if either is
 * denied. Once granted, it initialises the VelteLio SDK, registers MLink routes, sets up the
 * splash, and asks the server whether a newer splash image exists, downloading it to show on a
 * later launch. Logged-out users move on after a fixed delay. Logged-in users see the cached image
 * while a background loop fills a progress ring, and they move on when the ring passes
 * SPLASH_DURATION_MS or when they tap skip or the image. goToNextPage sets the finished flag that
 * stops both the delayed jump and the progress loop, opens the guide, login or index page,
 * forwards any deep link, and finishes this activity.
 */
package com.nortalix.djcars.ui.page;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.veltelio.MLinkAPIFactory;
import cn.veltelio.MWConfiguration;
import cn.veltelio.VelteLioSDK;
import cn.veltelio.mlink.MLinkCallback;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.FileDownloader;
import com.nortalix.djcars.remote.api.UpdateSplashInfoApi;
import com.nortalix.djcars.remote.pojo.AdBanner;
import com.nortalix.djcars.ui.widget.CircularProgressBar;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ShortcutUtil;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.UriUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * 闪屏
 */

public class SplashPage extends android.support.v7.app.AppCompatActivity {

    private static final int WHAT_PROGRESS = 11;
    /**
     * Each loop step adds 8 and then sleeps 7 ms. Reaching 3008, the first value above 3000, takes
     * 376 steps, which is about 2.6 seconds of sleep.
     */
    private static final int PROGRESS_STEP = 8;
    private static final int SPLASH_DURATION_MS = 3000;
    private static final float ASPECT_RATIO = 0.6923077F;

    private MainApp app;
    private AppSettings settings;

    private FrameLayout skipFrame;
    ImageView splashImage;
    private CircularProgressBar progressBar;
    /**
     * Written by the background loop in startProgressAnimation and sent to the main thread one
     * value per message.
     */
    private int progress;
    /**
     * Checked by the delayed jump for logged-out users and by the progress loop, so once
     * goToNextPage has run, neither one advances again.
     */
    private boolean finished = false;

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.color.common_bg_color);
        super.onCreate(savedInstanceState);
        // If the activity was only brought to the front, finish() is called but onCreate keeps
        // going. isFinishing() then returns true, and setupSplashAndLoad relies on that to jump
        // straight on for deep links.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        setContentView(R.layout.page_splash);
        app = MainApp.getInstance();
        settings = app.getDataManager();
        splashImage = (ImageView) findViewById(R.id.splash_image);

        // Both permissions are needed. On grant, the four setup steps run in order on the main
        // thread; on denial the splash simply closes.
        com.mylhyl.acp.Acp.getInstance(this).request(new com.mylhyl.acp.AcpOptions.Builder()
                .setPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setDeniedMessage(getString(R.string.state_permission_tip)).setRationalMessage(getString(R.string.state_permission_tip)).build(), new com.mylhyl.acp.AcpListener() {
            @Override
            public void onGranted() {
                initVelteLio();
                registerMLinkRoutes();
                setupSplashAndLoad();
                refreshSplashFromServer();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                finish();
            }
        });
    }

    private void initVelteLio() {
        MWConfiguration config = new MWConfiguration(this);
        config.setLogEnable(true);
        VelteLioSDK.initSDK(config);
    }

    private void registerMLinkRoutes() {
        //注册路由
        try {
            // If annotation-based registration fails with IncompatibleClassChangeError, the error
            // is only logged and the explicit djcarsPage route below is still registered.
            MLinkAPIFactory.createAPI(SplashPage.this).registerWithAnnotation(SplashPage.this);
        } catch (IncompatibleClassChangeError e) {
            Logger.debug("IncompatibleClassChangeError:" + e.getMessage());
        }
        // The djcarsPage route takes its jump parameter, URL-decodes it as UTF-8 and hands the
        // result to UriUtils. Without a jump parameter the route does nothing.
        MLinkAPIFactory.createAPI(this).register("djcarsPage", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> params, Uri uri, Context context) {
                String jump = "";
                try {
                    if (params.get("jump") != null) {
                        jump = URLDecoder.decode(params.get("jump"), "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (params.get("jump") != null) {
                    UriUtils.handleUri(SplashPage.this, jump);
                }
            }
        });
    }

    private void handleDeepLink(Intent intent){
        // Deep links are handled only for a logged-in user whose intent carries data.
        if(intent.getData() != null && app.isLoggedIn()) {
            if (isDeepLinkIntent(intent)) {
                //通过魔窗进入app
                if (intent.getData() != null) {
                    MLinkAPIFactory.createAPI(this).router(intent.getData());
                } else {
                    MLinkAPIFactory.createAPI(this).checkYYB();
                }
            } else {
                //通过app内部跳转
                final String url = intent.getData().toString();
                // Any other in-app URI is opened 200 ms later, by which time goToNextPage has
                // already started the next page.
                splashImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UriUtils.handleUri(SplashPage.this, url);
                    }
                }, 200);
            }
        }
    }

    private boolean isDeepLinkIntent(Intent intent){
        if(intent.getData() == null){
            return false;
        }else{
            //通过魔窗进入app
            return intent.getData().toString().contains("djcarsPage?jump");
        }
    }

    private void setupSplashAndLoad() {
        createShortcutIfNeeded();
        // Only logged-in users get the cached splash image; logged-out users see the plain layout.
        if(MainApp.getInstance().isLoggedIn()) {
            showCachedSplash();
        }
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Chat groups and conversations are loaded off the main thread, and only if the
                // chat session is logged in.
                if (EMChat.getInstance().isLoggedIn()) {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                }
            }
        });
        //沉浸式状态栏[5.0 以上使用原生方法]
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DeviceUtils.setStatusBarDarkMode(this, false);
        }
        progressBar = (CircularProgressBar) findViewById(R.id.circular_progress_bar);

        if(!MainApp.getInstance().isLoggedIn()){
            // Logged-out path: after 2000 ms the page moves on, unless it is already finishing or
            // another path already called goToNextPage.
            splashImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !finished) {
                        goToNextPage();
                    }
                }
            }, 2000);
        }else{
            skipFrame = (FrameLayout) findViewById(R.id.skip_frame);
            skipFrame.setVisibility(View.VISIBLE);
            skipFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNextPage();
                }
            });
            // A tap on the image does something only when a jump URL is stored and the user is
            // logged in. goToNextPage runs first, so the jump target opens on top of the next
            // page.
            splashImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到相应的指定页面
                    final String jumpUrl = settings.getSplashJumpUrl().get();
                    if (!TextUtils.isEmpty(jumpUrl) && MainApp.getInstance().isLoggedIn()) {
                        goToNextPage();
                        Logger.info("jumpUrl:" + jumpUrl);
                        UriUtils.handleUri(SplashPage.this, jumpUrl);
                    }
                }
            });

            startProgressAnimation();
            // Brought-to-front launches that carry a deep link skip the countdown and move on at
            // once.
            if(isFinishing() && isDeepLinkIntent(getIntent())){
                goToNextPage();
            }
        }
    }

    private void startProgressAnimation() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(SPLASH_DURATION_MS);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The loop ends when the activity finishes, when finished is set, or once progress
                // exceeds SPLASH_DURATION_MS. The final value above the limit is still sent, and
                // that value triggers the jump.
                while (!isFinishing() && !finished && progress <= SPLASH_DURATION_MS) {
                    progress = progress + PROGRESS_STEP;
                    // Message.obtain reuses pooled messages instead of allocating one for each
                    // step.
                    Message message = Message.obtain();
                    message.what = WHAT_PROGRESS;
                    message.obj = progress;
                    progressHandler.sendMessage(message);
                    SystemClock.sleep(7);
                }
            }
        });
    }

    private void showCachedSplash() {
        final String imagePath = settings.getSplashImagePath().get();
        if (imagePath != null) {
            long startTime = settings.getSplashStartTime().get();
            long expireTime = settings.getSplashExpireTime().get();
            long currentTime = System.currentTimeMillis();
            // The image is shown only inside the window startTime <= now < expireTime. Example:
            // with start 100, expire 200 and now 150 it is shown; at now 200 or later the path and
            // jump URL are removed; at now 50 nothing is shown and nothing is removed.
            if (startTime <= currentTime && expireTime > currentTime) {
                try {
                    // A missing or unreadable file is caught and logged, so the splash simply
                    // stays without an image.
                    final InputStream splashStream = new FileInputStream(imagePath);
                    showSplashImage(splashStream);
                } catch (Exception e) {
                    Logger.error("set splash screen error:" + e.getMessage());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (currentTime >= expireTime) {
                //图片本地缓存过期后，这里会去删除这个key－value
                settings.getSplashImagePath().remove();
                settings.getSplashJumpUrl().remove();
            }
        }
    }

    private void showSplashImage(InputStream inputStream) {
        //为splashImage设置透明度动画
        ObjectAnimator.ofFloat(splashImage, "alpha", 0f, 1f).setDuration(1000).start();
        Rect outRect = new Rect();
        // The bitmap is scaled and cropped to the window's visible frame so it fills the screen
        // area actually shown.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        Bitmap realImage = ImageUtils.scaleAndCropBitmap(outRect, BitmapFactory.decodeStream(inputStream), true, true);
        splashImage.setImageBitmap(realImage);
        // The stream is closed here, after decoding, because showCachedSplash hands it over
        // without closing it.
        IoUtils.closeQuietly((Closeable) inputStream);
    }

    private void refreshSplashFromServer() {
        //获取版本号
        int version = settings.getSplashLocalVersion().get();
        final UpdateSplashInfoApi api = new UpdateSplashInfoApi();
        api.getTypedParam().setLocalVersion(version);
        api.send(new ResponseCallback<AdBanner>() {
            @Override
            public void onSuccess(AdBanner adBanner) {
                handleSplashInfo(adBanner);
            }

            @Override
            public void onFailure(Exception e) {
                Logger.error("refresh splash error:" + e.getMessage());
            }

            public void handleSplashInfo(final AdBanner banner) {
                if (banner.existNew != 0) {
                    try {
                        ThreadUtil.postToBackground(new Runnable() {
                            @Override
                            public void run() {
                                // Each download overwrites the same file in the app's files
                                // directory, so only one splash image is kept at a time.
                                final File splashImage = FileStorage.fileAt(app.getFilesDir().getPath() + "/splash");
                                FileDownloader.downloadFile(banner.imageUrl, splashImage, new cn.edu.zafu.coreprogress.listener.impl.UIProgressListener() {
                                    @Override
                                    public void onUIProgress(long progress, long size, boolean done) {

                                    }

                                    @Override
                                    public void onUIFinish(long progress, long size, boolean done) {
                                        super.onUIFinish(progress, size, done);
                                        // Settings are written only when the download reports
                                        // done. A partial download leaves the old version, times,
                                        // path and jump URL in place.
                                        if (done) {
                                            Logger.debug("download splash_image(" + banner.imageUrl + ") success");
                                            // All five values go through one snapshot and a single
                                            // apply, so the stored version, time window, path and
                                            // jump URL change together.
                                            final AppSettings.AppSettingsKeys settings_ = settings.snapshot();
                                            settings_
                                                    .getSplashLocalVersion().put(banner.version)
                                                    .getSplashStartTime().put(banner.effectTime)
                                                    .getSplashExpireTime().put(banner.invalidTime)
                                                    .getSplashImagePath().put(splashImage.getAbsolutePath())
                                                    .getSplashJumpUrl().put(banner.jumpUrl)
                                                    .apply();
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        Logger.error("download splash_image error:" + e.getMessage());
                    }
                }
            }
        });
    }

    private void goToNextPage() {
        finished = true;
        Intent intent;
        // The guide appears while the stored guide version is below 2, whatever the login state.
        // Example: a stored 0 opens GuidePage_ and stores 2, so the next launch goes to login or
        // index.
        if (settings.getGuideVersion().get() < 2) {
            intent = new Intent(this, GuidePage_.class);
            settings.getGuideVersion().put(2);
        } else {
            if (!MainApp.getInstance().isLoggedIn()) {
                intent = new Intent(this, LoginPage_.class);
            } else {
                intent = new Intent(this, IndexPage_.class);
            }
        }
        startActivity(intent);
        // Deep links are forwarded only for logged-in users, after the next page has been started.
        if(MainApp.getInstance().isLoggedIn()){
            handleDeepLink(getIntent());
        }
        finish();
        // The slide transition must follow finish() so it applies to this activity's exit.
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    private void createShortcutIfNeeded() {
        final boolean existShortCut = settings.existShortcut().get();
        final long buildDate = settings.getBuildDate().get();
        // The shortcut step is skipped only when the stored flag is set and the stored build date
        // equals this constant. Any other stored date repeats the step once and then stores the
        // constant.
        if (existShortCut && buildDate == 1515036726723L) {
            return;
        }
        settings.snapshot().existShortcut().put(true).getBuildDate().put(1515036726723L).apply();
        //创建快捷方式
        if (ShortcutUtil.countFavorites(this, getResources().getString(R.string.app_name), getPackageName()) == 0) {
            ShortcutUtil.installShortcut(this, getResources().getString(R.string.app_name), R.drawable.ic_launcher);
        }
    }

    /**
     * The handler is created along with the activity on the main thread, so progress updates and
     * the final jump run on the UI thread even though the loop runs in the background.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PROGRESS:
                    int value = (int) msg.obj;
                    // Values up to SPLASH_DURATION_MS only move the ring. The first larger value,
                    // 3008, ends the splash.
                    if (value > SPLASH_DURATION_MS) {
                        goToNextPage();
                    } else {
                        progressBar.setProgress(value);
                    }
                    break;
            }
        }
    };
}
