/*
 * A lazily created singleton that owns one MediaPlayer and keeps the SurfaceTexture it draws on.
 * Each player gets a new TextureView from newTextureView, which detaches the previous one. The
 * first view to become available supplies the texture that becomes the MediaPlayer's Surface.
 * Later views are switched to that saved texture, so playback continues without rebinding.
 * Prepared, completion and error events go to VideoPlayerUtils.activePlayer. reset undoes all of
 * this.
 */
package com.app.micaihu.videoplayer;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

/**
 * The one MediaPlayer that every video player shares, and the surface it draws on. The surface texture is kept
 * while the video moves from player to player (layout, full screen, tiny window), each of which shows it in a
 * new TextureView.
 */
public class VideoPlayerHolder {
    private static VideoPlayerHolder instance;

    public MediaPlayer mediaPlayer = new MediaPlayer();
    TextureView textureView;
    /**
     * Non-null exactly while a Surface built on it is set on the MediaPlayer; only reset clears
     * it.
     */
    private SurfaceTexture savedTexture;
    private Surface surface;

    final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // The first view's own texture becomes the saved one. Any later view has its new
            // texture replaced by the saved one, so frames keep arriving on the same Surface.
            if (savedTexture == null) {
                savedTexture = texture;
                surface = new Surface(texture);
                mediaPlayer.setSurface(surface);
            } else {
                textureView.setSurfaceTexture(savedTexture);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning false while a texture is saved tells TextureView not to release it when
            // the view is detached, which keeps it alive for the next view. After reset this
            // returns true and the texture is freed.
            return savedTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private VideoPlayerHolder() {
        mediaPlayer.setOnPreparedListener(mp -> {
            JCVideoPlayerGame player = VideoPlayerUtils.activePlayer();
            // paused while preparing: stay prepared until play is pressed
            if (player != null && player.currentState == JCVideoPlayerGame.STATE_PREPARING) {
                mp.start();
                player.setUiWitStateAndScreen(JCVideoPlayerGame.STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> show(JCVideoPlayerGame.STATE_COMPLETE));
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            show(JCVideoPlayerGame.STATE_ERROR);
            return true;
        });
    }

    public static VideoPlayerHolder instance() {
        if (instance == null) {
            instance = new VideoPlayerHolder();
        }
        return instance;
    }

    private static void show(int state) {
        JCVideoPlayerGame player = VideoPlayerUtils.activePlayer();
        if (player != null) {
            player.setUiWitStateAndScreen(state);
        }
    }

    /** A new TextureView for the video, taken out of the player that showed it before. */
    TextureView newTextureView(android.content.Context context) {
        // The old view leaves its layout first, so the player that showed the video before goes
        // blank instead of sharing the texture.
        detachTextureView();
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(surfaceListener);
        return textureView;
    }

    /** Stops the video and lets its surface go. */
    void reset() {
        mediaPlayer.reset();
        // savedTexture is nulled before the view is detached, so the destroyed callback that
        // detaching can trigger returns true and the texture is released.
        savedTexture = null;
        detachTextureView();
        textureView = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void detachTextureView() {
        if (textureView != null && textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
    }
}
