// Stands in for ExoPlayer v1's util.extensions.InputBuffer, the part the in-tree decoder fragment
// (SimpleDecoder.java beside it) uses (ExoPlayer v1 is not served by Maven): flags plus the sample
// data holder.
package com.google.android.exoplayer.util.extensions;

import java.nio.ByteBuffer;

public class InputBuffer {
    /** The sample holder: its data buffer grows to the size asked for. */
    public static class Sample {
        public ByteBuffer data;

        public void ensureSpaceForWrite(int size) {
            if (data == null || data.capacity() < size) {
                data = ByteBuffer.allocate(size);
            }
        }
    }

    public final Sample sampleHolder = new Sample();
    private int flags;

    /** Clears the flags and the data. */
    public void reset() {
        flags = 0;
        if (sampleHolder.data != null) {
            sampleHolder.data.clear();
        }
    }

    public boolean getFlag(int flag) {
        return (flags & flag) == flag;
    }
}
