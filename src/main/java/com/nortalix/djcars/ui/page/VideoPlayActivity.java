/*
 * Full-screen activity that plays one looping video with a title, a back button and a fullscreen
 * button that rotates the screen. onCreate sets the layout and the fullscreen window flag, records
 * the decor view's system UI visibility, reads whether a shared-element transition was requested
 * and calls setupPlayer. setupPlayer configures the player from the videoPath and title extras and
 * ends in playWithTransition, which starts playback either at once or when the enter transition
 * ends. Back either hands off to the fullscreen button's rotation handling or releases all videos
 * and leaves. onDestroy releases the videos and the orientation listener.
 */
package com.nortalix.djcars.ui.page;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.view.WindowManager;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.ijkplayer.CLayoutVideoPlayer;
import com.nortalix.djcars.ui.widget.ijkplayer.TransitionListenerAdapter;
import com.nortalix.djcars.util.Logger;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class VideoPlayActivity extends android.support.v7.app.AppCompatActivity{

    CLayoutVideoPlayer player;
    OrientationUtils orientationUtils;
    /**
     * Read from the transitionKey extra; combined with API level 21 or higher it decides both how
     * playback starts and how the page exits.
     */
    private boolean hasTransition;
    public static final String transitionKey = "TRANSITION";
    /**
     * Transition name given to the player so the shared-element enter transition can map onto it.
     */
    public static final String imgTransitionKey = "IMG_TRANSITION";
    private Transition enterTransition;
    /**
     * Saved in onCreate before any rotation so showNavKey can restore the original system UI after
     * leaving landscape.
     */
    protected int originalUiVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        CommonUtil.getAppCompActivity(VideoPlayActivity.this).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();

        hasTransition = getIntent().getBooleanExtra(transitionKey, false);
        setupPlayer();
    }

    private void setupPlayer(){
        player = (CLayoutVideoPlayer) findViewById(R.id.video_player);
        String url = getIntent().getStringExtra("videoPath");
        String title = getIntent().getStringExtra("title");
        // An empty or missing title falls back to the post_title_video string, so the title view
        // always receives text.
        if(TextUtils.isEmpty(title)) title = getString(R.string.post_title_video);

        player.setHideKey(true);
        //设置播放URL
        player.setUp(url, false, title);
        //增加title
        player.getTitleTextView().setVisibility(View.VISIBLE);
        player.getTitleTextView().setText(title);


        //增加返回按钮
        player.getBackButton().setVisibility(View.VISIBLE);

        //设置旋转
        orientationUtils = new OrientationUtils(this, player);
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resolveByClick changes the orientation first, so getIsLand then reports the new
                // state: 1 hides the navigation keys, and any other value restores
                // originalUiVisibility.
                orientationUtils.resolveByClick();
                if (orientationUtils.getIsLand() == 1) {
                    CommonUtil.hideNavKey(VideoPlayActivity.this);
                } else {
                    CommonUtil.showNavKey(VideoPlayActivity.this, originalUiVisibility);
                }
            }
        });
        player.setLooping(true);
        setupProgressDrawables();
        player.setIsTouchWiget(true);
        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the on-screen back button follows the same rules
                // as the system back key.
                onBackPressed();
            }
        });
        playWithTransition();
    }

    private void setupProgressDrawables() {
        player.setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_progress));
        player.setDialogVolumeProgressBar(getResources().getDrawable(R.drawable.video_new_volume_progress_bg));
        player.setDialogProgressBar(getResources().getDrawable(R.drawable.video_new_progress));
        player.setBottomShowProgressBarDrawable(getResources().getDrawable(R.drawable.video_new_seekbar_progress),
                getResources().getDrawable(R.drawable.video_new_seekbar_thumb));
        player.setDialogProgressColor(getResources().getColor(R.color.main_color), -11);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A failing pause is only logged, so leaving the page cannot throw from here.
        try {
            player.onVideoPause();
        } catch (Exception e) {
            Logger.info("fail to pause mp");
        }
    }

    @Override
    protected void onResume() {
        // No resume call is made on the player, so nothing here restarts the video paused in
        // onPause.
        super.onResume();

    }

    @TargetApi(19)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoPlayer.releaseAllVideos();

        // Checked because orientationUtils is only assigned in setupPlayer.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        // In screen type 0, back clicks the fullscreen button, reusing its rotation and
        // navigation-key handling instead of closing the page.
        if (orientationUtils.getScreenType() == 0) {
            player.getFullscreenButton().performClick();
        } else {
            // Callbacks are cleared before releasing so no player callback reaches this page while
            // it closes.
            player.setStandardVideoAllCallBack(null);
            GSYVideoPlayer.releaseAllVideos();
            if (hasTransition && Build.VERSION.SDK_INT >= 21) {
                // Letting the system finish the activity allows the return shared-element
                // transition; without a transition the page finishes with a fade instead.
                super.onBackPressed();
            } else {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        }
    }

    private void playWithTransition(){
        if (hasTransition && Build.VERSION.SDK_INT >= 21) {
            // Postponing holds the enter transition until the transition name and the end listener
            // are in place.
            postponeEnterTransition();
            android.support.v4.view.ViewCompat.setTransitionName(player, imgTransitionKey);
            addTransitionListener();
            startPostponedEnterTransition();
        } else {
            player.startPlayLogic();
        }
    }

    @TargetApi(21)
    private boolean addTransitionListener() {
        enterTransition = getWindow().getSharedElementEnterTransition();
        boolean flag = false;
        if (enterTransition != null) {
            enterTransition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    super.onTransitionEnd(transition);
                    // Playback starts when the shared-element enter transition ends, and the
                    // listener removes itself so this happens only once.
                    player.startPlayLogic();
                    transition.removeListener(this);
                }
            });
            flag = true;
        }
        return flag;
    }
}
