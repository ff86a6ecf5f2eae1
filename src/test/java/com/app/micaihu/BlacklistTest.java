/*
 * Drives the blacklist screen against a local server whose database the tests fill directly.
 * Entries are added to the server's blacklist and the block manager is loaded for the logged-in
 * user. The screen is then checked for which users it lists, what removing one does on both the
 * server and the manager, and which page a row opens. The second test starts with no entries and
 * expects the empty-state text.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.micaihu.utils.BlockListManager;
import com.app.micaihu.view.set.BlacklistActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Db;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {
    /**
     * Adds one entry straight to the server's database, meaning uid has blocked toUid; no request
     * goes through the app.
     */
    private static void block(LocalServer server, String uid, String toUid) {
        Db.Black black = new Db.Black();
        black.uid = uid;
        black.toUid = toUid;
        black.time = "2024-05-01 10:00";
        server.db.blacklist.add(black);
    }

    /**
     * Looks only at the list's current child views, so it finds rows that are laid out, matching
     * the name text exactly. It returns null when no such row exists, which the waits below use to
     * detect both arrival and removal.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void blacklistListsTheBlockedRemovesThemAndOpensTheirPage() {
        LocalServer server = TestSupport.server();
        block(server, "1001", "1002");
        block(server, "1001", "1003");
        // An entry owned by another user, which the list of user 1001 must not show.
        block(server, "1002", "1004");
        login("1001");
        BlockListManager.getInstance().loadAll();
        // Waits for the manager's load to finish so its state is settled before the screen opens.
        idleUntil(() -> BlockListManager.getInstance().isBlocked("1002"));
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.base_list)).getRefreshableView();
        idleUntil(() -> row(list, "雷霆战鹰") != null && row(list, "深海蛟龙") != null);
        assertEquals(null, row(list, "新兵小王"));
        assertFalse(activity.findViewById(R.id.base_load_view).isShown());

        row(list, "雷霆战鹰").findViewById(R.id.tv_remove).performClick();
        idleUntil(() -> row(list, "雷霆战鹰") == null);
        assertTrue(server.db.blacklist.stream().noneMatch(b -> b.uid.equals("1001") && b.toUid.equals("1002")));
        assertFalse(BlockListManager.getInstance().isBlocked("1002"));

        View other = row(list, "深海蛟龙");
        // The click goes through the list with the row's adapter position, and the screen must
        // turn it into the profile page of user 1003.
        list.performItemClick(other, list.getPositionForView(other), 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyHomepageDynamicActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1003", page.getStringExtra("parameter1"));
    }

    @Test
    public void anEmptyBlacklistShowsTheEmptyState() {
        TestSupport.server();
        login("1001");
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.load_empty_text);
        idleUntil(empty::isShown);
        assertEquals("黑名单为空", empty.getText().toString());
    }
}
