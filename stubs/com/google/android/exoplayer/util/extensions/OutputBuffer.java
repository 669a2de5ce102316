// Stands in for ExoPlayer v1's util.extensions.OutputBuffer, the part the in-tree decoder fragment
// (SimpleDecoder.java beside it) uses (ExoPlayer v1 is not served by Maven).
package com.google.android.exoplayer.util.extensions;

public class OutputBuffer {
    private int flags;

    public void reset() {
        flags = 0;
    }

    public void setFlag(int flag) {
        flags |= flag;
    }

    public boolean getFlag(int flag) {
        return (flags & flag) == flag;
    }
}
