/*
 * Posts game ratings through the comment screen and checks their effects on the local server and
 * the game page. A touch on the star bar sets the rating, and send validates the text first and
 * the stars second. A logged-out send first goes to login and resumes once the login result comes
 * back. The game page opened beforehand must refresh its score and count after the post.
 */
package com.app.micaihu;

import static com.app.micaihu.GameDetailTest.open;
import static com.app.micaihu.GameDetailTest.text;
import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.login;
import static com.app.micaihu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.view.comment.CommentDetailActivity;
import com.app.micaihu.view.main.game.GameCommentActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import server.Db;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GameCommentTest {
    /**
     * Types the text, then taps the star bar with a down and up pair at the x position of the
     * wanted star: (stars - 1) fifths of the bar's width plus half its height. With a 500-wide,
     * 100-high bar, stars = 4 gives 3 * 500 / 5 + 50 = 350.
     */
    private static void write(GameCommentActivity activity, String content, int stars) {
        ((EditText) activity.findViewById(com.app.sy.R.id.content)).setText(content);
        RatingBarView bar = activity.findViewById(R.id.rbv_star);
        float x = (stars - 1) * bar.getWidth() / 5f + bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void aRatingIsStoredAndTheGamePageShowsIt() {
        LocalServer server = TestSupport.server();
        login("1002");
        GameDetailActivity game = open(GameDetailActivity.class, "4001", null);
        idleUntil(() -> text(game, R.id.tv_game_name).length() > 0);
        // The game page stays open so the test can see it update after the post.
        GameCommentActivity activity = open(GameCommentActivity.class, "4001", null);

        // Each failed check ends in its own toast before anything is posted.
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("评论内容不能为空", toast());
        ((EditText) activity.findViewById(com.app.sy.R.id.content)).setText("舰炮齐射很过瘾");
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("请打分", toast());
        write(activity, "舰炮齐射很过瘾", 5);
        assertEquals("力荐", text(activity, R.id.tv_prompt));
        activity.findViewById(R.id.tv_send).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("发表成功", toast());

        Db.Comment stored = server.db.comments.get(0);
        assertEquals("1002/4001/5/舰炮齐射很过瘾", stored.uid + "/" + stored.articleId + "/" + stored.star + "/" + stored.content);
        // (3 + 4 + 5 + 5) / 4 stars: 8.5 of 10
        idleUntil(() -> text(game, R.id.tv_game_score).equals("8.5"));
        assertEquals("4次", text(game, R.id.tv_down_count));
        ArrayList<View> rows = new ArrayList<>();
        game.findViewById(R.id.ll_comment_rows).findViewsWithText(rows, "舰炮齐射很过瘾", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
        // the game page takes no deletion back, so its own comment's screen offers none
        ((View) rows.get(0).getParent().getParent()).performClick();
        Intent open = shadowOf(game).getNextStartedActivityForResult().intent;
        CommentDetailActivity screen = Robolectric.buildActivity(CommentDetailActivity.class, open).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.tv_comment_delete).getVisibility());
    }

    @Test
    public void loggedOutTheRatingWaitsForTheLogin() {
        LocalServer server = TestSupport.server();
        GameCommentActivity activity = open(GameCommentActivity.class, "4002", null);
        write(activity, "画面不错", 4);
        activity.findViewById(R.id.tv_send).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 190, and no comment reaches
        // the server before it returns.
        assertEquals(190, login.requestCode);
        assertFalse(server.db.comments.stream().anyMatch(c -> c.content.equals("画面不错")));

        login("1003");
        // Delivering RESULT_OK for that request makes the screen send the held comment and finish.
        // The second game in the server's data then records 4 as its latest star.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        idleUntil(activity::isFinishing);
        assertEquals("画面不错", server.db.comments.get(0).content);
        assertEquals("4", server.db.games.get(1).latestStar);
    }
}
