/*
 * Plays one video inside a post detail page, with the post's cover image as thumbnail, and
 * switches between inline and full-screen playback when the device rotates. Setup runs from
 * onPostLoaded, and OrientationUtils stays off until the player reports onPrepared. After that,
 * the prepared, paused and locked flags gate the full-screen switching in onConfigurationChanged.
 * The fullscreen button, lock button, quit-fullscreen callback, back key and onDestroy all work
 * through the same OrientationUtils instance.
 */
package com.nortalix.djcars.ui.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.ijkplayer.EmptyVideoCallback;
import com.nortalix.djcars.util.ImageLoadUtils;

@Deprecated
public class SmallVideoDetailPage extends PostDetailPage {

    NormalGSYVideoPlayer player;
    private boolean loaded;

    private OrientationUtils orientationUtils;
    private boolean prepared;
    private boolean paused;
    private boolean locked;
    @Override
    protected int getLayoutId() {
        return R.layout.page_small_video_detail;
    }

    @Override
    protected boolean hasHeaderOffset() {
        return false;
    }

    @Override
    protected void onPostLoaded() {
        // onPostLoaded can be called more than once, so the loaded flag limits player setup to the
        // first call.
        if(!loaded){
            loaded = true;
            initImagePicker();
        }
    }

    public void initImagePicker(){
        // The cast needs the layout's web_player view to be a NormalGSYVideoPlayer, or a
        // ClassCastException is thrown.
        player = (NormalGSYVideoPlayer) findViewById(R.id.web_player);
        player.setUp("http://baobab.wdjcdn.com/14564977406580.mp4", false, null,post.getTitle());
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoadUtils.loadUrl(context, post.getSmallCoverImgUrl(), imageView);
        player.setThumbImageView(imageView);

        hidePlayerTitleBar();

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, player);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        // OrientationUtils was just disabled, so rotating the device before playback is prepared
        // does not force full screen.
        player.setIsTouchWiget(true);
        player.setRotateViewAuto(false);
        player.setLockLand(false);
        player.setShowFullAnimation(false);
        player.setNeedLockFull(true);

        //详情页面的全屏
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                // The screen is rotated first, and then the player opens its full-screen window.
                player.startWindowFullscreen(context, true, true);
            }
        });
        player.setStandardVideoAllCallBack(new EmptyVideoCallback() {

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了置为true
                orientationUtils.setEnable(true);
                // Setting prepared opens the gate in onConfigurationChanged, so from here on a
                // rotation to landscape enters full screen.
                prepared = true;
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);

            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                // Leaving full screen through the player's own control also returns the screen to
                // portrait.
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });

        player.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the lock is on, OrientationUtils stops following the sensor, so rotation
                // cannot leave the locked full-screen view.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        player.startPlayLogic();
    }

    @Override
    public void onBackPressed() {
        // Portrait is restored first. If backFromWindowFull reports that it left full screen, the
        // press is consumed and the page stays open; otherwise normal back handling closes the
        // page.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The paused flag stops onConfigurationChanged from switching full screen while the page
        // is in the background.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every player is stopped and released. The null check on orientationUtils matters because
        // setup never runs if the post never loaded.
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null){
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (prepared&&!paused&&!locked){
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!player.isIfCurrentIsFullscreen()) {
                    player.startWindowFullscreen(context, true, true);
                }
            } else {
                if (player.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
            }
        }
    }

    private void hidePlayerTitleBar(){
        // The title view and back button are hidden for inline playback, although the title text
        // is still set.
        player.getTitleTextView().setVisibility(View.GONE);
        player.getTitleTextView().setText("测试视频");
        player.getBackButton().setVisibility(View.GONE);
    }
}
