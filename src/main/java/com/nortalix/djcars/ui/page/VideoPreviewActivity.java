/*
 * Deprecated activity that previews the video named by the videoPath extra in an IjkVideoView,
 * with cancel and done buttons for returning to the caller. onCreate loads the native player
 * libraries and attaches controls and a buffering listener. It then starts playback, or shows a
 * failure toast and finishes when no path is given. onStop records the position and releases the
 * view, and onResume seeks back to that position and starts again. Orientation changes toggle the
 * header and the system bar styling, and back in landscape returns to portrait first.
 */
package com.nortalix.djcars.ui.page;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.widget.ijkplayer.IjkVideoView;
import com.nortalix.djcars.ui.widget.ijkplayer.PlayerControls;
import com.nortalix.djcars.util.Logger;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@Deprecated
@SuppressWarnings("deprecation")
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {

    private IjkVideoView videoView;
    private View cancelButton;
    private TextView titleTextView;
    private View doneButton;
    /**
     * Read from the intent with default 0; 0 hides the done button and sets the preview title, any
     * other value leaves done visible.
     */
    private int requestCode;
    private String videoPath;
    /**
     * Taken in onStop; it starts at 0, so the first onResume seeks to the beginning.
     */
    private int savedPosition;
    private LinearLayout headLayout;
    /**
     * Becomes true on landscape, and false on portrait or after back forces portrait.
     */
    private boolean fullscreen = false;
    private MaterialProgressBar loadingProgressBar;
    private PlayerControls mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already has the toolbar choice while its
        // onCreate runs.
        setShowToolbar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_video_player);
        loadingProgressBar = (MaterialProgressBar) findViewById(R.id.loading_pb);
        headLayout = (LinearLayout) findViewById(R.id.head_ll);
        videoPath = getIntent().getStringExtra("videoPath");
        requestCode = getIntent().getIntExtra("requestCode", 0);

        mediaController = new PlayerControls(this, false);
        // The native libraries are loaded before the video view is used below.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        videoView = (IjkVideoView) findViewById(R.id.video_view);
        if (Build.VERSION.SDK_INT >= 14)
            videoView.setRender(2);

        videoView.setMediaController(mediaController);
        // 缓冲时间监听
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Buffering start shows the spinner; buffering end or the first rendered video or
                // audio frame hides it. Returning false reports the event as not consumed.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START)
                    loadingProgressBar.setVisibility(View.VISIBLE);
                else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END || what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START)
                    loadingProgressBar.setVisibility(View.GONE);
                return false;
            }
        });

        // The buttons are looked up and wired only on this branch; with no path they stay null and
        // the activity finishes.
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.start();

            cancelButton = findViewById(R.id.btn_cancel);
            doneButton = findViewById(R.id.btn_done);
            titleTextView = (TextView) findViewById(R.id.title);

            cancelButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            // The done button is made INVISIBLE rather than GONE, so it keeps its space in the
            // header.
            if (requestCode == 0) {
                doneButton.setVisibility(View.INVISIBLE);
                titleTextView.setText(R.string.post_title_video);
            }
        } else {
            Logger.error("Null Data Source\n");
            showToast(getResString(R.string.state_start_play_fail));
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) {
            // The position is read before stopPlayback and release, while the player still exists.
            savedPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
            videoView.release(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null)
            videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 14)
            videoView.setRender(2);
        // Example: if the page was stopped at position 5000, the next resume seeks to 5000 and
        // plays from there.
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_done:
                // Only done sets RESULT_OK; cancel and back finish without setting a result, which
                // the caller receives as RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape the first back press only forces portrait and shows the header; a second
        // press leaves the page.
        if (fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            headLayout.setVisibility(View.VISIBLE);
            fullscreen = false;
        } else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headLayout.setVisibility(View.VISIBLE);
            fullscreen = false;
            if(Build.VERSION.SDK_INT >=21) {
                // On API 21 and higher, portrait restores visible system UI and solid bar colors.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setNavigationBarColor(Color.parseColor("#757575"));
                getWindow().setStatusBarColor(Color.parseColor("#757575"));
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headLayout.setVisibility(View.GONE);
            fullscreen = true;
            if(Build.VERSION.SDK_INT >=21) {
                // On API 21 and higher, landscape lays content out behind transparent status and
                // navigation bars.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                getWindow().setNavigationBarColor(Color.TRANSPARENT);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }
}
