// Stand-in for the JieCao video player (fm.jiecao:jiecaovideoplayer). The served versions
// (4.x, 5.5.4, 5.7) lack goPlayFullVideo, which the daily detail page calls, so this plain
// stand-in holds the three static members the app calls. No video plays here: there is nothing to
// release, no full-screen player to leave on back, and none to go back into.
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayer {

    /**
     * Stops and releases every playing video.
     */
    public static void releaseAllVideos() {
    }

    /**
     * Leaves a full-screen video on back; true when it did (so the back press is used up).
     */
    public static boolean backPress() {
        return false;
    }

    /**
     * Returns a video that was playing full-screen to full screen.
     */
    public static void goPlayFullVideo() {
    }
}
