/*
 * Tests the topic screen and the editor-picks screen against a fresh local server each, using
 * MessagesTest's open, list, rows and text helpers and TestSupport.idleUntil to wait for loads.
 * For topic 5001, the first test covers the first page of ten rows, the banner and intro, opening
 * the first article and recording it in history, paging to twelve rows and the end message, and
 * the share text. The second test covers an unknown id and a missing id. The third checks that
 * picks are cached, so a stopped or refusing server still yields rows.
 */
package com.app.micaihu;

import static com.app.micaihu.MessagesTest.list;
import static com.app.micaihu.MessagesTest.open;
import static com.app.micaihu.MessagesTest.rows;
import static com.app.micaihu.MessagesTest.text;
import static com.app.micaihu.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.micaihu.bean.message.NewEditorRmdBean;
import com.app.micaihu.database.CacheDatabase;
import com.app.micaihu.view.main.msgcenter.EditorRecommendActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.app.micaihu.view.newsdetail.NewsTopicsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    private static List<String> ids(List<NewEditorRmdBean> rows) {
        return rows.stream().map(NewEditorRmdBean::getArticleId).collect(Collectors.toList());
    }

    /**
     * idleUntil's idle() runs only tasks already due. idleFor also moves the looper clock 100 ms
     * on each check, so rows posted with a delay get delivered.
     */
    private static boolean shown(EditorRecommendActivity activity, int count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows(activity).size() == count;
    }

    @Test
    public void aTopicShowsItsHeadersPagesItsArticlesOpensThemAndShares() {
        TestSupport.server();
        NewsTopicsActivity activity = open(NewsTopicsActivity.class, "parameter1", "5001");
        ListView list = list(activity);
        idleUntil(() -> rows(activity).size() == 10);
        assertTrue(activity.findViewById(R.id.civ_banner).isShown());
        assertEquals("从航展到远海，从单兵到卫星：一组报道看懂现代国防。", text(activity, R.id.tv_about));

        int first = list.getHeaderViewsCount();
        // Header views take the first adapter positions, so the first article sits at position
        // getHeaderViewsCount(). getChildAt counts only visible children, hence the minus
        // getFirstVisiblePosition().
        View row = list.getChildAt(first - list.getFirstVisiblePosition());
        list.performItemClick(row, first, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3001", opened.getStringExtra("parameter1"));
        assertEquals("1", opened.getStringExtra("parameter2"));
        assertFalse(row.findViewById(R.id.item_public_title).isEnabled());
        assertEquals("3001", CacheDatabase.getInstance().getHistoryList().get(0).getArticleId());

        // Selecting the last position scrolls to the end and is expected to load the next page,
        // going from 10 to 12 rows. A second scroll finds no further page, and the end text
        // appears in empty_page_text.
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> rows(activity).size() == 12);
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> "没有更多了".equals(text(activity, R.id.empty_page_text)));

        activity.findViewById(R.id.page_head_function).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        // The share goes through a chooser, so the real share Intent is wrapped inside it under
        // Intent.EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("专题：现代国防全景 http://.*/static/topic/5001.html"));
    }

    @Test
    public void anUnknownTopicShowsTheServersMessageAndNoIdCloses() {
        TestSupport.server();
        NewsTopicsActivity unknown = open(NewsTopicsActivity.class, "parameter1", "5999");
        // The error text is looked up inside base_load_view, the screen's loading and error
        // holder.
        TextView error = unknown.findViewById(R.id.base_load_view).findViewById(R.id.error_page);
        idleUntil(() -> error.isShown() && "专题不存在".equals(error.getText().toString()));

        // Opened with no extras, so there is no parameter1. The screen is expected to finish at
        // once and show the generic data-error toast.
        NewsTopicsActivity none = open(NewsTopicsActivity.class);
        assertTrue(none.isFinishing());
        assertEquals("数据异常，请稍后再试", TestSupport.toast());
    }

    @Test
    public void picksAreCachedTheNewestFourShownAndOlderOnesPulledFromTheCache() {
        TestSupport.server();
        EditorRecommendActivity activity = open(EditorRecommendActivity.class, "title_name", "编辑推荐");
        idleUntil(() -> shown(activity, 4));
        assertEquals("编辑推荐", text(activity, R.id.page_head_title));
        assertEquals(List.of("3007", "3008", "3012", "5001"), ids(rows(activity)));
        assertFalse(activity.findViewById(R.id.base_load_view).isShown());

        // server() first stops the old server and starts a new one, and stop() then shuts that one
        // down too. The refresh therefore reaches no server and must fall back to the cache, which
        // is expected to add the older picks 3001 and 3005, taking the list from 4 to 6 rows.
        TestSupport.server().stop();
        activity.onPullDownRefresh(null);
        idleUntil(() -> shown(activity, 6));
        assertEquals(List.of("3001", "3005", "3007", "3008", "3012", "5001"), ids(rows(activity)));

        ListView list = list(activity);
        // The sixth row is built straight from the adapter rather than found among the list's
        // children, so it works even when that row is off screen.
        View topic = list.getAdapter().getView(list.getHeaderViewsCount() + 5, null, list);
        assertEquals("专题：现代国防全景", ((TextView) topic.findViewById(R.id.editor_title)).getText().toString());
        // Tapping a topic pick opens NewsTopicsActivity rather than the article screen, and the
        // history's newest entry becomes 5001.
        topic.findViewById(R.id.editor_bubble).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsTopicsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5001", opened.getStringExtra("parameter1"));
        assertEquals("5001", CacheDatabase.getInstance().getHistoryList().get(0).getArticleId());

        // a refused request shows the cached picks too
        TestSupport.server().route("/news/newEditorCmd", p -> new LocalServer.Html("{\"code\":1,\"msg\":\"服务繁忙\"}"));
        EditorRecommendActivity refused = open(EditorRecommendActivity.class, "title_name", "编辑推荐");
        // A fresh screen facing a refusal shows the newest four cached picks, not the six that the
        // refresh showed.
        idleUntil(() -> shown(refused, 4));
    }
}
