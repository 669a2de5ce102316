// Stands in for ExoPlayer v1's util.extensions.InputBuffer, under the shrunk name the in-tree decoder
// fragment (e_2.java beside it) uses (ExoPlayer v1 is not served by Maven): flags plus the sample
// data holder.
package com.google.android.exoplayer.k.a;

import java.nio.ByteBuffer;

public class c_2 {
    /** The sample holder: its data buffer grows to the size asked for. */
    public static class Sample {
        public ByteBuffer data;

        /** ensureSpaceForWrite */
        public void a(int size) {
            if (data == null || data.capacity() < size) {
                data = ByteBuffer.allocate(size);
            }
        }
    }

    public final Sample c = new Sample();
    private int flags;

    /** reset: clears the flags and the data. */
    public void a() {
        flags = 0;
        if (c.data != null) {
            c.data.clear();
        }
    }

    /** getFlag */
    public boolean b(int flag) {
        return (flags & flag) == flag;
    }
}
