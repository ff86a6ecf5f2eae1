/*
 * Static record of which JCVideoPlayerGame shows the video, read and changed by
 * VideoPlayerController and VideoPlayerHolder; activePlayer prefers the floating copy.
 */
package com.app.micaihu.videoplayer;

/**
 * Which player has the video: the current one (in its page's layout) and, over it, a full-screen or
 * tiny-window copy while one is open.
 */
public class VideoPlayerUtils {
    static JCVideoPlayerGame currentPlayer;
    static JCVideoPlayerGame floatingPlayer;

    public static void setCurrentPlayer(JCVideoPlayerGame player) {
        currentPlayer = player;
    }

    /** The player that shows the video now. */
    static JCVideoPlayerGame activePlayer() {
        return floatingPlayer != null ? floatingPlayer : currentPlayer;
    }
}
