/*
 * Background service that owns one AudioPlayer and the queue of sources, turning ACTION_PLAY,
 * ACTION_STOP and ACTION_RESTORE_QUEUES intents into playback. Intent work runs on a background
 * thread, while opening sources, advancing the queue, audio-focus changes and volume fades run as
 * messages on a HandlerThread through PlaybackHandler. play, seekTo and the open and prepare
 * helpers synchronize on the service. EventBus carries PlayStateEvent for state and duration,
 * PlayNextEvent when the queue advances, PlayQueueEndedEvent at its end, and AudioFocusDeniedEvent
 * when focus is denied or playback fails.
 */
package com.nortalix.djcars.service.voice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PlayQueueEndedEvent;
import com.nortalix.djcars.event.PlayStateEvent;
import com.nortalix.djcars.event.AudioFocusDeniedEvent;
import com.nortalix.djcars.event.PlayNextEvent;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class VoiceService extends Service implements Player.PlayerListener {

    /**
     * Message codes for PlaybackHandler; arg1 carries a queue index for MSG_OPEN_INDEX and
     * MSG_PLAY_INDEX and the focus change for MSG_AUDIO_FOCUS.
     */
    public static final int MSG_RELEASE_WAKE_LOCK = 0;
    public static final int MSG_NEXT = 1;
    public static final int MSG_PREVIOUS = 2;
    public static final int MSG_OPEN_INDEX = 3;
    public static final int MSG_PREPARE_NEXT = 4;
    public static final int MSG_PLAY_INDEX = 5;
    private static final int MSG_AUDIO_FOCUS = 6;
    private static final int MSG_FADE_OUT = 7;
    private static final int MSG_FADE_IN = 8;

    public static final String ACTION_PLAY = "play";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_RESTORE_QUEUES = "restored_play_queues";
    public static final String EXTRA_PLAY_QUEUES = "play_queues";
    public static final String EXTRA_PLAY_INDEX = "play_index";

    private PlaybackHandler handler;
    private HandlerThread handlerThread;
    private AudioPlayer player;

    /**
     * Index of the item in the current player; written from the intent thread and from the handler
     * thread.
     */
    private int playIndex;
    /**
     * Index last chained after the current one; MSG_PREVIOUS makes it current when the chained
     * player takes over.
     */
    private int nextIndex;
    /**
     * Set when a transient focus loss paused active playback, so regaining focus resumes it; any
     * other pause clears it.
     */
    private boolean resumeOnFocus;

    private PowerManager.WakeLock wakeLock;
    private AudioManager audioManager;

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Forwarded to the handler thread so focus changes run in order with open and fade
            // messages.
            handler.obtainMessage(MSG_AUDIO_FOCUS, focusChange, 0).sendToTarget();
        }
    };

    /**
     * Replaced wholesale by ACTION_RESTORE_QUEUES; the index helpers read it through getPlayQueue.
     */
    private ArrayList<String> playQueue = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());

        // Not reference counted, so one release frees it however often acquireWakeLock ran.
        wakeLock.setReferenceCounted(false);
        handlerThread = new HandlerThread("PlaybackHandler");
        handlerThread.start();
        // The handler has its own looper thread, so opening sources, which blocks in AudioPlayer,
        // stays off the main thread.
        handler = new PlaybackHandler(this, handlerThread.getLooper());

        player = new AudioPlayer(this);
        player.setListener(this);
    }

    @Override
    public void onDestroy() {
        getAudioManager().abandonAudioFocus(audioFocusListener);
        // Pending messages are dropped before the thread quits so none reach the player after it
        // is reset.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        player.reset();
        releaseWakeLock();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            switch (intent.getAction()) {
                case VoiceService.ACTION_PLAY:
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // A missing index extra reads as 0.
                            playIndex = intent.getIntExtra(EXTRA_PLAY_INDEX, 0);
                            play();
                        }
                    });
                    break;

                case VoiceService.ACTION_RESTORE_QUEUES:
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            playQueue = intent.getStringArrayListExtra(EXTRA_PLAY_QUEUES);
                            // Anything loaded belongs to the old queue's indexes, so it is
                            // stopped.
                            if (player.isPlaying() || player.isPrepared()) stopPlayback();
                        }
                    });
                    break;

                case VoiceService.ACTION_STOP:
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            stopPlayback();
                        }
                    });
                    break;
            }
        }

        return START_STICKY;
    }

    /**
     * Audio focus must be granted first. Otherwise an error toast is shown and AudioFocusDeniedEvent is posted.
     * When nothing is prepared, the open is posted to the handler, which calls play() again once
     * the source is ready. A prepared player resumes and fades in.
     */
    public void play() {
        synchronized (this) {
            if (requestAudioFocus()) {
                if (!player.isPlaying()) {
                    if (!player.isPrepared()) {
                        postOpenIndex(getPlayIndex());
                    } else {
                        player.start();
                        // A pending fade-out from ducking is cancelled so the fade-in brings
                        // volume back to 1.
                        handler.removeMessages(MSG_FADE_OUT);
                        handler.sendEmptyMessage(MSG_FADE_IN);
                        postPlayState(true);
                    }
                }
            } else {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.state_play_voice_error), Toast.LENGTH_SHORT).show();
                    }
                });
                onPlaybackError();
            }
        }
    }

    private void postPlayState(boolean playing) {
        // Duration is -1 when nothing is prepared, as after stopPlayback's reset.
        EventBus.getDefault().post(new PlayStateEvent(playing, player.getDuration()));
    }

    public void stopPlayback() {
        // Reset rather than released, so the same player can load a new source later.
        player.reset();
        postPlayState(false);
        getAudioManager().abandonAudioFocus(audioFocusListener);
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void postOpenIndex(int index) {
        // Only the latest open request is kept; an older pending one is dropped.
        handler.removeMessages(MSG_OPEN_INDEX);
        handler.obtainMessage(MSG_OPEN_INDEX, index, 0).sendToTarget();
    }

    public void pausePlayback() {
        // Any pause cancels a pending resume; the transient-loss handler sets the flag again after
        // calling this.
        resumeOnFocus = false;
        if (player.isPlaying()) {
            player.pause();
            postPlayState(false);
        }
    }

    /**
     * Runs once the chained source has taken over; MSG_PREVIOUS then moves playIndex and chains
     * the following item.
     */
    @Override
    public void onTrackSwitched() {
        //change to nextPlayer, and start prepare the next one
        handler.sendEmptyMessage(MSG_PREVIOUS);
    }

    @Override
    public void onTrackEnded() {
        // Holds the CPU for up to 30 seconds while the handler moves on; MSG_NEXT queues the
        // release when done.
        acquireWakeLock(30000);
        handler.sendEmptyMessage(MSG_NEXT);
    }

    @Override
    public void onPlaybackError() {
        // Posted for focus denial and for open or player failures alike.
        EventBus.getDefault().post(new AudioFocusDeniedEvent());
    }

    public void acquireWakeLock(long milli) {
        wakeLock.acquire(milli);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private boolean requestAudioFocus() {
        return getAudioManager().requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    private static final class PlaybackHandler extends Handler {

        @NonNull
        private final WeakReference<VoiceService> serviceRef;

        private float volume = 1f;

        public PlaybackHandler(VoiceService service, @NonNull Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            VoiceService service = serviceRef.get();
            if (service != null) {
                switch (msg.what) {
                    case VoiceService.MSG_RELEASE_WAKE_LOCK:
                        service.releaseWakeLock();
                        break;
                    case VoiceService.MSG_NEXT:
                        // Reached when a track ends with nothing chained after it. At the last
                        // index, playback stops at position 0 and PlayQueueEndedEvent finishes the queue.
                        // Otherwise the next index is opened, and PlayNextEvent advances the controller's
                        // index.
                        if (service.isLastIndex()) {
                            service.postPlayState(false);
                            service.seekTo(0);
                            EventBus.getDefault().post(new PlayQueueEndedEvent());
                        } else {
                            service.playNext();
                            EventBus.getDefault().post(new PlayNextEvent());
                        }
                        // Queued after the open message from playNext, so the wake lock is
                        // released only once that open has run.
                        sendEmptyMessage(VoiceService.MSG_RELEASE_WAKE_LOCK);
                        break;
                    // The chained source now plays, so its index becomes current before the one
                    // after it is chained. Example with three items: a switch at index 1 makes
                    // index 2 current, and getNextIndex returns 2 again, so the last item is
                    // chained after itself; the following switch finds the last index, pauses that
                    // second copy and rewinds it.
                    case VoiceService.MSG_PREVIOUS: {
                        if (service.isLastIndex()) {
                            service.pausePlayback();
                            service.seekTo(0);
                            EventBus.getDefault().post(new PlayQueueEndedEvent());
                            break;
                        }
                        service.playIndex = service.nextIndex;
                        service.prepareNext();
                        EventBus.getDefault().post(new PlayNextEvent());
                    }
                    break;
                    case VoiceService.MSG_OPEN_INDEX:
                        // Opens the source and, on success, calls play(), which starts it now that
                        // the player is prepared.
                        service.playAt(msg.arg1);
                        break;

                    case VoiceService.MSG_PREPARE_NEXT:
                        service.prepareNext();
                        break;

                    case VoiceService.MSG_PLAY_INDEX:
                        service.openIndex(msg.arg1);
                        service.postPlayState(true);
                        break;

                    case VoiceService.MSG_AUDIO_FOCUS:
                        switch (msg.arg1) {
                            // Another app may play briefly over this one, so volume fades down
                            // instead of pausing.
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                removeMessages(VoiceService.MSG_FADE_IN);
                                sendEmptyMessage(VoiceService.MSG_FADE_OUT);
                                break;

                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                // Read before pausePlayback, which clears resumeOnFocus, so the
                                // flag is set afterwards.
                                boolean wasPlaying = service.isPlaying();
                                service.pausePlayback();
                                service.resumeOnFocus = wasPlaying;
                                break;

                            case AudioManager.AUDIOFOCUS_LOSS:
                                // A permanent loss pauses without a resume flag.
                                service.pausePlayback();
                                break;

                            case AudioManager.AUDIOFOCUS_GAIN:
                                // Resumes only playback paused by a transient loss; the fade-in
                                // also restores volume lowered by ducking.
                                if (!service.isPlaying() && service.resumeOnFocus) {
                                    service.play();
                                    service.resumeOnFocus = false;
                                }
                                removeMessages(VoiceService.MSG_FADE_OUT);
                                sendEmptyMessage(VoiceService.MSG_FADE_IN);
                                break;
                        }
                        break;

                    // lower the volume step by step down to 0.2
                    case VoiceService.MSG_FADE_OUT:
                        // volume is shared by both fades, so each continues from where the other
                        // stopped. From 1.0 it drops 0.05 every 10 ms and reaches the 0.2 floor
                        // after about 16 steps.
                        volume -= 0.05f;
                        if (volume > 0.2f) sendEmptyMessageDelayed(MSG_FADE_OUT, 10);
                        else {
                            volume = 0.2f;
                        }
                        service.player.setVolume(volume);
                        break;

                    // raise the volume step by step back up to 1.0
                    case VoiceService.MSG_FADE_IN:
                        // From 0.2, steps of 0.03 every 10 ms reach 1.0 after about 27 steps,
                        // clamped so it never exceeds 1.
                        volume += 0.03f;
                        if (volume < 1f) sendEmptyMessageDelayed(MSG_FADE_IN, 10);
                        else {
                            volume = 1f;
                        }
                        service.player.setVolume(volume);
                        break;
                }
            }
        }
    }

    /**
     * Returns the position on success and -1 on failure.
     */
    public int seekTo(int position) {
        synchronized (this) {
            int seek;
            try {
                seek = player.seekTo(position);
            } catch (Exception e) {
                seek = -1;
            }
            return seek;
        }
    }

    /**
     * Chains the item after playIndex, or the same item when playIndex is the last, and records it
     * as nextIndex. setNextDataSource handles its own failures, so true only means nothing threw,
     * not that a chain exists.
     */
    private boolean prepareNext() {
        synchronized (this) {
            try {
                final int nextIndex = getNextIndex();
                player.setNextDataSource(getQueueItem(nextIndex));
                this.nextIndex = nextIndex;
                return true;
            } catch (Exception e) {
                Logger.error("prepare next impl error:" + e.getMessage());
            }
            return false;
        }
    }

    public String getQueueItem(int index) {
        // Indexes outside the queue yield an empty string instead of throwing.
        return index >= 0 && index < getPlayQueue().size() ? getPlayQueue().get(index) : "";
    }

    public int getNextIndex() {
        // Example: with three items, playIndex 0 gives 1, while playIndex 2, the last, gives 2.
        final int next = getPlayIndex() + 1;
        return isLastIndex() ? next - 1 : next;
    }

    public void playNext() {
        postOpenIndex(getNextIndex());
    }

    public void releaseWakeLock() {
        if (wakeLock.isHeld()) wakeLock.release();
    }

    private void playAt(int index) {
        // On failure a toast is shown here and AudioFocusDeniedEvent is posted; play() is not
        // called.
        boolean open = openIndex(index);
        if (open) {
            play();
        } else {
            Toast.makeText(this, getResources().getString(R.string.state_play_voice_error), Toast.LENGTH_SHORT).show();
            onPlaybackError();
        }
    }

    /**
     * playIndex is set even when opening fails. No chain is built at the last index, so that
     * item's completion goes through onTrackEnded and MSG_NEXT, which ends the queue.
     */
    private boolean openIndex(int index) {
        synchronized (this) {
            playIndex = index;
            boolean open = openCurrent();
            if (open && !isLastIndex()) {
                prepareNext();
            }
            return open;
        }
    }

    private boolean openCurrent() {
        synchronized (this) {
            boolean open;
            try {
                // setDataSource also drops any chained source, so openIndex chains afresh
                // afterwards.
                open = player.setDataSource(getCurrentItem());
            } catch (Exception e) {
                open = false;
                Logger.error("open current error:" + e.getMessage());
            }
            return open;
        }
    }

    public String getCurrentItem() {
        return getQueueItem(getPlayIndex());
    }

    private boolean isLastIndex() {
        // An empty queue has no last index: size - 1 is -1, which a playIndex of 0 does not match.
        return getPlayIndex() == getPlayQueue().size() - 1;
    }

    public ArrayList<String> getPlayQueue() {
        return playQueue;
    }
}
