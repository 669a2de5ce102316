// Stands in for com.czt.mp3recorder.util.LameUtil of MP3Recorder (not served by Maven). The LAME
// encoder is a native library that is not here, so no MP3 bytes are produced: encode and flush
// report 0 bytes written.
package com.czt.mp3recorder.util;

public class LameUtil {
    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
    }
}
