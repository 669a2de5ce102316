// Stands in for ExoPlayer v1's util.extensions.OutputBuffer, under the shrunk name the in-tree decoder
// fragment (e_2.java beside it) uses (ExoPlayer v1 is not served by Maven).
package com.google.android.exoplayer.k.a;

public class d_2 {
    private int flags;

    /** reset */
    public void a() {
        flags = 0;
    }

    /** setFlag */
    public void a(int flag) {
        flags |= flag;
    }

    /** getFlag */
    public boolean b(int flag) {
        return (flags & flag) == flag;
    }
}
