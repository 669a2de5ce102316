/*
 * Drives voice playback from the UI side without touching the player: commands go to VoiceService
 * as startService intents, and results return as EventBus events delivered on the main thread. It
 * mirrors the queue of ids, the current index and id, and a playing flag taken from
 * PlayStateEvent. A JavaScript callback gets the duration when playback starts and -1 when it
 * stops, is denied or the queue ends. restoreQueue must run before playAt, which indexes the
 * stored queue; dispose unregisters from EventBus and stops playback.
 */
package com.nortalix.djcars.service.voice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.event.PlayQueueEndedEvent;
import com.nortalix.djcars.event.PlayStateEvent;
import com.nortalix.djcars.event.AudioFocusDeniedEvent;
import com.nortalix.djcars.event.PlayNextEvent;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

public class VoiceController {

    private final Context context;
    private QueueListener queueListener;

    private JsCallback jsCallback;
    private boolean playing;
    /**
     * Id last requested; null after a stop or a queue end, so the next togglePlay starts an item
     * instead of toggling.
     */
    private String currentId;
    /**
     * Position in queue that the service was last asked to play, advanced by PlayNextEvent.
     */
    private int index;
    private String[] queue;

    public VoiceController(Context context) {
        this.context = context;

        EventBus.getDefault().register(this);
    }

    public void dispose() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopPlayback();
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
        this.jsCallback.setPermanent(true);
    }

    public void restoreQueue(String idsStr) {

        // Example: "7,9,12" gives three ids at indexes 0 to 2; the service receives the same ids
        // in order and stops anything it had loaded.
        queue = idsStr.split(",");

        ArrayList<String> ids = new ArrayList<>();
        ids.addAll(Arrays.asList(queue));

        Intent intent = new Intent(context, VoiceService.class);
        intent.setAction(VoiceService.ACTION_RESTORE_QUEUES);
        intent.putStringArrayListExtra(VoiceService.EXTRA_PLAY_QUEUES, ids);

        context.startService(intent);
    }


    public void playAt(int index) {
        this.index = index;

        // Throws if restoreQueue has not run or index lies outside the queue.
        String id = queue[this.index];

        // do playback
        togglePlay(this.index, id);
    }

    public void togglePlay(long position, String voiceId) {
        // The same id again toggles: playing stops, otherwise the service is asked to play.
        if (!TextUtils.isEmpty(currentId) && currentId.equals(voiceId)) { // equal
            if (isPlaying()) {
                stopPlayback();
                if (jsCallback != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyJs();
                        }
                    });
                }

            } else {
                // No index extra is sent, so the service reads index 0; a still prepared player
                // resumes its own source, while an unprepared one opens index 0.
                Intent intent = new Intent(context, VoiceService.class);
                intent.setAction(VoiceService.ACTION_PLAY);
                context.startService(intent);
            }
        } else { // not equal
            if (isPlaying()) stopPlayback();

            Intent intent = new Intent(context, VoiceService.class);
            intent.setAction(VoiceService.ACTION_PLAY);

            // Sends the index field that playAt set.
            intent.putExtra(VoiceService.EXTRA_PLAY_INDEX, index);

            context.startService(intent);

            // Recorded before the service confirms playback, so the playing flag may still be
            // false for a moment.
            currentId = voiceId;
        }
    }

    /**
     * Keeps index aligned with the service, which has already advanced when PlayNextEvent arrives.
     */
    public void moveToNext() {
        index++;
        // Past the end of the queue, currentId keeps its old value.
        if (queue != null && index < queue.length) currentId = queue[index];
    }

    public void onQueueFinished() {
        // Cleared so tapping the last item again starts it instead of toggling.
        currentId = null;

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyJs();
            }
        });

        if (queueListener != null) queueListener.onFinished();
    }

    public void notifyJs() {
        try {
            if (jsCallback != null) {
                // -1 is sent whenever playback is not running; PlayStateEvent sends the duration
                // instead.
                jsCallback.apply(-1);
            }
        } catch (JsCallback.JsCallbackException e) {
            Logger.error("js callback error:" + e.getMessage());
        }
    }

    public void stopPlayback() {
        Intent intent = new Intent(context, VoiceService.class);
        intent.setAction(VoiceService.ACTION_STOP);
        context.startService(intent);

        // notify
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyJs();
            }
        });
        // Cleared so the next togglePlay for any id starts fresh.
        currentId = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setQueueListener(QueueListener queueListener) {
        this.queueListener = queueListener;
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for the matching event
     * type; these keep the playing flag and index in step with the service.
     */
    public void onEventMainThread(PlayStateEvent event) {
        setPlaying(event.isPlaying());
        if (event.isPlaying() && jsCallback != null)
            try {
                jsCallback.apply(event.getDuration());
            } catch (JsCallback.JsCallbackException e) {
                Logger.error("js callback error:" + e.getMessage());
            }
    }

    public void onEventMainThread(AudioFocusDeniedEvent event) {
        notifyJs();
    }

    public void onEventMainThread(PlayQueueEndedEvent event) {
        onQueueFinished();
    }

    public void onEventMainThread(PlayNextEvent event) {
        moveToNext();
    }

    public interface QueueListener {
        void onFinished();
    }


}
