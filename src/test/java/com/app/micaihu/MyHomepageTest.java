/*
 * Drives MyHomepageDynamicActivity for several users against the local server. It covers profile
 * fields and tabs, follow and unfollow, the more menu's share and block actions, the hub entry on
 * MainActivity, and banned or unknown accounts. Navigation is checked through the next started
 * intent, and server effects through the Db lists follows, messages and blacklist. Each test sets
 * the viewer with TestSupport.login before opening a page, because the follow label and the hub
 * entry depend on who is viewing.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.login;
import static com.app.micaihu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.tracking.Constants;
import com.app.micaihu.utils.BlockListManager;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.user.userinfo.activity.AttentionAndFansSwitchPageActivity;
import com.app.micaihu.view.user.login.LoginActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.Db;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MyHomepageTest {
    /**
     * parameter1 carries the uid whose page is opened.
     */
    private static MyHomepageDynamicActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomepageDynamicActivity.class).putExtra("parameter1", uid);
        return Robolectric.buildActivity(MyHomepageDynamicActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
     * Requiring isShown means content on hidden pages or in views that are gone does not count.
     */
    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(View::isShown);
    }

    /**
     * Returns the intent the click started, or null when it started none.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void profileShowsTheUserWithTabsAndOpensItsLinks() {
        TestSupport.server();
        login("1001");
        MyHomepageDynamicActivity activity = open("1002");
        // An article title from user 1002 appearing marks the page content as loaded.
        idleUntil(() -> shows(activity, "新型驱逐舰完成首次远海训练"));
        assertEquals("雷霆战鹰", text(activity, R.id.txt_nickname));
        assertEquals("关注空军动态", text(activity, R.id.signature));
        assertEquals("1", text(activity, R.id.tv_fansnum));
        assertEquals("1", text(activity, R.id.tv_attentionnum));
        // The viewer 1001 and the page owner 1002 follow each other, hence the mutual-follow
        // label.
        assertEquals("互相关注", text(activity, R.id.home_header_attention_bt));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("评论", pager.getAdapter().getPageTitle(0));
        assertEquals("文章", pager.getAdapter().getPageTitle(1));
        assertTrue(shows(activity, "空军这次的表现确实亮眼。"));

        Intent fans = tap(activity, R.id.llFans);
        assertEquals(AttentionAndFansSwitchPageActivity.class.getName(), fans.getComponent().getClassName());
        // The fans link passes 1 as parameter1 with the uid in parameter2. The following link
        // passes 0 instead.
        assertEquals("1", fans.getStringExtra("parameter1"));
        assertEquals("1002", fans.getStringExtra("parameter2"));
        assertEquals("0", tap(activity, R.id.llAttention).getStringExtra("parameter1"));
        Intent army = tap(activity, R.id.tvArmyGroupInfo);
        assertEquals(ArmyDetailActivity.class.getName(), army.getComponent().getClassName());
        assertEquals("2001", army.getStringExtra(Constants.IntentExtras.KEY_ID));
        Intent avatar = tap(activity, R.id.img_head);
        assertEquals(ImageShowActivity.class.getName(), avatar.getComponent().getClassName());
        // Tapping the avatar opens the image viewer with the avatar URL first in its list.
        assertTrue(avatar.getStringArrayListExtra("parameter1").get(0).endsWith("/static/img/pic2.png"));
    }

    @Test
    public void followAndUnfollowChangeTheButtonTheFansAndTheServer() {
        LocalServer server = TestSupport.server();
        login("1004");
        MyHomepageDynamicActivity activity = open("1002");
        TextView fans = activity.findViewById(R.id.tv_fansnum);
        // A fan count of 1 marks the profile as loaded before the follow state is checked.
        idleUntil(() -> "1".equals(fans.getText().toString()));
        assertEquals("关注", text(activity, R.id.home_header_attention_bt));

        activity.findViewById(R.id.home_header_attention_bt).performClick();
        idleUntil(() -> "2".equals(fans.getText().toString()));
        assertEquals("已关注", text(activity, R.id.home_header_attention_bt));
        assertTrue(server.db.follows.stream().anyMatch(f -> f.uid.equals("1004") && f.toUid.equals("1002")));
        // Index 0 assumes the follow notice is the first message stored. Type 3 is the type this
        // notice is expected to carry.
        Db.Message notice = server.db.messages.get(0);
        assertEquals("1002", notice.toUid);
        assertEquals("3", notice.type);
        assertEquals("新兵小王 关注了你", notice.content);

        activity.findViewById(R.id.home_header_attention_bt).performClick();
        idleUntil(() -> "1".equals(fans.getText().toString()));
        assertEquals("关注", text(activity, R.id.home_header_attention_bt));
        assertFalse(server.db.follows.stream().anyMatch(f -> f.uid.equals("1004") && f.toUid.equals("1002")));

        // After following and then unfollowing, the back press returns RESULT_OK with parameter1
        // set to 0.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("parameter1"));
    }

    @Test
    public void moreMenuSharesAndBlocksOnlyAfterAskingThenUnblocks() {
        LocalServer server = TestSupport.server();
        login("1001");
        MyHomepageDynamicActivity activity = open("1003");
        idleUntil(() -> "深海蛟龙".equals(text(activity, R.id.txt_nickname)));

        activity.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing starts a chooser wrapping an intent whose EXTRA_TEXT begins with the user's
        // nickname.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).startsWith("深海蛟龙的主页"));

        activity.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_block).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("黑名单", shadowOf(confirm).getTitle().toString());
        // The blacklist is still empty while the confirm dialog is open, so blocking waits for the
        // positive button.
        assertTrue(server.db.blacklist.isEmpty());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "已加入黑名单".equals(toast()));
        assertEquals("1003", server.db.blacklist.get(0).toUid);
        // The local BlockListManager is updated as well as the server.
        assertTrue(BlockListManager.getInstance().isBlocked("1003"));

        activity.findViewById(R.id.iv_more).performClick();
        TextView block = ShadowDialog.getLatestDialog().findViewById(R.id.share_block);
        // Reopening the menu after a block relabels the same item, and clicking it unblocks after
        // another confirmation.
        assertEquals("取消拉黑", block.getText().toString());
        block.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "已移出黑名单".equals(toast()));
        assertTrue(server.db.blacklist.isEmpty());
    }

    @Test
    public void hubEntryOpensTheOwnPageOrTheLogin() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> entry = new ArrayList<>();
        // The entry view is found once and clicked both before and after login. Logged out it
        // opens login, and logged in it opens the page for uid 1001.
        main.getWindow().getDecorView().findViewsWithText(entry, "我的主页", View.FIND_VIEWS_WITH_TEXT);
        entry.get(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login("1001");
        entry.get(0).performClick();
        assertEquals("1001", shadowOf(main).getNextStartedActivity().getStringExtra("parameter1"));
    }

    @Test
    public void bannedAndUnknownUsersShowTheirPages() {
        TestSupport.server();
        MyHomepageDynamicActivity banned = open("1005");
        idleUntil(() -> shows(banned, "该账号已被封禁"));
        // No one is logged in. Banned user 1005 shows its notice, and unknown uid 9999 shows its
        // message together with the error page.
        MyHomepageDynamicActivity unknown = open("9999");
        idleUntil(() -> shows(unknown, "用户不存在"));
        assertTrue(unknown.findViewById(R.id.error_page).isShown());
    }
}
