/*
 * Drives ImageDetailCommentActivity against the local server, with user 1001 logged in and uid
 * 1004 in the stored blocked set. The adapter mixes section-title rows with comment rows, and rows
 * flattens them so a single list comparison checks grouping and order. The test then posts a
 * comment through the input dialog. It opens comment 5002's detail screen and praises it there.
 * Finally it feeds that screen's result back by hand and checks that both the list row and the
 * server record show the new praise count.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.login;
import static com.app.micaihu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.view.comment.CommentDetailActivity;
import com.app.micaihu.view.comment.adapter.CommentAdapter;
import com.app.micaihu.view.newsdetail.ImageDetailCommentActivity;
import com.app.utils.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailCommentTest {
    /**
     * Sets the component on the caller's intent, so extras already on it reach the activity, and
     * setup() runs it through create, start and resume.
     */
    private static ImageDetailCommentActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ImageDetailCommentActivity.class);
        return Robolectric.buildActivity(ImageDetailCommentActivity.class, intent).setup().get();
    }

    private static CommentAdapter adapter(Activity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.base_list)).getRefreshableView();
        // Header views make the ListView wrap the adapter in a HeaderViewListAdapter. The helper
        // returns null until an adapter is set, which the test polls for.
        return list.getAdapter() == null ? null : (CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Titles as they read, comments by id. */
    private static List<String> rows(CommentAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            NormalComment row = adapter.getItem(i);
            // Title rows are taken by their title and comment rows by their id, so every row
            // yields exactly one string.
            rows.add(row.getCommentTitle() != null ? row.getCommentTitle() : row.getCommentId());
        }
        return rows;
    }

    @Test
    public void pagesHotAndNewestWithoutBlockedUsersWritesAndPraisesOnTheCommentScreen() {
        LocalServer server = TestSupport.server();
        login("1001");
        // commit() writes the blocked set synchronously, before the activity is created and reads
        // preferences.
        SettingsStore.getInstance().getPreferences().edit().putStringSet("blocked_uids", Set.of("1004")).commit();
        ImageDetailCommentActivity activity = open(new Intent().putExtra("parameter1", "3001"));
        idleUntil(() -> adapter(activity) != null);
        CommentAdapter adapter = adapter(activity);
        // Seven rows make up two titled sections, with two hot comments and three newest ones.
        // 5002 and 5003 appear in both sections.
        assertEquals(List.of("热门评论", "5002", "5003", "最新评论", "5005", "5003", "5002"), rows(adapter));

        activity.findViewById(R.id.footerView).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("第一张图不错");
        input.findViewById(R.id.tv_comment_send).performClick();
        // Eight rows mean exactly one was added, and index 4 sits right after the newest-section
        // title, so a new comment goes to the top of that section.
        idleUntil(() -> adapter.getCount() == 8);
        assertEquals("第一张图不错", adapter.getItem(4).getContent());

        // Row 1 is comment 5002, and clicking its view starts the detail screen for a result.
        adapter.getView(1, null, null).performClick();
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        CommentDetailActivity screen = Robolectric.buildActivity(CommentDetailActivity.class, open).setup().get();
        screen.findViewById(R.id.tv_comment_do_praise).performClick();
        TextView praise = screen.findViewById(R.id.tv_comment_praise);
        // The label only changes once the praise request has been answered, which makes it the
        // wait condition.
        idleUntil(() -> "赞 16".equals(praise.getText().toString()));
        screen.finish();
        // Robolectric does not route results between separately built activities, so the detail
        // screen's result is delivered by hand. Only then does the list row show 16.
        shadowOf(activity).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("16", adapter.getItem(1).getPraiseNum());
        assertEquals("16", server.db.comments.stream().filter(c -> c.commentId.equals("5002")).findFirst().get().praiseNum);
    }

    @Test
    public void withoutAnArticleItToastsAndCloses() {
        TestSupport.server();
        ImageDetailCommentActivity activity = open(new Intent());
        // Without a parameter1 extra the activity toasts and finishes during setup, so no waiting
        // is needed.
        assertEquals("数据异常，请稍后再试", toast());
        assertTrue(activity.isFinishing());
    }
}
