/*
 * Shows a short-video article by laying a native video player over the top of the article web
 * view. The player's height is reported to the page's JavaScript. initView builds the player after
 * the parent's view setup and loads the content once. onShowPage and setJsCallback both call
 * updateVideoHeight, which acts only when both the post data and the script callback exist.
 * Playback starts by itself on Wi-Fi and otherwise after a tap on a tip, while onPause, onStop and
 * onResume pause, release and restart the player from the saved position.
 */
package com.nortalix.djcars.ui.page;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.ui.widget.ijkplayer.IjkVideoView;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceTierUtil;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.StatusBarUtil;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * <p>description: 简单的小视频文章类型的文章详情页。
 * <p>
 */
public class SmallVideoControlDetailPage extends PostDetailPage {

    /** 最大高度 */
    private int maxHeight;

    /**
     * Script callback supplied through setJsCallback; while it is null, updateVideoHeight does
     * nothing.
     */
    private com.jsbridge.core.JsCallback jsCaller;
    /**
     * True after a successful height call. It stops onShowPage from repeating its setup and stops
     * updateVideoHeight unless needsRefresh is set.
     */
    private boolean jsCalled;
    /**
     * Set by onPageReload after the first call, so the next updateVideoHeight sends the height
     * again.
     */
    private boolean needsRefresh;

    private FrameLayout playerContainer;
    /**
     * Layout params of the player container. updateVideoHeight reads the width, and
     * setPlayerHeight changes the height in place.
     */
    private AbsoluteLayout.LayoutParams containerParams;

    @Override
    protected int getLayoutId() {
        return R.layout.page_small_video_control_detail;
    }

    @Override
    public void initView() {
        super.initView();
        //初始化视频控件，补加到视频布局容器中
        initPlayer();
        // Pull gestures do not reload; the content is loaded once, right below.
        webBrowser.setOnRefreshBeginListener(null);
        loadContent();
    }

