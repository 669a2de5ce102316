// Stands in for ExoPlayer v1's util.Assertions, the part the in-tree decoder fragment
// (src/main/java/com/google/android/exoplayer/util/extensions/SimpleDecoder.java) uses
// (ExoPlayer v1 is not served by Maven).
package com.google.android.exoplayer.util;

public final class Assertions {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
