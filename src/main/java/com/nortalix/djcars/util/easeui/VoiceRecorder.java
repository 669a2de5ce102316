package com.nortalix.djcars.util.easeui;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AMR file in FileStorage.voiceDir. While recording it sends the
 * handler (if any) MSG_VOLUME every 100 ms with the level (0..2) in arg1. Speex is not encoded in
 * this build: the speex calls record AMR as well.
 */
public class VoiceRecorder {

    /**
     * The code voice.BaseVoiceRecorderView reads levels under.
     */
    public static final int MSG_VOLUME = 11;

    /**
     * stopRecording's answer when no usable file was written.
     */
    public static final int FILE_INVALID = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private volatile boolean recording;
    private long startTime;
    private File file;
    private String voiceFileName;

    public VoiceRecorder() {
        this(null);
    }

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Throws (IllegalStateException) when the recorder cannot be prepared.
     */
    public void startRecording() {
        if (recorder != null) {
            recorder.release();
        }
        voiceFileName = "voice_" + System.currentTimeMillis() + ".amr";
        file = FileStorage.fileAt(FileStorage.voiceDir + voiceFileName);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            throw new IllegalStateException("prepare recorder failed", e);
        }
        recorder.start();
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        if (handler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (recording) {
                        MediaRecorder current = recorder;
                        if (current != null) {
                            int level;
                            try {
                                level = current.getMaxAmplitude() * 3 / 0x7FFF;
                            } catch (IllegalStateException e) {
                                // released by stopRecording meanwhile
                                continue;
                            }
                            Message msg = handler.obtainMessage(MSG_VOLUME);
                            msg.arg1 = level;
                            handler.sendMessage(msg);
                        }
                        SystemClock.sleep(100);
                    }
                }
            }).start();
        }
    }

    /**
     * The recording's length in seconds, or FILE_INVALID when nothing usable was written; 0 when
     * not recording.
     */
    public int stopRecording() {
        if (recorder == null) {
            return 0;
        }
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Logger.error("stop recording error:" + e.getMessage());
        }
        recorder.release();
        recorder = null;
        if (file == null || !file.isFile() || file.length() == 0) {
            if (file != null) {
                file.delete();
            }
            return FILE_INVALID;
        }
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    /**
     * Stops and deletes the recording.
     */
    public void discardRecording() {
        if (recorder != null) {
            stopRecording();
        }
        if (file != null) {
            file.delete();
        }
        recording = false;
    }

    public void startSpeexRecording() {
        startRecording();
    }

    public int stopSpeexRecording() {
        return stopRecording();
    }

    public void discardSpeexRecording() {
        discardRecording();
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }
}
