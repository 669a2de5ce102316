// Stands in for ExoPlayer v1's util.extensions.Decoder, under the shrunk name the in-tree decoder
// fragment (e_2.java beside it) uses (ExoPlayer v1 is not served by Maven).
package com.google.android.exoplayer.k.a;

public interface b_2 {
    /** dequeueInputBuffer */
    Object a() throws Exception;

    /** queueInputBuffer */
    void a(Object inputBuffer) throws Exception;

    /** dequeueOutputBuffer */
    Object b() throws Exception;

    /** flush */
    void c();

    /** release */
    void d();
}
