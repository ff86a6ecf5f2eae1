/*
 * Static commands that act on the one shared video: they change which players VideoPlayerUtils
 * records and reset or pause the MediaPlayer owned by VideoPlayerHolder. releaseAllVideos clears
 * the floating player before the current one, so a full-screen or tiny-window copy never outlives
 * the page player. pauseAll and backPress act on whichever player activePlayer returns.
 */
package com.app.micaihu.videoplayer;

/**
 * What the pages ask of all video players at once.
 */
public class VideoPlayerController {
    /** Stops the video and resets the shared player; the players go back to their cover. */
    public static void releaseAllVideos() {
        // The floating copy is unregistered before leaveWindow runs, so from then on activePlayer
        // falls back to the current player.
        JCVideoPlayerGame floating = VideoPlayerUtils.floatingPlayer;
        if (floating != null) {
            VideoPlayerUtils.floatingPlayer = null;
            floating.leaveWindow();
        }
        // Resetting also clears the saved surface texture, so the next TextureView the holder
        // hands out binds a fresh surface.
        VideoPlayerHolder.instance().reset();
        JCVideoPlayerGame current = VideoPlayerUtils.currentPlayer;
        // Cleared before the UI change, so afterwards activePlayer returns null and prepared,
        // completion and error callbacks reach no player.
        VideoPlayerUtils.currentPlayer = null;
        if (current != null) {
            current.setUiWitStateAndScreen(JCVideoPlayerGame.STATE_NORMAL);
        }
    }

    /** Pauses the video if it plays (or is about to). */
    public static void pauseAll() {
        JCVideoPlayerGame player = VideoPlayerUtils.activePlayer();
        if (player == null) {
            return;
        }
        if (player.currentState == JCVideoPlayerGame.STATE_PLAYING) {
            VideoPlayerHolder.instance().mediaPlayer.pause();
            player.setUiWitStateAndScreen(JCVideoPlayerGame.STATE_PAUSE);
        } else if (player.currentState == JCVideoPlayerGame.STATE_PREPARING) {
            // Nothing has started yet, so only the state changes; the prepared listener then sees
            // PAUSE rather than PREPARING and does not start playback.
            player.setUiWitStateAndScreen(JCVideoPlayerGame.STATE_PAUSE);
        }
    }

    /** Closes the full screen or tiny window, the video going back to its player in the page; false if none is open. */
    public static boolean backPress() {
        JCVideoPlayerGame floating = VideoPlayerUtils.floatingPlayer;
        if (floating == null) {
            return false;
        }
        VideoPlayerUtils.floatingPlayer = null;
        floating.leaveWindow();
        JCVideoPlayerGame current = VideoPlayerUtils.currentPlayer;
        if (current != null) {
            current.attachTextureView();
            // The page player takes over the floating copy's state: a video paused in full screen
            // stays paused in the page.
            current.setUiWitStateAndScreen(floating.currentState);
        }
        return true;
    }
}