    /**
     * The web view's bottom margin left room for the bar. Zeroing it and requesting layout lets
     * the page fill that space.
     */
    protected void hideBottomBar() {
        findViewById(R.id.bottom_ll).setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams)webBrowser.getLayoutParams()).bottomMargin = 0;
        webBrowser.requestLayout();
    }

    @Override
    protected void onPageReload() {
        // A reload before the first successful call needs no flag, because updateVideoHeight still
        // runs while jsCalled is false.
        if (jsCalled) {
            needsRefresh = true;
        }
    }

    @Override
    protected void initRefreshView() {
        webBrowser.setIsIndicator(true);
        webBrowser.setOnRefreshBeginListener(new WebBrowser.OnRefreshBeginListener() {
            @Override
            public void onRefreshBegin() {
                loadContent();
            }
        });
    }

    /**
     * <p>描述：执行网页显示接口</p>
     */
    @Override
    protected void onShowPage() {
        // Runs only until the script call has succeeded, so later page shows don't restart
        // playback or bring the cover back.
        if (!jsCalled) {
            updateVideoHeight();
            if (postDetail != null) {
                coverView.setVisibility(View.VISIBLE);
                // RGB_565 uses half the memory per pixel of ARGB_8888.
                if (!TextUtils.isEmpty(postDetail.getSmallCoverImgUrl()))
                    com.squareup.picasso.Picasso.with(context)
                            .load(postDetail.getSmallCoverImgUrl())
                            .config(Bitmap.Config.RGB_565)
                            .noPlaceholder()
                            .into(coverView);
                // Off Wi-Fi, the tips ask for confirmation and nothing plays until
                // playAfterWifiConfirm. On Wi-Fi, the loading bar stays until the info listener
                // hides it.
                if (!DeviceUtils.isWifiConnected()) {
                    wifiTip1View.setVisibility(View.VISIBLE);
                    wifiTip2View.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.VISIBLE);
                    videoView.setVideoPath(postDetail.getVideoUrl());
                    videoView.start();
                }
            } else {
                Logger.error("Null Data Source\n");
                showToast(getResString(R.string.state_start_play_fail));
            }
        }
    }

    /**
     * Calling updateVideoHeight here covers post data that arrived before the callback.
     */
    public void setJsCallback(com.jsbridge.core.JsCallback jsCallback) {
        jsCaller = jsCallback;
        jsCaller.setPermanent(true);
        updateVideoHeight();
    }

    /**
     * 更新高度，通知前端H5
     */
    private void updateVideoHeight() {
        if (postDetail != null && (jsCaller != null && (!jsCalled || needsRefresh))) {
            // A zero ratio falls back to 16/9. A 1080 px wide container then gets 1920 px, which
            // is cut down to maxHeight.
            if (postDetail.getImagePercent() == 0) {
                postDetail.setImagePercent(16 / 9f);
            }
            int imageHeight = (int) (postDetail.getImagePercent() * containerParams.width);
            if (imageHeight > maxHeight) {
                imageHeight = maxHeight;
            }
            setPlayerHeight(imageHeight);
            try {
                // The script receives the height in dp. On an exception jsCalled stays false, so
                // the next onShowPage or setJsCallback tries again.
                jsCaller.apply(new Object[]{DensityUtils.pxToDp(context, imageHeight)});
                jsCalled = true;
            } catch (com.jsbridge.core.JsCallback.JsCallbackException e) {
                Logger.info("error call js");
                jsCalled = false;
            }
        }
    }

    public void setPlayerHeight(int height) {
        // Writes into the shared params object and reapplies it, so the container is laid out at
        // the new height.
        containerParams.height = height;
        playerContainer.setLayoutParams(containerParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.start:{
                videoView.start();
                break;
            }
            case R.id.wifi_tip_1:{
                // Both tips start playback the same way.
                playAfterWifiConfirm();
                break;
            }
            case R.id.wifi_tip_2:{
                playAfterWifiConfirm();
                break;
            }
        }
    }

    @Override
    protected boolean isVideoPage() {
        return true;
    }

    public void initPlayer() {
        // The player parts are looked up inside the inflated container, so they exist before it is
        // added to the web view.
        playerContainer = (FrameLayout) View.inflate(context, R.layout.item_small_video_controller, null);
        videoView = (IjkVideoView) playerContainer.findViewById(R.id.web_player);
        videoView.setBackgroundColor(Color.BLACK);
        coverView = (ImageView) playerContainer.findViewById(R.id.thumb);
        loadingBar = (MaterialProgressBar) playerContainer.findViewById(R.id.loading);
        startButton = (ImageView) playerContainer.findViewById(R.id.start);
        wifiTip1View = (TextView) playerContainer.findViewById(R.id.wifi_tip_1);
        wifiTip2View = (TextView) playerContainer.findViewById(R.id.wifi_tip_2);
        startButton.setOnClickListener(this);
        wifiTip1View.setOnClickListener(this);
        wifiTip2View.setOnClickListener(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // AbsoluteLayout params put the container at 0,0 inside the web view's content, so it sits
        // at the top and scrolls with the page.
        containerParams = new AbsoluteLayout.LayoutParams(lp);
        containerParams.x = 0;
        containerParams.y = 0;
        // Cap used by updateVideoHeight: screen height minus two fixed dp amounts and the status
        // bar height.
        maxHeight = DeviceUtils.getScreenSize()[1]
                - DensityUtils.dpToPx(context, 48)
                - DensityUtils.dpToPx(context, 56)
                - StatusBarUtil.getStatusBarHeight();
        // Starting height before any ratio is known. Integer division rounds first, so a 1080 px
        // wide screen gives 1080 / 16 = 67, times 9 = 603 px.
        containerParams.height = DeviceUtils.getScreenSize()[0] / 16 * 9;
        containerParams.width = DeviceUtils.getScreenSize()[0];
        webBrowser.getRefreshableView().addView(playerContainer, containerParams);
        // The native libraries are loaded before the player is used; profiling begun here is ended
        // in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Code 701 brings the loading bar and cover back; codes 702, 3 and 10002 hide
                // them. Both branches hide the start button, which comes back only on completion.
                if(i == 701){
                    loadingBar.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                }
                else if(i == 702 || i == 3 || i == 10002){
                    loadingBar.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    startButton.setVisibility(View.GONE);
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                startButton.setVisibility(View.VISIBLE);
            }
        });
        // A tap on the web view starts playback only while the Wi-Fi tip is showing and the touch
        // falls on the player.
        webBrowser.getRefreshableView().setOnEventClickListener(new BaseWebView.OnEventClickListener() {
            @Override
            public void onEventClick(MotionEvent event) {
                //流量提示可见时，点击视频区域则开始播放
                if (wifiTip1View.getVisibility() == View.VISIBLE
                        && isTouchInside((int) event.getX(), (int) event.getY())) {
                    playAfterWifiConfirm();
                }
            }
        });
    }

    private IjkVideoView videoView;
    private ImageView coverView;
    private TextView wifiTip1View;
    private TextView wifiTip2View;
    private MaterialProgressBar loadingBar;
    private ImageView startButton;

    private boolean isTouchInside(int x, int y) {
        Rect rect = new Rect();
        // The hit rect is in the web view's content coordinates, and its bottom is reduced by the
        // scroll. With the container at 0 to 603 and a 200 px scroll, the bottom becomes 403, so y
        // from 0 to 402 counts.
        playerContainer.getHitRect(rect);
        rect.bottom -= webBrowser.getRefreshableView().getScrollY();
        return rect.contains(x, y);
    }

    public void playAfterWifiConfirm(){
        // Relies on postDetail being set; onShowPage makes the tips that lead here visible only
        // when it has post data.
        videoView.setVideoPath(postDetail.getVideoUrl());
        videoView.start();
        wifiTip2View.setVisibility(View.GONE);
        wifiTip1View.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) {
            // The position is saved before the player is released, so onResume can seek back to
            // it.
            savedPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
            videoView.release(true);
            IjkMediaPlayer.native_profileEnd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    private int savedPosition;

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && !videoView.isPlaying()) {
            // The render mode is set except below SDK 14, or on a low-end device running SDK 22.
            if (Build.VERSION.SDK_INT >= 14
                    && (!DeviceTierUtil.isLowEndDevice() || Build.VERSION.SDK_INT != 22)) {
                videoView.setRender(2);
            }
            // Restarts from the position saved in onStop, which is 0 on the first resume.
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }
}
