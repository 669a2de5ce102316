/*
 * Records mono 16-bit microphone audio at 44100 Hz and passes it to an MP3 encoder that writes to
 * the output file. The output file must be set, through the constructor or setOutputFile, before
 * startRecording. startRecording sets up the AudioRecord, LAME and the encoder, then starts a
 * thread that reads buffers until stopRecording clears the flag or a read fails. That thread, not
 * the caller, stops and releases the AudioRecord and finishes the encoder. Along the way it
 * updates the amplitude and, when a history list is set, a list of peaks, and it reports the first
 * failure through the Handler.
 */
package com.nortalix.djcars.util.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AudioRecorder extends AmplitudeMeter {

    /**
     * The what value sent to the Handler when a read fails.
     */
    public static final int MSG_RECORD_ERROR = 22;
    private Handler handler;

    private final static int AUDIO_SOURCE = AudioSource.MIC;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int CHANNEL_COUNT = 1;
    private static final PcmFormat DEFAULT_FORMAT = PcmFormat.PCM_16BIT;

    private AudioRecord audioRecord = null;
    private static final int SAMPLE_RATE = 44100;  //AudioRecord的采样频率
    private static final int MP3_BITRATE = 32;
    private static final int MP3_QUALITY = 7;


    /**
     * Buffer sizes are rounded up to a multiple of this many samples. It is also the period for
     * position notifications to the encoder.
     */
    private static final int FRAME_SAMPLES = 160;
    /**
     * Upper bound that getClampedAmplitude applies to the level.
     */
    private static final int MAX_AMPLITUDE = 2000;
    private File outputFile;

    private boolean recording = false;
    private boolean paused;

    private boolean errorReported;
    private int bufferSize;
    private short[] buffer;
    private ArrayList<Short> volumeHistory;
    private int historySize;


    private Mp3Encoder encoder;


    public AudioRecorder() {
    }


    public AudioRecorder(File outputFile) {
        this.outputFile = outputFile;
    }


    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }


    public void startRecording() throws Exception {
        // A second call while a recording is running does nothing.
        if(recording) {
            return;
        }
        prepareRecorder();
        try {
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            // If start fails, the recorder is released and the encoder is ended with an error
            // before rethrowing. The recording flag stays false.
            audioRecord.release();
            audioRecord = null;
            encoder.finishWithError();
            throw e;
        }
        recording = true;
        errorReported = false;
        // The thread keeps its own references to this session's recorder and encoder. The loop
        // ends once the audioRecord field no longer points to this recorder.
        final AudioRecord record = audioRecord;
        final Mp3Encoder recordEncoder = encoder;
        //开一个线程来读取音频数据并存储
        new Thread() {
            boolean exit=false;
            public void run() {
                //Set the thread priority
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                while(recording && audioRecord == record) {
                    int bufferReadResult = record.read(buffer, 0, bufferSize);
                    switch (bufferReadResult) {
                        case AudioRecord.ERROR_BAD_VALUE:
                        case AudioRecord.ERROR_INVALID_OPERATION:
                            // Only the first error is reported, and only when a Handler is set.
                            // Without a Handler the loop keeps reading. The exit flag makes the
                            // encoder finish with an error.
                            if(handler != null && !errorReported) {
                                errorReported = true;
                                handler.sendEmptyMessage(MSG_RECORD_ERROR);
                                recording = false;
                                exit=true;
                            }
                            break;
                        default:
                            if(bufferReadResult > 0) {
                                // While paused, buffers are still read from the recorder so it
                                // keeps draining, but their samples are thrown away.
                                if(!paused) {
                                    recordEncoder.addSamples(buffer, bufferReadResult);
                                    updateAmplitude(buffer, bufferReadResult);
                                    updateVolumeHistory(buffer, bufferReadResult);
                                }
                            } else if(handler != null && !errorReported) {
                                errorReported = true;
                                handler.sendEmptyMessage(MSG_RECORD_ERROR);
                                recording = false;
                                exit=true;
                            }
                    }
                }
                // Cleanup runs on the reading thread after the loop. The field is cleared only if
                // no newer recorder has replaced it.
                record.stop();
                record.release();
                if(audioRecord == record) {
                    audioRecord = null;
                }
                if(exit){
                    recordEncoder.finishWithError();
                }else{
                    recordEncoder.finish();
                }
            }
        }.start();
    }


    @Override
    public int getAmplitude() {
        return amplitude;
    }

    public int getClampedAmplitude() {
        // For example, 2500 is reported as 2000.
        return amplitude < MAX_AMPLITUDE ? amplitude : MAX_AMPLITUDE;
    }

    public int getMaxAmplitude() {
        return MAX_AMPLITUDE;
    }


    public void stopRecording() {
        // Only sets the flags. The thread leaves the loop after its current read, and the file is
        // finished on that thread.
        paused = false;
        recording = false;
    }


    public boolean isRecording() {
        return recording;
    }

    private void prepareRecorder() throws IOException {
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, DEFAULT_FORMAT.getEncoding());
        //bufferSize应该是160的整数倍
        int frameSize = bufferSize / DEFAULT_FORMAT.getBytesPerSample();
        if(frameSize % FRAME_SAMPLES != 0) {
            frameSize += (FRAME_SAMPLES - frameSize % FRAME_SAMPLES);
            bufferSize = frameSize * DEFAULT_FORMAT.getBytesPerSample();
        }

        audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, DEFAULT_FORMAT.getEncoding(), bufferSize);
        buffer = new short[bufferSize];
        // LAME uses the same rate for input and output, with mono channel, bitrate and quality
        // taken from the constants.
        LameUtil.init(SAMPLE_RATE, CHANNEL_COUNT, SAMPLE_RATE, MP3_BITRATE, MP3_QUALITY);
        //设置录音的数据流监听
        encoder = new Mp3Encoder(outputFile, bufferSize);
        encoder.start();
        // The encoder is registered as the position listener. Its callbacks arrive on the
        // encoder's own Handler every FRAME_SAMPLES frames.
        audioRecord.setRecordPositionUpdateListener(encoder, encoder.getHandler());
        audioRecord.setPositionNotificationPeriod(FRAME_SAMPLES);

    }




    /**
     * Splits the read into blocks of 300 samples, dropping any remainder, and appends one peak for
     * each block. For example, a 1920-sample read gives 6 blocks and leaves 120 samples unused.
     * peak starts at 0 on each call and keeps the last positive maximum, so a block with no
     * positive sample repeats the block before it. Trimming happens before the add, so the list
     * can grow to historySize + 1 entries.
     */
    private void updateVolumeHistory(short[] buffer, int bufferReadResult) {
        if(volumeHistory != null) {
            final int STEP = 300;
            //没有正值的片段沿用上一个峰值
            short peak = 0;
            for (short i = 0; i < bufferReadResult / STEP; i++) {
                short max = 0;
                short min = 1000;
                for (short j = (short) (i*STEP); j < i*STEP+STEP; j++) {
                    if(buffer[j] > max) {
                        max = buffer[j];
                        peak = max;
                    } else if(buffer[j] < min) {
                        min = buffer[j];
                    }
                }
                if(volumeHistory.size() > historySize){
                    volumeHistory.remove(0);
                }
                volumeHistory.add(peak);
            }
        }
    }


    //设置音量分析的队列和长度
    public void setVolumeHistory(ArrayList<Short> volumeHistory, int volumeHistorySize) {
        this.volumeHistory = volumeHistory;
        this.historySize = volumeHistorySize;
    }


    public boolean isPaused() {
        return paused;
    }


    /**
     * Pausing keeps the thread, the recorder and the output file open. Only the samples are
     * dropped.
     */
    public void setPaused(boolean pause) {
        this.paused = pause;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }



    /**
     * Deletes a file, or a directory after first deleting its contents. Does nothing if the path
     * does not exist.
     */
    public static void deleteRecursively(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }else{
                // 若是文件夹，递归删除文件夹内的东西
                String[] children = file.list();
                for(String fileName: children){
                    deleteRecursively(filePath + File.separator + fileName);
                }
                file.delete();
            }
        }
    }

}
