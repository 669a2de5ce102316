/*
 * Plays a single video given by the "path" argument, using IjkVideoView and PlayerControls.
 * onCreateView() reads the arguments and sets up the player. Playback starts only when
 * setUserVisibleHint() reports the fragment visible, and hiding it releases the player. onPause()
 * pauses playback, and onDestroy() releases the player and ends native profiling. A handler
 * message whose what is ERROR_NONE also plays the path it carries.
 */
package com.nortalix.djcars.ui.frag;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.widget.ijkplayer.IjkVideoView;
import com.nortalix.djcars.ui.widget.ijkplayer.PlayerControls;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.Logger;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as a Message.what code: a message with what 0 carries a path string to play.
     */
    private final int ERROR_NONE = 0;

    private IjkVideoView videoView;

    private Uri uri;

    /**
     * Read from the arguments in onCreateView(). If it is null, ensureReceiver() logs an error and
     * backs out of the screen.
     */
    private String path;

    private int requestCode;

    private PlayerControls mediaController;

    /**
     * Guards setUserVisibleHint(), which can be called before any view exists.
     */
    private boolean viewCreated=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Arguments are read before initPlayer, and viewCreated is set only afterwards, so setUserVisibleHint()
        // never touches a player that does not exist yet.
        View view = inflater.inflate(R.layout.fragment_video, null);
        readArguments();
        //初始化播放器
        initPlayer(view);
        viewCreated=true;
        return view;
    }

    /**
     * 初始化视频播放器
     *
     * @param view
     */
    private void initPlayer(View view) {
        // init player
        mediaController = new PlayerControls(getActivity(), false);
        // Loads ijkplayer's native libraries before the video view is used. Passing null uses the
        // library's default loader.
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Paired with native_profileEnd() in releasePlayer().
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        videoView = (IjkVideoView) view.findViewById(R.id.video_view);
        if (Build.VERSION.SDK_INT >= 14) {
            videoView.setRender(2);
        }
        videoView.setMediaController(mediaController);
        // The cast needs the controls to already have margin layout params. The 48 dp bottom
        // margin is converted to pixels for the screen density.
        ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) mediaController.getLayoutParams();
        layoutParams.setMargins(0,0,0, DensityUtils.dpToPx(getActivity(),48F));
        mediaController.setLayoutParams(layoutParams);
        Logger.info("oncreateview");
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ERROR_NONE:
                // This local shadows the path field, so the message's path is played, not the
                // argument's.
                String path = (String) msg.obj;
                videoView.setVideoPath(path);
                videoView.start();
                break;
        }
        // The message still goes on to the base class after it is handled here.
        return super.handleMessage(msg);
    }

    @Override
    public String getPageName() {
        return "VideoFragment";
    }

    /**
     * Needs videoView from initPlayer(). With a null path it logs an error and calls the
     * activity's onBackPressed() instead.
     */
    private void ensureReceiver() {
        Logger.info("start---video");
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        } else {
            Logger.error("Null Data Source\n");
            getActivity().onBackPressed();
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Needs an argument bundle, since a null from getArguments() throws here. requestCode defaults to 0.
        path = bundle.getString("path");
        requestCode = bundle.getInt("requestCode", 0);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Playback starts only when isVisible() holds, the page is visible and the view exists. Hiding
        // after creation always releases the player, so becoming visible again sets the path and
        // starts anew.
        if (isVisible() && isVisibleToUser && viewCreated) {
            ensureReceiver();
        }
        if (!isVisibleToUser && viewCreated){
            releasePlayer();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.info("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs on every hide after the view exists and again in onDestroy(). A null videoView only
     * skips the stop; native_profileEnd() still runs.
     */
    private void releasePlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
            Logger.info("video--release");
        }
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses. The player is kept until setUserVisibleHint(false) or onDestroy() releases
        // it.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
        Logger.info("video--destroy");
    }
}
