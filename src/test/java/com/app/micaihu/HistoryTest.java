/*
 * Checks the browsing-history screen, reusing MessagesTest's open, list, rows and text helpers.
 * Two articles are opened from topic 5002. The history screen is then expected to list them most
 * recent first. Reopening one moves it to the front of CacheDatabase's history list. Clearing asks
 * first, and only the positive button empties both the screen and the database.
 */
package com.app.micaihu;

import static com.app.micaihu.MessagesTest.list;
import static com.app.micaihu.MessagesTest.open;
import static com.app.micaihu.MessagesTest.rows;
import static com.app.micaihu.MessagesTest.text;
import static com.app.micaihu.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.database.CacheDatabase;
import com.app.micaihu.view.main.mine.activity.BrowseHistoryActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;
import com.app.micaihu.view.newsdetail.NewsTopicsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Maps entities to article ids so whole lists compare as plain strings.
     */
    private static List<String> ids(List<NewsEntity> rows) {
        return rows.stream().map(NewsEntity::getArticleId).collect(Collectors.toList());
    }

    /**
     * ListView positions count header views, so the header count is added to the data row.
     * getChildAt indexes visible children, so the first visible position is subtracted. For
     * example, one header and row 1 give position 2 and, when nothing has scrolled, child 2.
     */
    private static void tap(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    @Test
    public void openedArticlesAreListedNewestFirstReopenAndClearAfterAsking() {
        TestSupport.server();
        NewsTopicsActivity topic = open(NewsTopicsActivity.class, "parameter1", "5002");
        idleUntil(() -> rows(topic).size() == 4);
        // Tapping rows 0 and 1 of the topic opens the two articles that history later lists.
        tap(list(topic), 0);
        tap(list(topic), 1);

        BrowseHistoryActivity history = open(BrowseHistoryActivity.class);
        assertEquals("阅读历史", text(history, R.id.page_head_title));
        // 3007 was opened second, so it is listed first.
        assertEquals(List.of("3007", "3003"), ids(rows(history)));
        tap(list(history), 1);
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("3003", again.getStringExtra("parameter1"));
        // Reopening 3003 from history moves it to the front of the stored history.
        assertEquals(List.of("3003", "3007"), ids(CacheDatabase.getInstance().getHistoryList()));

        history.findViewById(R.id.page_head_function_text).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除吗", shadowOf(ask).getMessage().toString());
        // Both rows are still present while the dialog is open, so nothing is deleted before
        // confirmation.
        assertEquals(2, rows(history).size());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the deletion's follow-up UI work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(history).isEmpty());
        assertTrue(CacheDatabase.getInstance().getHistoryList().isEmpty());
        assertEquals("暂无数据", text(history, R.id.load_empty_text));
    }
}
