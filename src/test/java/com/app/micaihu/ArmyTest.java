/*
 * Robolectric tests that drive the army screens against a local server and check both the screens
 * and the server's database. Each test gets the server from TestSupport.server, logs a user id in,
 * opens a screen with the army id under KEY_ID, and waits with idleUntil for asynchronous results
 * before asserting. They cover applying to join, a refused application, the invite list and the
 * message it sends, the army page and its join and invite buttons, and the two-step quit
 * confirmation.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.toast;
import static com.app.micaihu.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.army.fragment.InviteAttentionFragment;
import com.app.micaihu.signout.SignOutDialog;
import com.app.micaihu.tracking.Constants;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.army.activity.ArmyInviteMemberListActivity;
import com.app.micaihu.view.army.activity.ArmyJoinActivity;
import com.app.micaihu.view.main.MainActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Db;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ArmyTest {
    /**
     * Builds the activity from an intent carrying gid under KEY_ID and runs it through setup,
     * creating, starting and resuming it, before returning it.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, String gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(Constants.IntentExtras.KEY_ID, gid);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Db.Army army(LocalServer server, String gid) {
        // Finds the army by gid in the server's database; get throws when there is none, which
        // fails the test.
        return server.db.armies.stream().filter(a -> a.gid.equals(gid)).findFirst().get();
    }

    @Test
    public void joinCountsTheReasonRefusesAnEmptyOneAndRecordsTheMember() {
        LocalServer server = TestSupport.server();
        login("1004");
        ArmyJoinActivity activity = open(ArmyJoinActivity.class, "2001");
        List<Boolean> joined = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every joinArmySuccess post during the test
        // lands in joined.
        LiveEventBus.get("joinArmySuccess", Boolean.class).observeForever(joined::add);

        activity.findViewById(R.id.tvJoin).performClick();
        // Clicking with no reason gives the enter-a-reason toast at once, with nothing to wait
        // for.
        assertEquals("请输入申请理由", toast());

        ((EditText) activity.findViewById(R.id.etContent)).setText("想加入");
        // The counter shows characters typed against the 20 limit: a three-character reason gives
        // 3/20.
        assertEquals("3/20字", ((TextView) activity.findViewById(R.id.tvLimit)).getText().toString());
        activity.findViewById(R.id.tvJoin).performClick();
        // The screen finishing marks the finished request; membership, the success toast and
        // exactly one true event are then checked.
        idleUntil(activity::isFinishing);
        assertTrue(army(server, "2001").members.contains("1004"));
        assertEquals("申请成功，欢迎加入钢铁雄师", toast());
        assertEquals(List.of(true), joined);
    }

    @Test
    public void aRefusedJoinIsToastedAndTheScreenStays() {
        // Called for its effect only; the returned server is not inspected here.
        TestSupport.server();
        // This user and army make the server refuse the application with the already-joined toast.
        login("1002");
        ArmyJoinActivity activity = open(ArmyJoinActivity.class, "2001");
        ((EditText) activity.findViewById(R.id.etContent)).setText("再来");
        activity.findViewById(R.id.tvJoin).performClick();
        // Waits for the refusal toast; unlike a successful join, the screen stays open.
        idleUntil(() -> "你已加入军团".equals(toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void inviteListsFollowsAndFansAndSendsTheInvitation() {
        LocalServer server = TestSupport.server();
        login("1001");
        ArmyInviteMemberListActivity activity = open(ArmyInviteMemberListActivity.class, "2001");
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Page 0 holds the follows list, whose rows appear once its request returns.
        View follows = page(activity, 0);
        // Compares the names of the rows on screen, in order.
        idleUntil(() -> rows(follows).equals(List.of("雷霆战鹰", "新兵小王")));

        // Tapping the tab titled for fans moves the pager to page 1.
        tab(activity, "粉丝").performClick();
        assertEquals(1, pager.getCurrentItem());
        // page relies on the fragment manager listing the page fragments first, in page order.
        View fans = page(activity, 1);
        idleUntil(() -> rows(fans).equals(List.of("雷霆战鹰", "深海蛟龙")));

        ((RecyclerView) fans.findViewById(R.id.rvList)).getChildAt(1).findViewById(R.id.tvInvite).performClick();
        // Inviting the second fan row stores a message to uid 1003 of type 3, whose text names the
        // inviter and the army.
        idleUntil(() -> "邀请已发送".equals(toast()));
        Db.Message notice = server.db.messages.get(0);
        assertEquals("1003", notice.toUid);
        assertEquals("3", notice.type);
        assertEquals("铁血老兵 邀请你加入军团 钢铁雄师", notice.content);

        // a page that opens a screen for its result gets that result back
        ResultPage resultPage = new ResultPage();
        // commitNow attaches the fragment at once, so it has a host before it starts an activity.
        activity.getSupportFragmentManager().beginTransaction().add(resultPage, null).commitNow();
        resultPage.openJoin();
        // The started intent is fed back as RESULT_OK, so the activity routes the result to the
        // fragment that asked for it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The page receives 7, the code it asked with.
        assertEquals(7, resultPage.requestCode);
    }

    /** An invite list page that opens the join screen for a result. */
    public static class ResultPage extends InviteAttentionFragment {
        /**
         * Last request code delivered to onActivityResult; 0 until one arrives.
         */
        int requestCode;

        void openJoin() {
            // Inherited helper taking the screen class and the request code.
            startActivityForResult(ArmyJoinActivity.class, 7);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the code is kept; result code and data are ignored.
            this.requestCode = requestCode;
        }
    }

    @Test
    public void armyPageShowsTheArmyAndOpensJoinAndInvite() {
        TestSupport.server();
        login("1001");
        // Built with no extras; the goArmy event below makes it start ArmyDetailActivity, which is
        // awaited rather than expected at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveEventBus.get("goArmy", Boolean.class).post(true);
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        Intent goArmy = shadowOf(main).getNextStartedActivity();
        assertEquals(ArmyDetailActivity.class.getName(), goArmy.getComponent().getClassName());

        // The detail screen is built from that same intent, so it uses whatever extras
        // MainActivity put in.
        ArmyDetailActivity activity = Robolectric.buildActivity(ArmyDetailActivity.class, goArmy).setup().get();
        TextView name = activity.findViewById(R.id.tvArmyName);
        // Waits for the load to fill in the army name.
        idleUntil(() -> name.getText().length() > 0);
        assertEquals("钢铁雄师", name.getText().toString());
        assertEquals("欢迎各位战友，每周六晚八点集合。", ((TextView) activity.findViewById(R.id.tvNotice)).getText().toString());
        assertEquals("成员 1 人", ((TextView) activity.findViewById(R.id.tvMemberNum)).getText().toString());
        // For this user and army the quit button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tvQuit).getVisibility());

        activity.findViewById(R.id.tvApply).performClick();
        // Each click starts one activity, and both intents carry the army id 2001.
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArmyJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("2001", join.getStringExtra(Constants.IntentExtras.KEY_ID));
        activity.findViewById(R.id.tvInvite).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArmyInviteMemberListActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("2001", invite.getStringExtra(Constants.IntentExtras.KEY_ID));
    }

    @Test
    public void quitAsksFirstAndCancelChangesNothing() {
        LocalServer server = TestSupport.server();
        login("1003");
        // User 1003 is a member of army 2002, so the quit button shows once loading ends.
        ArmyDetailActivity activity = open(ArmyDetailActivity.class, "2002");
        View quit = activity.findViewById(R.id.tvQuit);
        idleUntil(() -> quit.getVisibility() == View.VISIBLE);

        quit.performClick();
        // The confirmation dialog is found by its tag.
        SignOutDialog dialog = signOutDialog(activity);
        dialog.requireView().findViewById(R.id.tvCancel).performClick();
        // Cancel dismisses the dialog and leaves the membership as it was.
        idleUntil(() -> !dialog.isAdded());
        assertTrue(army(server, "2002").members.contains("1003"));

        // A second click opens a new dialog; confirming removes the member and toasts the quit
        // message.
        quit.performClick();
        SignOutDialog again = signOutDialog(activity);
        again.requireView().findViewById(R.id.tvSignOut).performClick();
        idleUntil(() -> !again.isAdded());
        assertFalse(army(server, "2002").members.contains("1003"));
        assertEquals("已退出军团", toast());
    }

    private static SignOutDialog signOutDialog(ArmyDetailActivity activity) {
        // DialogFragment.show commits asynchronously, so pending transactions run before the tag
        // lookup.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (SignOutDialog) activity.getSupportFragmentManager().findFragmentByTag("signOut");
    }

    private static View page(ArmyInviteMemberListActivity activity, int index) {
        // Indexes the manager's fragment list directly; the page fragments must be its first
        // entries.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(index);
        return fragment.requireView();
    }

    private static View tab(ArmyInviteMemberListActivity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view under the indicator whose text contains title; findViewsWithText
        // matches substrings, ignoring case.
        activity.findViewById(R.id.magicIndicator).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static List<String> rows(View page) {
        RecyclerView list = page.findViewById(R.id.rvList);
        List<String> names = new ArrayList<>();
        // Only rows laid out as children are read, so rows off screen are left out; rows without a
        // tvName view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
