package com.nortalix.djcars.util.recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.czt.mp3recorder.util.LameUtil;
import com.nortalix.djcars.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes the recorder's PCM samples to MP3 (LAME, set up by AudioRecorder) on its own thread and
 * writes them to the output file: samples queue up through addSamples, are encoded on each record
 * position notification, and the rest is flushed on finish.
 */
public class Mp3Encoder extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

    private static final int MSG_FINISH = 1;
    private static final int MSG_FINISH_WITH_ERROR = 2;

    private final File outputFile;
    private final FileOutputStream out;
    private final byte[] mp3Buffer;
    private final List<short[]> pending = new ArrayList<>();
    private Handler handler;
    private volatile boolean writeFailed;

    public Mp3Encoder(File outputFile, int bufferSize) throws FileNotFoundException {
        super("Mp3Encoder");
        this.outputFile = outputFile;
        this.out = new FileOutputStream(outputFile);
        // LAME's worst case for n samples: 1.25 * n + 7200 bytes.
        this.mp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
    }

    @Override
    public synchronized void start() {
        super.start();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FINISH) {
                    while (encodeNext() > 0) {
                        // drain what is queued
                    }
                    flushAndRelease(!writeFailed);
                    if (writeFailed) {
                        outputFile.delete();
                    }
                } else if (msg.what == MSG_FINISH_WITH_ERROR) {
                    flushAndRelease(false);
                    outputFile.delete();
                }
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Queues a copy of the first readSize samples (the recorder reuses its buffer).
     */
    public void addSamples(short[] samples, int readSize) {
        short[] copy = new short[readSize];
        System.arraycopy(samples, 0, copy, 0, readSize);
        synchronized (pending) {
            pending.add(copy);
        }
    }

    /**
     * Encodes what is queued, writes the rest and closes the file.
     */
    public void finish() {
        handler.sendEmptyMessage(MSG_FINISH);
    }

    /**
     * Stops without the rest and deletes the output file.
     */
    public void finishWithError() {
        handler.sendEmptyMessage(MSG_FINISH_WITH_ERROR);
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        encodeNext();
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        encodeNext();
    }

    private int encodeNext() {
        short[] samples;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return 0;
            }
            samples = pending.remove(0);
        }
        int encoded = LameUtil.encode(samples, samples, samples.length, mp3Buffer);
        if (encoded > 0) {
            try {
                out.write(mp3Buffer, 0, encoded);
            } catch (IOException e) {
                Logger.error("write mp3 error:" + e.getMessage());
                writeFailed = true;
            }
        }
        return samples.length;
    }

    private void flushAndRelease(boolean flush) {
        try {
            if (flush) {
                int flushed = LameUtil.flush(mp3Buffer);
                if (flushed > 0) {
                    out.write(mp3Buffer, 0, flushed);
                }
            }
            out.close();
        } catch (IOException e) {
            Logger.error("close mp3 error:" + e.getMessage());
        } finally {
            LameUtil.close();
            quit();
        }
    }
}
