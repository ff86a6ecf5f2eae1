/*
 * Plays one video at a time through a MediaPlayer held by VideoPlayerHolder, drawing it into a
 * TextureView inside its surface container. setUp binds URL, title and cover, and startVideo
 * releases every other video, registers this player as VideoPlayerUtils.currentPlayer and prepares
 * the URL. setUiWitStateAndScreen is the single place that turns a state into visible controls and
 * starts or stops the progress and hide timers. Full screen and the tiny window are new instances
 * added to the window's content view and recorded as VideoPlayerUtils.floatingPlayer; leaveWindow
 * removes such a copy and undoes full screen.
 */
package com.app.micaihu.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.utils.ShareHelper;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.tracking.AppConfig;
import com.app.utils.common.image.ImageLoader;
import com.blankj.utilcode.util.ActivityUtils;

import java.io.IOException;
import java.util.Locale;

/**
 * A video player over the shared MediaPlayer: cover and title, play/pause, progress, full screen, tiny window
 * and share. Full screen and the tiny window are copies of the player laid over the window's content; the page's
 * player shows its cover meanwhile.
 */
public class JCVideoPlayerGame extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    static final int STATE_NORMAL = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;
    static final int STATE_COMPLETE = 6;
    static final int STATE_ERROR = 7;
    /**
     * currentScreen values; 0, the default, is a player inside a page.
     */
    private static final int SCREEN_FULLSCREEN = 2;
    private static final int SCREEN_TINY = 3;

    /** 0 normal, 1 preparing, 2 playing, 5 paused, 6 complete, 7 error. */
    public int currentState = STATE_NORMAL;
    private int currentScreen;
    private String url;
    /**
     * setUp's title and cover arguments, kept so a floating copy can be set up with the same ones.
     */
    private Object[] objects;
    private ShareBean shareBean;
    /**
     * true by default: turning to landscape during play opens full screen unless
     * setmAutoDirection(false) was called.
     */
    private boolean autoDirection = true;
    /**
     * true while the user drags the progress bar, so progressTask does not pull the thumb back
     * under the finger.
     */
    private boolean seeking;
    /**
     * Set only on a full-screen copy, from the activity's orientation before landscape was forced,
     * and restored by leaveWindow.
     */
    private int savedOrientation;

    private final FrameLayout surfaceContainer;
    private final CustomImageView thumbView;
    private final ImageView startButton;
    private final ImageView fullscreenButton;
    private final View topBar;
    private final View bottomBar;
    private final View loadingView;
    private final TextView titleText;
    private final TextView currentText;
    private final TextView totalText;
    private final SeekBar progressBar;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = VideoPlayerHolder.instance().mediaPlayer;
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            if (!seeking && duration > 0) {
                // Progress is in percent: 30000 ms into a 120000 ms video gives 30000 * 100 /
                // 120000 = 25; the long keeps the product from overflowing int on long videos, and
                // a zero duration leaves the bar alone.
                progressBar.setProgress((int) (position * 100L / duration));
            }
            currentText.setText(time(position));
            totalText.setText(time(duration));
            // Repeats every 500 ms until removeCallbacks stops it, which setUiWitStateAndScreen,
            // floatCopy and leaveWindow do.
            postDelayed(this, 500);
        }
    };

    private final Runnable hideTask = this::hideControls;

    public JCVideoPlayerGame(Context context) {
        this(context, null);
    }

    public JCVideoPlayerGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.jc_video_player, this);
        surfaceContainer = findViewById(R.id.jc_surface);
        thumbView = findViewById(R.id.jc_thumb);
        startButton = findViewById(R.id.jc_start);
        fullscreenButton = findViewById(R.id.jc_fullscreen);
        topBar = findViewById(R.id.jc_top);
        bottomBar = findViewById(R.id.jc_bottom);
        loadingView = findViewById(R.id.jc_loading);
        titleText = findViewById(R.id.jc_title);
        currentText = findViewById(R.id.jc_current);
        totalText = findViewById(R.id.jc_total);
        progressBar = findViewById(R.id.jc_progress);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        findViewById(R.id.jc_share).setOnClickListener(this);
        surfaceContainer.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // Starts with the cover, play button and both bars showing and the progress reset.
        setUiWitStateAndScreen(STATE_NORMAL);
    }

    /** The video at url for screen (0 in a page); objs: title, cover image URL. */
    public void setUp(String url, int screen, Object... objs) {
        // Setting the same URL again on the player that is currently in use changes nothing, so
        // its playback and controls are kept.
        if (isCurrentPlayer() && TextUtils.equals(this.url, url)) {
            return;
        }
        this.url = url;
        this.currentScreen = screen;
        this.objects = objs;
        titleText.setText(objs.length > 0 && objs[0] != null ? objs[0].toString() : "");
        // The cover URL is objs[1], or null when fewer than two arguments are given or it is null.
        ImageLoader.getInstance().displayImage(thumbView, objs.length > 1 && objs[1] != null ? objs[1].toString() : null);
        setUiWitStateAndScreen(STATE_NORMAL);
    }

    /** Plays this player's video from the start, stopping any other. */
    public void startVideo() {
        // releaseAllVideos runs before this player is made current, so whatever it stops belongs
        // to the previous player.
        VideoPlayerController.releaseAllVideos();
        VideoPlayerUtils.setCurrentPlayer(this);
        attachTextureView();
        setUiWitStateAndScreen(STATE_PREPARING);
        MediaPlayer player = VideoPlayerHolder.instance().mediaPlayer;
        try {
            player.setDataSource(AppConfig.mapUrl(url));
            // prepareAsync returns at once, leaving this player in the preparing state with the
            // loading view up.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad URL or a MediaPlayer in the wrong state (IllegalStateException is a
            // RuntimeException) ends in the error state instead of a crash.
            setUiWitStateAndScreen(STATE_ERROR);
        }
    }

    /** Shows the controls for state (see currentState). */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        boolean tiny = currentScreen == SCREEN_TINY;
        thumbView.setVisibility(state == STATE_PLAYING || state == STATE_PAUSE ? GONE : VISIBLE);
        loadingView.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        startButton.setVisibility(state == STATE_PREPARING ? GONE : VISIBLE);
        startButton.setImageResource(state == STATE_PLAYING ? R.drawable.jc_pause : R.drawable.jc_play);
        topBar.setVisibility(tiny ? GONE : VISIBLE);
        bottomBar.setVisibility(tiny ? GONE : VISIBLE);
        fullscreenButton.setImageResource(currentScreen == SCREEN_FULLSCREEN ? R.drawable.jc_shrink : R.drawable.jc_fullscreen);
        // Both timers are cleared before any is posted again, so repeated calls never stack two
        // progress loops or hide timers.
        removeCallbacks(progressTask);
        removeCallbacks(hideTask);
        if (state == STATE_PLAYING) {
            post(progressTask);
            // While playing, the controls hide themselves 3000 ms after each state change or tap
            // that shows them.
            postDelayed(hideTask, 3000);
        } else if (state == STATE_NORMAL) {
            progressBar.setProgress(0);
            currentText.setText(time(0));
        }
    }

    /** Shows the shared video in this player, in a new TextureView on the kept surface. */
    public void attachTextureView() {
        // Adds a TextureView made by VideoPlayerHolder for this context, filling the container and
        // centered.
        surfaceContainer.addView(VideoPlayerHolder.instance().newTextureView(getContext()),
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public boolean isCurrentPlayer() {
        return VideoPlayerUtils.currentPlayer == this;
    }

    /** Floats a small copy of the playing video over the window (lp null: 400×226 px, bottom right). */
    public void enterTinyWindow(FrameLayout.LayoutParams lp) {
        // There is nothing to show in a tiny window before a video has started or after it failed.
        if (currentState == STATE_NORMAL || currentState == STATE_ERROR) {
            return;
        }
        if (lp == null) {
            // The default size is in pixels, not dp, so the window looks smaller on denser
            // screens.
            lp = new FrameLayout.LayoutParams(400, 226, Gravity.BOTTOM | Gravity.END);
        }
        floatCopy(SCREEN_TINY, lp);
    }

    /** The page around the player scrolled: the controls hide, as they do a while after play. */
    public void onParentScroll() {
        if (currentState == STATE_PLAYING) {
            hideControls();
        }
    }

    /** Whether turning the phone to landscape while this player plays opens full screen. */
    public void setmAutoDirection(boolean autoDirection) {
        this.autoDirection = autoDirection;
    }

    /** What the share button shares. */
    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jc_start) {
            onStartClick();
        } else if (id == R.id.jc_fullscreen) {
            if (currentScreen == SCREEN_FULLSCREEN) {
                // On a full-screen copy the same button leaves full screen through
                // VideoPlayerController.backPress.
                VideoPlayerController.backPress();
            } else {
                if (currentState == STATE_NORMAL || currentState == STATE_ERROR) {
                    // A video not yet started is started first, so full screen opens with it
                    // preparing.
                    startVideo();
                }
                startFullscreen();
            }
        } else if (id == R.id.jc_share) {
            onShareClick();
        } else if (id == R.id.jc_surface) {
            // A tap on the video toggles the controls: when the bottom bar or start button shows
            // they hide, otherwise reapplying the current state shows them and, when playing,
            // restarts the hide timer.
            if (bottomBar.getVisibility() == VISIBLE || startButton.getVisibility() == VISIBLE) {
                hideControls();
            } else {
                setUiWitStateAndScreen(currentState);
            }
        }
    }

    private void onStartClick() {
        MediaPlayer player = VideoPlayerHolder.instance().mediaPlayer;
        switch (currentState) {
            case STATE_PLAYING:
                player.pause();
                setUiWitStateAndScreen(STATE_PAUSE);
                break;
            case STATE_PAUSE:
            case STATE_COMPLETE:
                // Resumes from the paused position; after completion MediaPlayer starts the video
                // again from the beginning.
                player.start();
                setUiWitStateAndScreen(STATE_PLAYING);
                break;
            case STATE_NORMAL:
            case STATE_ERROR:
                // a copy starts the video of the page's player (startVideo closes the copy)
                JCVideoPlayerGame target = this == VideoPlayerUtils.floatingPlayer ? VideoPlayerUtils.currentPlayer : this;
                target.startVideo();
                break;
            default:
                break;
        }
    }

    private void onShareClick() {
        // Type "12" is ShareHelper's share-only panel; a null shareBean shows its data-error toast
        // instead.
        new ShareHelper((Activity) getContext()).show(shareBean, "12");
    }

    private void startFullscreen() {
        Activity activity = ActivityUtils.getActivityByContext(getContext());
        JCVideoPlayerGame copy = floatCopy(SCREEN_FULLSCREEN,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The orientation is stored on the copy, because leaveWindow runs on the copy and restores
        // it from there.
        copy.savedOrientation = activity.getRequestedOrientation();
        // Sensor landscape lets either landscape side follow the device; the resulting
        // configuration change does not open full screen again, because floatCopy has already set
        // floatingPlayer.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** A copy of this player over the window's content, taking over the video and its state. */
    private JCVideoPlayerGame floatCopy(int screen, FrameLayout.LayoutParams lp) {
        // backPress runs before the new copy exists, so whatever it undoes cannot be the copy made
        // below.
        VideoPlayerController.backPress();
        Activity activity = ActivityUtils.getActivityByContext(getContext());
        JCVideoPlayerGame copy = new JCVideoPlayerGame(activity);
        // A freshly made copy cannot be VideoPlayerUtils.currentPlayer yet, so setUp's early
        // return never skips its set-up.
        copy.setUp(url, screen, objects);
        copy.shareBean = shareBean;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(copy, lp);
        VideoPlayerUtils.floatingPlayer = copy;
        copy.attachTextureView();
        // The copy takes this player's state, so its controls and timers match a video that keeps
        // playing; the page's player then stops its own progress loop, hides its controls and
        // shows its cover.
        copy.setUiWitStateAndScreen(currentState);
        removeCallbacks(progressTask);
        hideControls();
        thumbView.setVisibility(VISIBLE);
        return copy;
    }

    /** Takes this copy off the window, and the window out of full screen. */
    void leaveWindow() {
        removeCallbacks(progressTask);
        removeCallbacks(hideTask);
        ((ViewGroup) getParent()).removeView(this);
        // A tiny copy is only removed; orientation and the full-screen flag are touched only for a
        // full-screen copy.
        if (currentScreen == SCREEN_FULLSCREEN) {
            Activity activity = ActivityUtils.getActivityByContext(getContext());
            activity.setRequestedOrientation(savedOrientation);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the current player reacts, and only while playing with no floating copy up, so the
        // landscape turn that startFullscreen itself requests does not open a second copy.
        if (autoDirection && isCurrentPlayer() && VideoPlayerUtils.floatingPlayer == null
                && currentState == STATE_PLAYING && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startFullscreen();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
            MediaPlayer player = VideoPlayerHolder.instance().mediaPlayer;
            // Percent back to milliseconds: 25 on a 120000 ms video seeks to 25 * 120000 / 100 =
            // 30000; the long avoids int overflow.
            player.seekTo((int) ((long) seekBar.getProgress() * player.getDuration() / 100));
        }
    }

    private void hideControls() {
        // Also cancels a pending hide, so a later timer does not fire for controls already hidden.
        removeCallbacks(hideTask);
        topBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }

    private static String time(int ms) {
        int s = ms / 1000;
        // Minutes are not wrapped into hours: 125000 ms gives 02:05 and 3725000 ms gives 62:05.
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
