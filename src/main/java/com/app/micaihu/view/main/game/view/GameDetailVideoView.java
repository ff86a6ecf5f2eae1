/*
 * Extends the strategy article view with a video player above the article and scroll reporting.
 * initView shows the player area and registers a tree scroll listener. On each scroll event it
 * finds the nearest ScrollView ancestor, or uses this view if there is none, and tells the
 * listener the new vertical offset when it has changed. The screen can compare that offset with
 * getVideoTinyTop to decide when to shrink the video. release stops playback first when this
 * player is the one playing.
 */
package com.app.micaihu.view.main.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameRaidersContent;
import com.app.micaihu.videoplayer.JCVideoPlayerGame;
import com.app.micaihu.videoplayer.VideoPlayerController;

/**
 * A video strategy: the player over the article. It tells a listener how far the page has scrolled.
 */
public class GameDetailVideoView extends GameDetailNewsView {
    public JCVideoPlayerGame videoPlayer;
    private View playerArea;
    private OnViewScrollListener scrollListener;
    /**
     * The last vertical offset seen, so only real changes are reported. The first event compares
     * against 0.
     */
    private int lastTop;

    public interface OnViewScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public GameDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        playerArea = findViewById(R.id.fl_video);
        // The player area is visible only in the video form.
        playerArea.setVisibility(VISIBLE);
        videoPlayer = findViewById(R.id.jc_videoplayer);
        // the page scrolls in the scroller around this view (or in this view)
        getViewTreeObserver().addOnScrollChangedListener(() -> {
            View scroller = this;
            // The walk stops at the first ScrollView. NestedScrollView is not a ScrollView, so
            // without one this view's own offset is used.
            for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
                if (p instanceof ScrollView) {
                    scroller = (View) p;
                    break;
                }
            }
            int top = scroller.getScrollY();
            if (top != lastTop && scrollListener != null) {
                // Only vertical movement is reported. Both horizontal arguments are always 0, and
                // the old offset is the one last seen.
                scrollListener.onScrollChanged(0, top, 0, lastTop);
            }
            // The offset is stored even when no listener is set, so a listener added later does
            // not get a stale old value.
            lastTop = top;
        });
    }

    @Override
    public void setNewsData(GameRaidersContent content) {
        super.setNewsData(content);
        // The player is set up after the article, using the video address, the app name as title
        // and the plot image.
        videoPlayer.setUp(content.getVideoCurl(), 0, content.getAppName(), content.getPlotImg());
    }

    /** Height of the player area: past it the video goes to a tiny window. */
    public int getVideoTinyTop() {
        // This is 0 until the view has been laid out.
        return playerArea.getHeight();
    }

    public void setOnViewScrollListener(OnViewScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void release() {
        // Every video is released only when this player is the current one, so a video playing
        // elsewhere keeps running.
        if (videoPlayer.isCurrentPlayer()) {
            VideoPlayerController.releaseAllVideos();
        }
        super.release();
    }
}
