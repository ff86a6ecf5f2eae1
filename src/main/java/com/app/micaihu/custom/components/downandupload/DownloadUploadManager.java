/*
 * A single shared instance keeps a JSON list of Download records in the "game_downloads"
 * preferences. Each method loads the list afresh, changes it and saves it back, so no in-memory
 * state needs keeping in sync. download() enqueues a request and replaces any earlier record for
 * the same game. getProgress() is the one place that turns a DownloadManager status into the
 * finished flag, reports the finish and drops failures; both the completion broadcast and polling
 * callers go through it.
 */
package com.app.micaihu.custom.components.downandupload;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.android.volley.VolleyError;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.utils.CommentRequestHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Game downloads and reports. A game's apk is downloaded by the system DownloadManager; the downloads are kept in
 * preferences, and a game whose download succeeded is one of "my games". Finished downloads ("1") and launches
 * ("3") are reported to the server.
 */
public class DownloadUploadManager {
    private static final String REPORT_URL = "http://api.gameapp.example/game/report";
    /**
     * Set on the download and on the install intent, so the system installer handles the file.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * Preferences key for the JSON array of Download records; when absent it is read as "[]",
     * meaning no downloads yet.
     */
    private static final String KEY_DOWNLOADS = "downloads";
    private static final Gson GSON = new Gson();
    private static final DownloadUploadManager INSTANCE = new DownloadUploadManager();

    /** A game's download, enqueued under id; finished once the DownloadManager reported success. */
    private static class Download {
        GameCenterEntity game;
        long id;
        boolean finished;
    }

    /** ACTION_DOWNLOAD_COMPLETE (declared in the manifest): a download ended, well or not. */
    public static class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches only a record stored with that id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            for (Download download : INSTANCE.load()) {
                if (download.id == id) {
                    // Only the side effects matter here: getProgress records and reports a success
                    // or forgets a failure, and its percentage is dropped. This loop walks a
                    // separately loaded list, so a removal there does not disturb it.
                    INSTANCE.getProgress(download.game.getGameId());
                }
            }
        }
    }

    public static DownloadUploadManager getInstance() {
        return INSTANCE;
    }

    /** Starts downloading the game's apk into the app's download folder. */
    public void download(GameCenterEntity game) {
        Context context = AppApplication.getInstance();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppConfig.mapUrl(game.getDownloadUrl())))
                .setTitle(game.getArticleTitle())
                .setMimeType(APK_TYPE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, game.getGameId() + ".apk");
        Download download = new Download();
        download.game = game;
        // This id is what later queries, the completion broadcast and getUriForDownloadedFile use.
        download.id = downloadManager().enqueue(request);
        List<Download> downloads = load();
        // At most one record per game: a repeated download replaces the old record, even a
        // finished one, so the game leaves the downloaded list until the new download succeeds.
        downloads.removeIf(d -> d.game.getGameId().equals(game.getGameId()));
        downloads.add(download);
        save(downloads);
    }

    /**
     * -1 when the game is not downloaded (nor downloading), its percentage while downloading, 100 once downloaded.
     * A success found here is recorded and reported; a failed download is forgotten.
     */
    public int getProgress(String gameId) {
        List<Download> downloads = load();
        Download download = find(downloads, gameId);
        if (download == null) {
            return -1;
        }
        // A finished record answers from preferences alone, without querying DownloadManager.
        if (download.finished) {
            return 100;
        }
        try (Cursor cursor = downloadManager().query(new DownloadManager.Query().setFilterById(download.id))) {
            // When no row exists for the id, the download counts as failed, and its record is
            // dropped below.
            int status = cursor.moveToFirst()
                    ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
            // Success is recorded and reported once: the next call sees finished and returns 100
            // before it reaches this branch.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                download.finished = true;
                save(downloads);
                reportGameAction(gameId, "1");
                return 100;
            }
            // Dropping the record makes the game read -1 again, so it can be downloaded anew.
            if (status == DownloadManager.STATUS_FAILED) {
                downloads.remove(download);
                save(downloads);
                return -1;
            }
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // Pending, running and paused downloads all end here. Example: 3,500,000 of 7,000,000
            // bytes gives 50. The cap of 99 keeps 100 for a recorded success, an unknown or zero
            // total gives 0, and the long product avoids overflow on large files.
            return total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
        }
    }

    /** The games whose download finished, in the order they were started. */
    public List<GameCenterEntity> getDownloadedGames() {
        // Reads only saved records, so a download that ended but was never checked by getProgress
        // is not listed yet.
        List<GameCenterEntity> games = new ArrayList<>();
        for (Download download : load()) {
            if (download.finished) {
                games.add(download.game);
            }
        }
        return games;
    }

    /** Opens the system installer on the game's downloaded apk. */
    public void install(Context context, String gameId) {
        // Does nothing when there is no record or DownloadManager has no file for the id.
        Download download = find(load(), gameId);
        Uri apk = download == null ? null : downloadManager().getUriForDownloadedFile(download.id);
        if (apk != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, APK_TYPE)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }

    /** Tells the server what happened to a game: type "1" downloaded, "3" launched. */
    public void reportGameAction(String gameId, String type) {
        Map<String, String> params = new HashMap<>();
        // Common parameters go in first, so gameId and type override any keys of the same name.
        CommentRequestHelper.addCommonParams(params);
        params.put("gameId", gameId);
        params.put("type", type);
        CommentRequestHelper.request(REPORT_URL, new TypeToken<DataBean<Object>>() {
        }.getType(), "DownloadUploadManager", params, new JsonCallback<DataBean<Object>>() {
            // A report is not shown, nor sent again.
            @Override
            public void onSuccess(DataBean<Object> result) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private static DownloadManager downloadManager() {
        return (DownloadManager) AppApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static Download find(List<Download> downloads, String gameId) {
        for (Download download : downloads) {
            if (download.game.getGameId().equals(gameId)) {
                return download;
            }
        }
        return null;
    }

    private SharedPreferences preferences() {
        return AppApplication.getInstance().getSharedPreferences("game_downloads", Context.MODE_PRIVATE);
    }

    private List<Download> load() {
        // Parses the whole list on each call, and an absent key gives an empty list; the TypeToken
        // keeps the element type, so Gson builds Download objects rather than maps.
        return GSON.fromJson(preferences().getString(KEY_DOWNLOADS, "[]"), new TypeToken<List<Download>>() {
        }.getType());
    }

    private void save(List<Download> downloads) {
        // apply() writes to disk in the background, but the preferences change in memory at once,
        // so a load() right after sees the new list.
        preferences().edit().putString(KEY_DOWNLOADS, GSON.toJson(downloads)).apply();
    }
}
