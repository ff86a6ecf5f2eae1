/*
 * Checks the message-centre and notice screens against the local server, switching the current
 * user with TestSupport.login to see each user's messages. Its static helpers open, list, rows and
 * text are shared with HistoryTest. Some messages are created through the app itself, by posting a
 * comment with an @mention or by sending an army invitation. The test then logs in as the
 * recipient and opens a fresh screen. One test stops the server to reach the error page, then
 * starts it again so the retry can load.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.micaihu.bean.message.MsgList;
import com.app.micaihu.database.CacheDatabase;
import com.app.micaihu.tracking.Constants;
import com.app.micaihu.utils.CommentManager;
import com.app.micaihu.view.army.activity.ArmyInviteMemberListActivity;
import com.app.micaihu.view.main.msgcenter.MsgCenterListActivity;
import com.app.micaihu.view.main.msgcenter.MsgNoticeListActivity;
import com.app.utils.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Extras come as name/value pairs in order. An odd count throws ArrayIndexOutOfBoundsException
     * when reading the missing value.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.base_list)).getRefreshableView();
    }

    /** The items of a list screen's rows. */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(Activity activity) {
        List<T> rows = new ArrayList<>();
        if (list(activity).getAdapter() != null) {
            ListAdapter adapter = ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                rows.add((T) adapter.getItem(i));
            }
        }
        return rows;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MsgCenterListActivity messages(String type) {
        // The type extra picks which messages the screen lists. These tests use 1, 2 and 6, with 2
        // holding @ mentions.
        return open(MsgCenterListActivity.class, "parameter1", type, MsgCenterListActivity.TITLE_NAME_KEY, "消息");
    }

    @Test
    public void eachTypeListsTheUsersMessagesAndARowOpensItsArticle() {
        TestSupport.server();
        login("1001");
        MsgCenterListActivity comments = messages("1");
        idleUntil(() -> rows(comments).size() == 2);
        assertEquals("消息", text(comments, R.id.page_head_title));
        MsgCenterListActivity likes = messages("6");
        idleUntil(() -> rows(likes).size() == 1);
        // The adapter read here is the header-wrapped one, so position 1 is the first message
        // after the header view.
        View row = list(likes).getAdapter().getView(1, null, list(likes));
        assertEquals("新兵小王 赞了你", ((TextView) row.findViewById(R.id.msg_name)).getText().toString());
        assertEquals("原文：新型驱逐舰完成首次远海训练", ((TextView) row.findViewById(R.id.msg_article)).getText().toString());
        row.performClick();
        assertEquals("3002", shadowOf(likes).getNextStartedActivity().getStringExtra("parameter1"));
        // Opening the article from a message also puts it first in CacheDatabase's history.
        assertEquals("3002", CacheDatabase.getInstance().getHistoryList().get(0).getArticleId());
    }

    @Test
    public void anAtCommentShowsUnderAtAndAnEmptyTypeGoesBack() {
        TestSupport.server();
        login("1002");
        MsgCenterListActivity empty = messages("2");
        // The go button becomes visible only in the empty state, so it serves as the wait
        // condition.
        idleUntil(() -> empty.findViewById(R.id.empty_text_go).isShown());
        assertEquals("还没有人@你", text(empty, R.id.load_empty_text));
        empty.findViewById(R.id.empty_text_go).performClick();
        // The empty state's button finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
        assertTrue(empty.isFinishing());

        login("1001");
        // The comment dialog is opened directly on a fresh message screen for article 3001. Its
        // text names user 1002's nickname, so 1002 should receive an @ message.
        CommentManager.getInstance().showCommentInput(messages("1"), "test", "3001", null, null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment_input)).setText("@雷霆战鹰 一起看");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment_send).performClick();
        // The dialog closes after the send is answered, which is the wait condition here.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        login("1002");
        MsgCenterListActivity at = messages("2");
        idleUntil(() -> rows(at).size() == 1);
        MsgList msg = (MsgList) rows(at).get(0);
        assertEquals("铁血老兵: @雷霆战鹰 一起看", msg.getNickName() + ": " + msg.getContent());
        assertEquals("歼-20编队亮相航展，飞行员详解战术动作", msg.getArticleTitle());
    }

    @Test
    public void anInvitationShowsAmongTheNotices() {
        TestSupport.server();
        login("1004");
        MsgNoticeListActivity none = open(MsgNoticeListActivity.class, MsgCenterListActivity.TITLE_NAME_KEY, "通知");
        idleUntil(() -> none.findViewById(R.id.empty_text_go).isShown());
        assertEquals("暂无通知", text(none, R.id.load_empty_text));

        login("1001");
        ArmyInviteMemberListActivity invite = open(ArmyInviteMemberListActivity.class, Constants.IntentExtras.KEY_ID, "2001");
        // The invite list lives in the activity's first fragment. The test waits for more than one
        // child, then taps the invite button in child 1.
        RecyclerView follows = invite.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rvList);
        idleUntil(() -> follows.getChildCount() > 1);
        follows.getChildAt(1).findViewById(R.id.tvInvite).performClick();
        idleUntil(() -> "邀请已发送".equals(TestSupport.toast()));
        login("1004");
        MsgNoticeListActivity notices = open(MsgNoticeListActivity.class, MsgCenterListActivity.TITLE_NAME_KEY, "通知");
        idleUntil(() -> rows(notices).size() == 1);
        assertEquals("铁血老兵 邀请你加入军团 钢铁雄师", ((MsgList) rows(notices).get(0)).getContent());
    }

    @Test
    public void aNetworkErrorShowsTheRetryPageAndRetryLoads() {
        // The first load runs while the server is stopped, so the error page is shown. server() is
        // called again before the retry click so the reload can reach it.
        TestSupport.server().stop();
        login("1001");
        MsgCenterListActivity activity = messages("1");
        TextView error = activity.findViewById(R.id.error_page);
        idleUntil(() -> error.isShown() && "网络异常，请检查网络".equals(error.getText().toString()));
        TestSupport.server();
        error.performClick();
        idleUntil(() -> rows(activity).size() == 2);
    }
}
