/*
 * Exercises the game ranking, game centre and my-games screens under Robolectric against the local
 * server that TestSupport.server() starts. Each test builds an activity and waits with idleUntil
 * until the RecyclerView rows show the expected game names, then drives clicks. The download tests
 * act as the system through ShadowDownloadManager: a click enqueues a request, the test sets its
 * size and status on the shadow request, and complete sends the finish broadcast. The test then
 * checks both the button text and the server's Db game record. The helpers address rows by
 * attached position, so the row order asserted first decides which game a button index means.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.micaihu.view.main.game.GameRankingActivity;
import com.app.micaihu.view.search.activity.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Db;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GameRankTest {
    @Test
    public void rankingListsTheGamesByScoreAndOpensMyGames() {
        // The server is started before the activity is built so it can answer the screen's data
        // requests; the returned handle is not needed in this test.
        TestSupport.server();
        GameRankingActivity activity = Robolectric.buildActivity(GameRankingActivity.class).setup().get();
        assertEquals("游戏排行榜", ((TextView) activity.findViewById(R.id.page_head_title)).getText().toString());
        // The ranking expects a different order of the same three games than the game centre does
        // in the next test, so the two screens order them differently; idleUntil keeps idling
        // until the names match exactly.
        idleUntil(() -> names(activity).equals(List.of("雷霆空战", "钢铁战线", "蓝海舰队")));

        // getNextStartedActivity only reports the intent the click started, so
        // GameDownloadActivity is never actually launched here.
        activity.findViewById(R.id.page_head_function).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDownloadActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void gameCentreListsEveryGameEachRowExposedWithItsGameOnTheButton() {
        TestSupport.server();
        // Clearing the log first means only exposure lines written by this activity are counted
        // below.
        ShadowLog.clear();
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        idleUntil(() -> names(activity).equals(List.of("钢铁战线", "蓝海舰队", "雷霆空战")));

        // Row 1 is the second name in the order just asserted, and its button carries that row's
        // GameCenterEntity as its tag, here game 4002.
        LoadingView button = button(activity, 1);
        assertEquals("4002", ((GameCenterEntity) button.getTag()).getGameId());
        assertEquals("下载", button.getText().toString());
        // One game_exposed line is expected for each of the three rows shown.
        assertEquals(3, ShadowLog.getLogsForTag("EventTracker").stream().filter(l -> l.msg.startsWith("game_exposed")).count());
    }

    @Test
    public void aFinishedDownloadIsCountedAndListedInMyGames() {
        LocalServer server = TestSupport.server();
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        idleUntil(() -> names(activity).size() == 3);
        LoadingView button = button(activity, 1);
        button.performClick();

        // The shadow DownloadManager records enqueued requests instead of downloading, so the test
        // drives their progress and status itself.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The URL is the server base plus the game id, so game 4002 maps to /static/apk/4002.apk.
        assertEquals(server.baseUrl() + "/static/apk/4002.apk", request.getUri().toString());
        assertEquals("0%", button.getText().toString());
        // With a total of 14 bytes and 7 received, progress is 7/14, which gives the 50% asserted
        // after the main looper has run 500 ms of delayed work.
        request.setTotalSize(14);
        request.setBytesSoFar(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("50%", button.getText().toString());

        // The status is set before the completion broadcast, so whatever handles the broadcast
        // sees a successful download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(activity, 0);
        // The wait ends when the server's in-memory record for 4002 reaches 561, the count
        // expected after this one completion is reported.
        idleUntil(() -> game(server, "4002").downloadNum == 561);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("安装", button.getText().toString());

        // A fresh my-games screen is expected to list only the completed download, as one row
        // showing the game from row 1.
        GameDownloadActivity mine = Robolectric.buildActivity(GameDownloadActivity.class).setup().get();
        LinearLayout rows = mine.findViewById(R.id.ll_my_games);
        assertEquals(1, rows.getChildCount());
        assertEquals("蓝海舰队", ((TextView) rows.getChildAt(0).findViewById(R.id.game_name)).getText().toString());
        assertEquals("安装", ((TextView) rows.getChildAt(0).findViewById(R.id.game_download)).getText().toString());
    }

    @Test
    public void aFailedDownloadIsForgottenAndNotCounted() {
        LocalServer server = TestSupport.server();
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        idleUntil(() -> names(activity).size() == 3);
        LoadingView button = button(activity, 0);
        button.performClick();
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        // Request 0 is the only one enqueued, and its failure is reported with download id 0
        // below.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        complete(activity, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("下载", button.getText().toString());
        // The server count for game 4001 is expected to stay at 1280, so a failed download is not
        // reported.
        assertEquals(1280, game(server, "4001").downloadNum);

        GameDownloadActivity mine = Robolectric.buildActivity(GameDownloadActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) mine.findViewById(R.id.ll_my_games)).getChildCount());
        // With no rows, the empty-state view is the one shown.
        assertTrue(mine.findViewById(R.id.tv_my_games_empty).isShown());
    }

    /**
     * Sends the download-complete broadcast for the given id, then runs pending main-looper work
     * so receivers have handled it before the caller asserts.
     */
    private static void complete(Activity activity, long downloadId) {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        ShadowLooper.idleMainLooper();
    }

    /**
     * findFirst().get() throws NoSuchElementException when no game has that id, which fails the
     * test.
     */
    private static Db.Game game(LocalServer server, String gameId) {
        return server.db.games.stream().filter(g -> g.gameId.equals(gameId)).findFirst().get();
    }

    /**
     * getChildAt takes an index among the attached children, so a row index only matches a data
     * position while every row is laid out.
     */
    private static LoadingView button(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.rv_games);
        return list.getChildAt(row).findViewById(R.id.game_download);
    }

    /**
     * Reads names from the attached rows in order. It returns an empty list while the RecyclerView
     * is missing or rows lack a name view, so idleUntil can poll it before loading finishes.
     */
    private static List<String> names(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_games);
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.game_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
