/*
 * Drives NewsDetailActivity under Robolectric against the local test server and checks what
 * reaches the screen, the server's Db and the intents it starts. Each test calls open with an
 * article id, which keeps the controller and activity in fields. The helpers then reach the
 * article's web view through Robolectric's shadow, so loaded must run before anything that needs
 * the page HTML or the JavaScript bridge. Tests steer the screen by changing server.db or its
 * routes mid-test.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.login;
import static com.app.micaihu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.app.micaihu.custom.view.dataview.DetailNewsView;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.PrefKeys;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.comment.CommentDetailActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.micaihu.view.user.login.LoginActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.List;

import server.Db;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    /**
     * JUnit makes a new instance for each test method, so this runs once per test; tests read and
     * change its db and routes directly.
     */
    private final LocalServer server = TestSupport.server();
    private ActivityController<NewsDetailActivity> controller;
    private NewsDetailActivity activity;

    /**
     * The text-size test leaves the static AppConfig.textSize at 4, and without this reset later
     * tests would start with that size.
     */
    @After
    public void resetTextSize() {
        AppConfig.textSize = 1;
    }

    /**
     * The id travels in the "parameter1" extra; setup runs create, start and resume, so the screen
     * has already sent its request and callers must wait with loaded or idleUntil.
     */
    private void open(String articleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("parameter1", articleId);
        controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        activity = controller.get();
    }

    private DetailNewsView newsView() {
        return activity.findViewById(R.id.dnv_newsview);
    }

    /** The system web view inside the X5 one. */
    private WebView page() {
        return (WebView) newsView().webView.getView();
    }

    /** Waits for the article's page, then lets the web view report it loaded. */
    private String loaded() {
        // Polls until the page HTML has been handed to loadDataWithBaseURL, then calls
        // onPageFinished by hand, since Robolectric's web view never finishes a load; the screen's
        // post-load steps, such as injecting the image-click script checked in the text-size test,
        // run from it.
        idleUntil(() -> shadowOf(page()).getLastLoadDataWithBaseURL() != null);
        shadowOf(page()).getWebViewClient().onPageFinished(page(), "about:blank");
        // The data of the last loadDataWithBaseURL call is the article's HTML as the screen built
        // it.
        return shadowOf(page()).getLastLoadDataWithBaseURL().data;
    }

    private NewsDetailActivity.JavascriptInterface bridge() {
        // The page's scripts call window.imagelistner (see the onclick checked in the image test),
        // so calling this object's methods does what a tap in the page would.
        return (NewsDetailActivity.JavascriptInterface) shadowOf(page()).getJavascriptInterface("imagelistner");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idleFor(int ms) {
        // Advances the main looper's clock by ms, running every post that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void readShowsThePageAuthorAndCounts() {
        open("3001");
        assertTrue(loaded().contains("<h2>歼-20编队亮相航展，飞行员详解战术动作</h2>"));
        assertEquals(View.GONE, activity.findViewById(R.id.lv_loadview).getVisibility());
        assertEquals("铁血老兵", text(R.id.page_head_author));
        assertEquals("5", text(R.id.tv_commentSum));
        assertEquals("3", text(R.id.tv_shareSum));
        // Lets the scroll view lay out first; a 20px scroll is then enough to show the author row
        // in the header.
        idleFor(100);
        ((DetailScrollView) activity.findViewById(R.id.psv_psrsolview)).scrollTo(0, 20);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_head_author_layout).getVisibility());

        activity.findViewById(R.id.page_head_author_layout).performClick();
        // The author row opens that author's homepage, passing the author id 1001 in "parameter1".
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHomepageDynamicActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("1001", author.getStringExtra("parameter1"));
    }

    @Test
    public void anUnknownArticleShowsTheErrorAndRetryReloads() {
        open("3999");
        // The server's own message for the missing article ends up as the text of the error view.
        idleUntil(() -> "文章不存在".equals(text(R.id.error_page)));
        Db.Article article = new Db.Article();
        article.articleId = "3999";
        article.articleType = "1";
        article.title = "补发的文章";
        article.authorId = "1002";
        article.content = "<p>正文</p>";
        // With the article now in the server's db, tapping the error view retries the same request
        // and the page loads.
        server.db.articles.add(article);
        activity.findViewById(R.id.error_page).performClick();
        assertTrue(loaded().contains("补发的文章"));

        // An empty body cannot be read as an article, so the next retry shows the generic
        // dataerror string instead of a server message.
        server.route("/news/newArcDetail", p -> new LocalServer.Html(""));
        activity.findViewById(R.id.error_page).performClick();
        idleUntil(() -> activity.getString(R.string.dataerror).equals(text(R.id.error_page)));
    }

    /** Article 3001 opened by user 1004, once its 10 comment rows (hot and latest) show. */
    private ViewGroup commentRowsOf3001As1004() {
        // Logging in before open makes every request of the screen, including the comment ones,
        // carry user 1004.
        login("1004");
        open("3001");
        loaded();
        // The comment rows load after the page, through delayed posts, so looper time is run
        // forward before polling for the 10 rows.
        idleFor(600);
        ViewGroup rows = activity.findViewById(R.id.ll_comment_rows);
        idleUntil(() -> rows.getChildCount() == 10);
        return rows;
    }

    @Test
    public void commentsLoadAndAWrittenOneGoesOnTopAndCounts() {
        ViewGroup rows = commentRowsOf3001As1004();

        activity.findViewById(R.id.tv_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("写得好");
        input.findViewById(R.id.tv_comment_send).performClick();
        // One more row; the new comment sits at index 5, below the first five rows, and the count
        // in the bar goes from 5 to 6.
        idleUntil(() -> rows.getChildCount() == 11);
        assertEquals("写得好", ((TextView) rows.getChildAt(5).findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("6", text(R.id.tv_commentSum));
        Db.Message message = server.db.messages.get(0);
        // Writing the comment also leaves a message on the server for the author 1001, of type
        // "1", about article 3001.
        assertEquals(List.of("1001", "1", "3001"), List.of(message.toUid, message.type, message.articleId));

        DetailScrollView scroller = activity.findViewById(R.id.psv_psrsolview);
        // The comment-bar button toggles the scroll view: the first tap sets scrollState 1, the
        // second puts it back to 0.
        activity.findViewById(R.id.newsDetail_comment_layout).performClick();
        assertEquals(1, scroller.scrollState);
        activity.findViewById(R.id.newsDetail_comment_layout).performClick();
        assertEquals(0, scroller.scrollState);
    }

    @Test
    public void deletingOnesOwnCommentTakesItOffTheListAndTheServer() {
        ViewGroup rows = commentRowsOf3001As1004();
        rows.getChildAt(3).performClick();
        // Robolectric does not run started activities, so the comment screen is built from the
        // captured intent and its result is handed back below with receiveResult, as the system
        // would.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        CommentDetailActivity screen = Robolectric.buildActivity(CommentDetailActivity.class, open).setup().get();
        screen.findViewById(R.id.tv_comment_delete).performClick();
        idleUntil(screen::isFinishing);
        shadowOf(activity).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The list falls from 10 rows to 8, so deleting comment 5001 takes more than the tapped
        // row off it.
        assertEquals(8, rows.getChildCount());
        assertTrue(server.db.comments.stream().noneMatch(c -> c.commentId.equals("5001")));
    }

    @Test
    public void shareOpensTheSheetAndTheFourButtonsShareDirectly() {
        open("3001");
        loaded();
        activity.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).isShown());
        // buttons[i] pairs with platforms[i], so both arrays must keep the same length and order.
        int[] buttons = {R.id.detail_stylewechat, R.id.detail_wechatmoments, R.id.detail_weibo, R.id.detail_qq};
        String[] platforms = {"微信", "朋友圈", "微博", "QQ"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals("分享到" + platforms[i], chooser.getStringExtra(Intent.EXTRA_TITLE));
            // Each button starts a chooser whose wrapped send intent carries the article title as
            // its subject.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("歼-20编队亮相航展，飞行员详解战术动作", send.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void textSizeIsStoredAndReloadsThePageAndTheNightSwitchIsKeptAndApplied() throws Exception {
        // The earlier tests' screens stay alive in Robolectric: AppCompat forgets them, else the night mode recreates them too.
        Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        screens.setAccessible(true);
        ((Collection<?>) screens.get(null)).clear();
        open("3001");
        String content = loaded();
        activity.findViewById(R.id.page_head_function).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        idleFor(100);
        View slider = menu.findViewById(R.id.share_text_size);
        long now = SystemClock.uptimeMillis();
        // Down and up at x equal to the slider's width is a tap at its far right end, which picks
        // the largest size: stored as 4, shown at text zoom 150.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth(), 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth(), 5, 0));
        assertEquals(4, AppConfig.textSize);
        assertEquals(4, SettingsStore.getInstance().getPreferences().getInt(PrefKeys.TEXT_SIZE, 0));
        assertEquals(150, newsView().webView.getSettings().getTextZoom());
        // The same HTML is loaded again instead of being fetched anew.
        assertEquals(content, shadowOf(page()).getLastLoadDataWithBaseURL().data);
        shadowOf(page()).getWebViewClient().onPageFinished(page(), "about:blank");
        // After the reload finishes, the image-click script is injected again through a loaded
        // javascript URL.
        assertTrue(shadowOf(page()).getLastLoadedUrl().contains("window.imagelistner.openImage"));

        DetailNewsView before = newsView();
        menu.findViewById(R.id.share_night_mode).performClick();
        // Switching night mode recreates the activity; idling runs that recreation, and
        // controller.get() then returns the new instance, so the activity field must be read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        // A different DetailNewsView proves the screen was rebuilt, and the rebuilt one loads the
        // same HTML.
        assertNotSame(before, newsView());
        assertEquals(content, loaded());
        assertTrue(SettingsStore.getInstance().getBoolean(PrefKeys.NIGHT_MODE, false));
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        activity.findViewById(R.id.page_head_function).performClick();
        assertTrue(((Switch) ShadowDialog.getLatestDialog().findViewById(R.id.share_night_mode)).isChecked());
        // Closed, so that the next test's start (day mode) does not recreate it.
        controller.destroy();
    }

    @Test
    public void reportIsSent() {
        open("3001");
        loaded();
        activity.findViewById(R.id.iv_report).performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.report_reasons);
        // Position 2 is the reason the server stores as "虚假谣言"; the tap alone sends the report.
        reasons.performItemClick(null, 2, 2);
        idleUntil(() -> "举报成功，我们会尽快处理".equals(toast()));
        assertEquals("虚假谣言", server.db.reports.get(0).reason);
        assertEquals("3001", server.db.reports.get(0).articleId);
    }

    @Test
    public void collectAsksForLoginThenToggles() {
        open("3001");
        loaded();
        activity.findViewById(R.id.iv_collect).performClick();
        // Logged out, collecting only sends the user to the login screen and asks nothing of the
        // server.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("1001");
        activity.findViewById(R.id.iv_collect).performClick();
        idleUntil(() -> server.db.collects.stream().anyMatch(c -> c.uid.equals("1001") && c.articleId.equals("3001")));
        assertEquals("收藏成功", toast());
        // A second tap undoes the first; the collects table is empty afterwards since this was its
        // only row.
        activity.findViewById(R.id.iv_collect).performClick();
        idleUntil(() -> server.db.collects.isEmpty());
    }

    @Test
    public void theImageBridgeOpensThePageImagesAndLinksOpenTheWebScreen() {
        open("3002");
        // Article 3002's game link reaches the page with an onclick that calls the bridge's
        // toGameDetail with game 4001.
        assertTrue(loaded().contains("isGame=\"1\" onclick=\"window.imagelistner.toGameDetail('4001')\""));
        List<String> images = List.of(server.baseUrl() + "/static/img/pic3.png", server.baseUrl() + "/static/img/pic6.png");
        // The page passes the URLs as one comma-joined string with a trailing comma and the index
        // as a string; the screen must yield exactly the two URLs and the int 1.
        bridge().openImage(String.join(",", images) + ",", "1");
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(images, show.getStringArrayListExtra("parameter1"));
        assertEquals(1, show.getIntExtra("parameter2", 0));
        assertEquals("新型驱逐舰完成首次远海训练", show.getStringExtra("title"));

        // Returning true means the web view does not follow an http link itself; the screen starts
        // the web screen with the link in "url".
        assertTrue(shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "http://www.news.example/more"));
        assertEquals("http://www.news.example/more", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        bridge().toGameDetail("4001");
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("4001", game.getStringExtra("parameter1"));
    }

    @Test
    public void nearTheEndTheReadTaskIsClaimedAndTheArmyCardOpensTheArmy() {
        // The army card is opened through MainActivity (its started intent is checked below), so a
        // main screen must exist first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("1001");
        open("3001");
        loaded();
        // A 3000px web view gives the scroll view room, so offsets 1000 and 2800 fall before and
        // near the end of the article.
        newsView().webView.getLayoutParams().height = 3000;
        newsView().webView.requestLayout();
        idleFor(100);
        DetailScrollView scroller = activity.findViewById(R.id.psv_psrsolview);
        scroller.scrollTo(0, 1000);
        idleFor(100);
        // At 1000px nothing is claimed; only reaching 2800px records a read task for user 1001 and
        // shows the army card.
        assertNull(server.db.readTasks.get("1001"));
        scroller.scrollTo(0, 2800);
        View card = activity.findViewById(R.id.viewAddArmy);
        idleUntil(() -> card.getVisibility() == View.VISIBLE);
        assertTrue(server.db.readTasks.containsKey("1001"));

        activity.findViewById(R.id.cardViewAddArmy).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ArmyDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the army card also closes the article screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theArticlesAdsShowAndDislikeRemovesThem() {
        open("3012");
        loaded();
        DetailNewsView view = newsView();
        View bottom = view.bottomAdContainer.getChildAt(0);
        assertEquals("战术手电限时特惠", ((TextView) bottom.findViewById(R.id.ad_title)).getText().toString());
        ViewGroup top = view.findViewById(R.id.detail_top_ad);
        assertEquals("军迷装备节：全场包邮", ((TextView) top.getChildAt(0).findViewById(R.id.ad_title)).getText().toString());

        // Asks the screen to put the middle ad 200px into the page; it is added as the web view's
        // last child.
        bridge().addADView(200);
        View middle = view.webView.getChildAt(view.webView.getChildCount() - 1);
        assertEquals("军事模型新品上市", ((TextView) middle.findViewById(R.id.ad_title)).getText().toString());

        dislike(bottom);
        // Dislike on the bottom ad hides its whole container, while the middle ad is taken out of
        // its parent.
        idleUntil(() -> view.bottomAdContainer.getVisibility() == View.GONE);
        dislike(middle);
        idleUntil(() -> middle.getParent() == null);
    }

    private static void dislike(View ad) {
        // The close button opens a dialog whose content view's first child is the list of reasons;
        // choosing item 0 sends the dislike.
        ad.findViewById(R.id.ad_close).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) content.getChildAt(0)).performItemClick(null, 0, 0);
    }
}
