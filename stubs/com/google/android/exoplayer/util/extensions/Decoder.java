// Stands in for ExoPlayer v1's util.extensions.Decoder, which the in-tree decoder fragment
// (SimpleDecoder.java) implements (ExoPlayer v1 is not served by Maven).
package com.google.android.exoplayer.util.extensions;

public interface Decoder<I, O, E extends Exception> {
    I dequeueInputBuffer() throws E;

    void queueInputBuffer(I inputBuffer) throws E;

    O dequeueOutputBuffer() throws E;

    void flush();

    void release();
}
