/*
 * Shows and acts on a game's download state: refresh() reads the game from the tag and its
 * progress from DownloadUploadManager, then picks the label, and onClick takes the matching step
 * before refreshing again. Both check in the same order: installed first, then progress 100, then
 * progress below zero. Because of that, the label always names what a tap will do. While a
 * download runs, refresh reposts itself every PROGRESS_INTERVAL_MS. setTag, attaching to the
 * window and each tap also refresh, and detaching removes the pending post.
 */
package com.app.micaihu.custom.components.downandupload;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.bean.game.GameContent;
import com.app.micaihu.tracking.TrackingEvents;
import com.app.micaihu.utils.EventTracker;
import com.app.utils.common.AppInstallUtils;
import com.blankj.utilcode.util.ActivityUtils;

import java.util.HashMap;

/**
 * A game's download button. Its tag is the game; its R.id.tag_four tag, when set, names the page for the download
 * event. It shows the step a tap takes: 下载, the progress n% (no tap), 安装 once downloaded, 打开 once installed.
 */
public class LoadingView extends TextView implements View.OnClickListener {
    private static final long PROGRESS_INTERVAL_MS = 500;
    /**
     * One Runnable instance is kept so that removeCallbacks can find and drop the pending post; a
     * fresh method reference each time would be a different object and would not match.
     */
    private final Runnable refresh = this::refresh;
    private HashMap<String, Object> eventData;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        // Runs before any tag is set, so game() is null here and the label starts as the download
        // text.
        refresh();
    }

    /** What the download event reports besides the page. */
    public void setEventData(HashMap<String, Object> eventData) {
        this.eventData = eventData;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        GameCenterEntity game = game();
        if (game == null) {
            return;
        }
        DownloadUploadManager manager = DownloadUploadManager.getInstance();
        // By the checks below, a negative value means no download is under way and 100 means it
        // has finished; values in between are shown by refresh as a percentage.
        int progress = manager.getProgress(game.getGameId());
        if (isInstalled(game)) {
            AppInstallUtils.openApp(ActivityUtils.getActivityByContext(getContext()), game.getPackageName());
            manager.reportGameAction(game.getGameId(), "3");
        } else if (progress == 100) {
            manager.install(getContext(), game.getGameId());
        } else if (progress < 0) {
            manager.download(game);
            // Copied so that the page entry never lands in the map given to setEventData.
            HashMap<String, Object> data = eventData == null ? new HashMap<>() : new HashMap<>(eventData);
            if (getTag(R.id.tag_four) != null) {
                data.put("page", getTag(R.id.tag_four));
            }
            EventTracker.track(TrackingEvents.gameDownload, data);
        }
        // Refreshing at once switches the label and, for a new download, starts the half-second
        // polling without waiting for the next trigger.
        refresh();
    }

    /** The game of the tag, or null. */
    private GameCenterEntity game() {
        Object tag = getTag();
        if (tag instanceof GameCenterEntity) {
            return (GameCenterEntity) tag;
        }
        if (tag instanceof GameContent) {
            GameContent content = (GameContent) tag;
            // A GameContent becomes a new entity on every call, with its article id used as the
            // game id.
            return new GameCenterEntity(content.getArticleId(), content.getArticleTitle(), content.getAppIcon(),
                    content.getPackageName(), content.getDownloadUrl());
        }
        return null;
    }

    private boolean isInstalled(GameCenterEntity game) {
        // An app counts as installed when the package manager has a launch intent for its package;
        // an empty package name never counts.
        return !TextUtils.isEmpty(game.getPackageName())
                && getContext().getPackageManager().getLaunchIntentForPackage(game.getPackageName()) != null;
    }

    /** Shows the step of the tag's game; while it downloads, again every half second. */
    private void refresh() {
        // Drops any pending post first, so repeated calls from setTag, attach and taps keep at
        // most one refresh queued.
        removeCallbacks(refresh);
        GameCenterEntity game = game();
        // No game is treated like progress -1, so the label falls through to download.
        int progress = game == null ? -1 : DownloadUploadManager.getInstance().getProgress(game.getGameId());
        if (game != null && isInstalled(game)) {
            setText(R.string.game_btn_open);
        } else if (progress == 100) {
            setText(R.string.game_btn_install);
        } else if (progress >= 0) {
            setText(getResources().getString(R.string.game_btn_progress, progress));
            postDelayed(refresh, PROGRESS_INTERVAL_MS);
        } else {
            setText(R.string.game_btn_download);
        }
    }
}
