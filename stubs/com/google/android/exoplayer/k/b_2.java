// Stands in for ExoPlayer v1's util.Assertions, under the shrunk name the in-tree decoder fragment
// (com/google/android/exoplayer/k/a/e_2.java) uses (ExoPlayer v1 is not served by Maven).
package com.google.android.exoplayer.k;

public final class b_2 {
    /** checkArgument */
    public static void a(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** checkState */
    public static void b(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
