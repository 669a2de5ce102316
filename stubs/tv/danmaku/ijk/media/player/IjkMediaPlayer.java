// Stands in for tv.danmaku.ijk.media.player.IjkMediaPlayer of ijkplayer (not served by Maven). Its
// native libraries are not here: loading and profiling them do nothing.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
