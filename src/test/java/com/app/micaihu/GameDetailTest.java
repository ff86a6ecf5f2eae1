/*
 * Checks the game detail screen: the fields it fills from the server, and the counts of
 * strategies, related games and comment rows. It also checks the screens its buttons and rows
 * start, the error page with retry, and how scrolling affects the title bar and video. The static
 * helpers are shared with the other game tests: open builds a screen with the two string extras,
 * text reads a TextView, and started takes the next started intent and checks it.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.view.main.game.GameCommentActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.game.GameRaidersListActivity;
import com.app.micaihu.view.main.game.GameRaidersNewsActivity;
import com.app.micaihu.view.main.game.GameRaidersVideoActivity;
import com.app.micaihu.view.main.game.view.GameDescView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {
    /**
     * Builds and fully sets up the activity with parameter1 and parameter2 as extras. parameter2
     * may be null, which the tests pass when a screen needs only one.
     */
    static <T extends Activity> T open(Class<T> screen, String parameter1, String parameter2) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("parameter1", parameter1).putExtra("parameter2", parameter2);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the activity started last, checked against the class and its "parameter1". */
    static void started(Activity activity, Class<?> screen, String parameter1) {
        // Each started intent is handed out once, so consecutive calls check consecutive starts.
        // If nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(parameter1, intent.getStringExtra("parameter1"));
    }

    @Test
    public void gamePageShowsTheGameAndOpensItsLinks() {
        // The second strategy gets a type that the row click below must ignore.
        TestSupport.server().db.strategies.get(1).articleType = "26";
        GameDetailActivity activity = open(GameDetailActivity.class, "4001", null);
        ListView strategies = activity.findViewById(R.id.elv_about_strategy);
        ViewGroup comments = activity.findViewById(R.id.ll_comment_rows);
        idleUntil(() -> strategies.getAdapter() != null && comments.getChildCount() > 0);
        assertEquals("钢铁战线", text(activity, R.id.tv_game_name));
        assertEquals("官方正版", text(activity, R.id.tv_game_info1));
        assertEquals("战争", text(activity, R.id.tvGameType2));
        assertEquals("86.5M", text(activity, R.id.tv_game_info2));
        // The expected score keeps its two trailing spaces, as the comparison is exact.
        assertEquals("8.0  ", text(activity, R.id.tv_game_score));
        assertEquals("3次", text(activity, R.id.tv_down_count));
        assertEquals("以二战为背景的即时战略手游，兵种搭配与地形利用决定胜负。", text(activity, R.id.tv_editor_recommend));
        // 3 strategies and the "more" footer: the game has 4
        assertEquals(4, strategies.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_about_game_container)).getChildCount());
        assertEquals(7, comments.getChildCount());

        activity.findViewById(R.id.tvShare).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.tvComment).performClick();
        started(activity, GameCommentActivity.class, "4001");
        ((ViewGroup) activity.findViewById(R.id.ll_about_game_container)).getChildAt(1).performClick();
        started(activity, GameDetailActivity.class, "4003");
        // Row positions follow strategy order here: 0 and 2 are the first and third strategies,
        // and child 3 is the footer that opens the full list for the game.
        strategies.performItemClick(null, 0, 0);
        started(activity, GameRaidersNewsActivity.class, "4111");
        strategies.performItemClick(null, 2, 2);
        started(activity, GameRaidersVideoActivity.class, "4113");
        strategies.getChildAt(3).performClick();
        started(activity, GameRaidersListActivity.class, "4001");
        // a type of neither page opens nothing
        strategies.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The static launch helper must start the same screen with the id as parameter1.
        GameDetailActivity.launch(activity, "4002", null, 0, null);
        started(activity, GameDetailActivity.class, "4002");
    }

    @Test
    public void anUnknownGameShowsTheErrorAndRetryReloads() throws Exception {
        // The shared server is stopped before the screen opens, so its first load fails and the
        // network error text shows.
        TestSupport.server().stop();
        GameDetailActivity offline = open(GameDetailActivity.class, "4002", null);
        View offlineError = offline.findViewById(R.id.error_page);
        idleUntil(offlineError::isShown);
        assertEquals(offline.getString(R.string.neterror_click), ((TextView) offlineError).getText().toString());
        // Port 0 lets the system pick a free port. Pointing the static API base at the new server
        // makes the retry click reach it.
        LocalServer back = LocalServer.start(0);
        AppConfig.apiBase = back.baseUrl();
        offlineError.performClick();
        idleUntil(() -> text(offline, R.id.tv_game_name).equals("蓝海舰队"));
        assertTrue(!offlineError.isShown());

        // An id the server does not know gives an error page with its own text rather than the
        // network text.
        GameDetailActivity unknown = open(GameDetailActivity.class, "4999", null);
        View error = unknown.findViewById(R.id.error_page);
        idleUntil(error::isShown);
        assertEquals("游戏不存在", ((TextView) error).getText().toString());
        back.stop();
    }

    @Test
    public void scrollingTheGamePageTurnsTheTitleBarSolidAndFloatsThePlayingVideo() {
        TestSupport.server();
        GameDetailActivity activity = open(GameDetailActivity.class, "4001", null);
        idleUntil(() -> text(activity, R.id.tv_game_name).equals("钢铁战线"));
        // Running the main looper's pending tasks lets queued work finish before the sticky top is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GameDescView desc = activity.findViewById(R.id.gdv_game_content);
        assertEquals(View.GONE, activity.findViewById(R.id.page_head_author_layout).getVisibility());
        // Playback is started and awaited first, so the scroll below meets a playing video.
        desc.findViewById(R.id.jc_start).performClick();
        idleUntil(() -> desc.getJcVideoplayer().currentState == 2);
        // Scrolling to the sticky offset is what makes the title bar appear.
        desc.scrollTo(0, desc.getStickyTop());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_head_author_layout).getVisibility());
        // the playing video floats in a tiny window over the page
        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
