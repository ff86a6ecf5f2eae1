/*
 * Exercises the strategy screens of a game. It covers the paged strategy list and a strategy
 * article with its game header, comments, share, report, collect, text size and download link. It
 * also covers a video strategy with its player and a launch of the installed game. Screens open
 * through the shared open helper with the strategy id and the game id. Web content is checked
 * through the shadow web view after finishPage fires the page-finished callback.
 */
package com.app.micaihu;

import static com.app.micaihu.GameDetailTest.open;
import static com.app.micaihu.GameDetailTest.started;
import static com.app.micaihu.GameDetailTest.text;
import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.login;
import static com.app.micaihu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.videoplayer.JCVideoPlayerGame;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.game.GameRaidersListActivity;
import com.app.micaihu.view.main.game.GameRaidersNewsActivity;
import com.app.micaihu.view.main.game.GameRaidersVideoActivity;
import com.app.micaihu.view.main.game.view.GameDetailNewsView;
import com.app.utils.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GameRaidersTest {
    /** The strategy's page as the web view got it, after the web view reports it loaded. */
    private static String finishPage(Activity activity) {
        // The shadow web view does not load anything, so the helper waits for the HTML handed to
        // loadDataWithBaseURL and then calls onPageFinished itself, which runs the screen's finish
        // steps.
        CustomWebView web = ((GameDetailNewsView) activity.findViewById(R.id.dnv_newsview)).webView;
        idleUntil(() -> shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL() != null);
        web.getWebViewClient().onPageFinished(web, "about:blank");
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Clicks the view and returns the newest dialog. If the click opened none, this is whatever
     * dialog was shown last, so callers check its type or showing state.
     */
    private static Dialog dialogAfter(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void strategyListPagesAndOpensEachStrategyByType() {
        // The third strategy gets a type that no screen handles.
        TestSupport.server().db.strategies.get(2).articleType = "26";
        GameRaidersListActivity activity = open(GameRaidersListActivity.class, "4001", null);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.base_list)).getRefreshableView();
        // The wait ends when the adapter holds six rows; after the pull-up below, row 5 carries
        // the no-more text.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        // past the last page the rows stay, and the list says there is no more
        activity.onPullUpRefresh(null);
        idleUntil(() -> activity.getString(R.string.game_raiders_no_more).equals(((TextView) list.getAdapter().getView(5, null, list)).getText().toString()));
        assertTrue(!activity.findViewById(R.id.base_load_view).isShown());

        // Positions here run one past the strategy's index: 2 opens the second strategy and 4 the
        // fourth, while 3 is the strategy retyped above.
        list.performItemClick(null, 2, 2);
        started(activity, GameRaidersNewsActivity.class, "4112");
        list.performItemClick(null, 4, 4);
        started(activity, GameRaidersVideoActivity.class, "4114");
        // a type of neither page opens nothing
        list.performItemClick(null, 3, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void strategyArticleShowsItsPageCommentsAndActions() {
        LocalServer server = TestSupport.server();
        login("1001");
        // parameter1 is the strategy id and parameter2 its game, whose title and count fill the
        // header.
        GameRaidersNewsActivity activity = open(GameRaidersNewsActivity.class, "4111", "4001");
        idleUntil(() -> text(activity, R.id.game_desc).equals("1280人下载"));
        assertEquals("钢铁战线", text(activity, R.id.game_title));
        assertTrue(finishPage(activity).contains("钢铁战线新手入门：快速上手指南"));
        assertTrue(!activity.findViewById(R.id.lv_loadview).isShown());
        ViewGroup others = activity.findViewById(R.id.ll_about_raiders);
        idleUntil(() -> others.getChildCount() == 3);
        // Advancing the clock by 1.2 seconds runs a delayed step, after which the empty comment
        // page shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        idleUntil(() -> activity.findViewById(R.id.load_empty_page).isShown());

        // The comment dialog posts to the server, and the count on the screen goes from none to
        // one.
        Dialog input = dialogAfter(activity, R.id.tv_comment);
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("攻略很实用");
        input.findViewById(R.id.tv_comment_send).performClick();
        idleUntil(() -> text(activity, R.id.tv_commentSum).equals("1"));
        assertEquals("攻略很实用", server.db.comments.get(0).content);
        assertEquals("4111", server.db.comments.get(0).articleId);

        assertTrue(dialogAfter(activity, R.id.iv_share).isShowing());
        assertTrue(dialogAfter(activity, R.id.iv_report) instanceof ReportDialog);
        activity.findViewById(R.id.iv_collect).performClick();
        assertEquals("收藏成功", toast());
        idleUntil(() -> server.db.collects.stream().anyMatch(c -> c.uid.equals("1001") && c.articleId.equals("4111")));

        Dialog menu = dialogAfter(activity, R.id.page_head_function);
        View slider = menu.findViewById(R.id.share_text_size);
        // The slider is laid out 500 wide by hand, so a touch at x = 499 on its right edge picks
        // the last step, which sets text size 4.
        slider.layout(0, 0, 500, 80);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 499, 40, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 499, 40, 0));
        assertEquals(4, AppConfig.textSize);
        // the page is loaded again at the largest text
        assertEquals(150, ((GameDetailNewsView) activity.findViewById(R.id.dnv_newsview)).webView.getSettings().getTextZoom());
        // AppConfig.textSize is a static field, so it is put back to 1 to keep the largest size
        // out of later tests.
        AppConfig.textSize = 1;
        // the reloaded page gets the image script again
        CustomWebView web = ((GameDetailNewsView) activity.findViewById(R.id.dnv_newsview)).webView;
        web.loadUrl("about:blank");
        web.getWebViewClient().onPageFinished(web, "about:blank");
        assertTrue(shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl().contains("window.imagelistner.openImage"));

        // With no game installed, the download button opens the game's detail page for 4001.
        activity.findViewById(R.id.game_download).performClick();
        started(activity, GameDetailActivity.class, "4001");
    }

    @Test
    public void strategyVideoShowsItsPageAndOpensTheInstalledGame() {
        LocalServer server = TestSupport.server();
        // No user is logged in, so commenting starts the login screen instead of an input dialog,
        // while collecting still succeeds.
        GameRaidersVideoActivity activity = open(GameRaidersVideoActivity.class, "4123", "4002");
        idleUntil(() -> text(activity, R.id.game_title).equals("蓝海舰队"));
        assertEquals("蓝海舰队", text(activity, R.id.jc_title));
        assertTrue(finishPage(activity).contains("蓝海舰队视频攻略：第一章通关演示"));
        idleUntil(() -> activity.findViewById(R.id.load_empty_page).isShown());

        activity.findViewById(R.id.tv_comment).performClick();
        assertEquals("com.app.micaihu.view.user.login.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_collect).performClick();
        assertEquals("收藏成功", toast());
        assertTrue(dialogAfter(activity, R.id.game_right).isShowing());

        // Installs a package and a launcher activity for it in the shadow package manager, so the
        // download button finds a launch intent for the game and starts it.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.bluefleet";
        shadowOf(activity.getPackageManager()).installPackage(game);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = game.packageName;
        launcher.activityInfo.name = "MainActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.packageName), launcher);
        activity.findViewById(R.id.game_download).performClick();
        assertEquals(game.packageName, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // an answer without its data shows the error page
        server.route("/game/gameStrategy", p -> new LocalServer.Html("{\"code\":0}"));
        GameRaidersVideoActivity empty = open(GameRaidersVideoActivity.class, "4123", "4002");
        idleUntil(() -> empty.findViewById(R.id.error_page).isShown());
    }

    @Test
    public void playOnAVideoStrategyPlaysItsVideo() {
        TestSupport.server();
        GameRaidersVideoActivity activity = open(GameRaidersVideoActivity.class, "4113", "4001");
        idleUntil(() -> text(activity, R.id.jc_title).equals("钢铁战线"));
        JCVideoPlayerGame player = activity.findViewById(R.id.jc_videoplayer);
        player.findViewById(R.id.jc_start).performClick();
        // Once the player reaches state 2, one second on the main looper's clock must move the
        // progress bar past zero.
        idleUntil(() -> player.currentState == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((SeekBar) player.findViewById(R.id.jc_progress)).getProgress() > 0);
    }
}
