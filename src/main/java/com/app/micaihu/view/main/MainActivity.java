/*
 * Builds the home screen as a vertical list of tappable text entries, each opening another screen.
 * Most entries carry a fixed Intent with the extras the target reads: the title to show and, for
 * the message lists, the "parameter1" type. "我的主页" decides on tap, because it needs the logged-in
 * user's id. The screen also listens on the "goArmy" event bus channel for as long as it lives and
 * opens the army detail screen when a value arrives.
 */
package com.app.micaihu.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.tracking.Constants;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.main.game.GameRankingActivity;
import com.app.micaihu.view.main.mine.activity.BrowseHistoryActivity;
import com.app.micaihu.view.main.msgcenter.EditorRecommendActivity;
import com.app.micaihu.view.main.msgcenter.MsgCenterListActivity;
import com.app.micaihu.view.main.msgcenter.MsgNoticeListActivity;
import com.app.micaihu.view.search.activity.GameCenterActivity;
import com.app.micaihu.view.set.SetActivity;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Home: a hub of plain entries to the screens that need no id.
 */
public class MainActivity extends BaseActivity {
    private LinearLayout entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and the entries container come from the content layout, so it must be set
        // before findViewById and addEntry run.
        setContentLayout(R.layout.activity_main);
        setTitleText(getString(R.string.app_name));
        entries = findViewById(R.id.main_entries);
        addEntry("编辑推荐", new Intent(this, EditorRecommendActivity.class).putExtra("title_name", "编辑推荐"));
        // The "parameter1" values "1", "2" and "6" pick the message type, and MsgListAdapter turns
        // each into its action text: comment, @ or praise.
        addEntry("评论我的", new Intent(this, MsgCenterListActivity.class).putExtra("parameter1", "1")
                .putExtra(MsgCenterListActivity.TITLE_NAME_KEY, "评论我的"));
        addEntry("@我的", new Intent(this, MsgCenterListActivity.class).putExtra("parameter1", "2")
                .putExtra(MsgCenterListActivity.TITLE_NAME_KEY, "@我的"));
        addEntry("赞我的", new Intent(this, MsgCenterListActivity.class).putExtra("parameter1", "6")
                .putExtra(MsgCenterListActivity.TITLE_NAME_KEY, "赞我的"));
        // The notice list gets its title under MsgCenterListActivity's key.
        addEntry("通知", new Intent(this, MsgNoticeListActivity.class).putExtra(MsgCenterListActivity.TITLE_NAME_KEY, "通知"));
        addEntry("阅读历史", new Intent(this, BrowseHistoryActivity.class));
        addEntry("游戏中心", new Intent(this, GameCenterActivity.class));
        addEntry("游戏排行榜", new Intent(this, GameRankingActivity.class));
        // Login is checked on each tap rather than once in onCreate, so a user who logs in later
        // goes straight to their page. A logged-out user is sent to login instead.
        addEntry("我的主页", v -> {
            if (UserManager.getInstance().isLogin()) {
                MyHomepageDynamicActivity.start(this, UserManager.getInstance().getUser().getUid());
            } else {
                UserManager.getInstance().toLogin(this);
            }
        });
        addEntry("设置", new Intent(this, SetActivity.class));
        // "goArmy" (from an article's join-army card): the army recruiting now.
        LiveEventBus.get("goArmy", Boolean.class).observe(this, go -> startActivity(
                new Intent(this, ArmyDetailActivity.class).putExtra(Constants.IntentExtras.KEY_ID, "")));
    }

    /**
     * Each Intent is built once in onCreate and reused on every tap of its entry.
     */
    private void addEntry(String label, Intent intent) {
        addEntry(label, v -> startActivity(intent));
    }

    /** An entry whose tap decides what to open. */
    private void addEntry(String label, View.OnClickListener click) {
        // Each entry is inflated with the container as parent so its layout params apply, but is
        // not attached until addView, which keeps entries in the order they were added.
        TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_main_entry, entries, false);
        entry.setText(label);
        entry.setOnClickListener(click);
        entries.addView(entry);
    }
}
