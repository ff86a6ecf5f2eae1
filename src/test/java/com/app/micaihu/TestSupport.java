/*
 * Helpers shared by the Robolectric tests. server() replaces the running local server, points
 * AppConfig.apiBase at the new one and registers its video files with ShadowMediaPlayer. login
 * copies a seed user into UserManager and AccountStore. toast reads the newest toast. idleUntil
 * pumps the main looper until a condition holds. The static server field links the helpers, so
 * login only works after server() has run in the same JVM.
 */
package com.app.micaihu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.tracking.AppConfig;
import com.app.utils.account.AccountStore;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import server.Db;
import server.LocalServer;

/** The local server the tests run against, logging in, and waiting for background work. */
public final class TestSupport {
    /**
     * The server started last; kept so the next server() can stop it and login can search its seed
     * db.
     */
    private static LocalServer server;

    /** A new local server with the seed data (the last one stops); AppConfig.apiBase points at it, and its videos play. */
    public static LocalServer server() {
        try {
            if (server != null) {
                server.stop();
            }
            server = LocalServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AppConfig.apiBase = server.baseUrl();
        // The phone's part: Robolectric's MediaPlayer plays the server's videos (clips of 2 s).
        for (File video : new File("stubs/server/static/video").listFiles()) {
            // MediaInfo(2000, 0) gives each clip a duration of 2000 ms and no preparation delay.
            // The key is the exact URL the app will request, built from the new server's base URL.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/static/video/" + video.getName()),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        return server;
    }

    /** Logs the seed user uid in, as the login screen does. */
    public static void login(String uid) {
        // findFirst().get() throws NoSuchElementException when uid is not in the seed users.
        Db.User user = server.db.users.stream().filter(u -> u.uid.equals(uid)).findFirst().get();
        // The Gson round trip copies each Db.User field into the UserInfor field of the same JSON
        // name. Fields with no match keep their defaults.
        UserManager.getInstance().setUserInfo(new Gson().fromJson(new Gson().toJson(user), UserInfor.class));
        AccountStore.getInstance().setAccessToken("token-" + uid);
    }

    /** Text of the last toast, the app's own or one of blankj's ToastUtils (a custom view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView().findViewById(android.R.id.message);
        return text.getText().toString();
    }

    /** Runs the main looper, where background work delivers, until done holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time because the awaited work runs on real background
        // threads. Each round idles the main looper so results already posted get delivered, then
        // sleeps 20 ms to let other threads progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
