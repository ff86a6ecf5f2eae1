package com.app.micaihu.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.tracking.Constants;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.main.game.GameRankingActivity;
import com.app.micaihu.view.search.activity.GameCenterActivity;
import com.app.micaihu.view.set.SetActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Home: a hub of plain entries to the screens that need no id.
 */
public class MainActivity extends BaseActivity {
    private LinearLayout entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_main);
        setTitleText(getString(R.string.app_name));
        entries = findViewById(R.id.main_entries);
        addEntry("游戏中心", new Intent(this, GameCenterActivity.class));
        addEntry("游戏排行榜", new Intent(this, GameRankingActivity.class));
        addEntry("设置", new Intent(this, SetActivity.class));
        // "goArmy" (from an article's join-army card): the army recruiting now.
        LiveEventBus.get("goArmy", Boolean.class).observe(this, go -> startActivity(
                new Intent(this, ArmyDetailActivity.class).putExtra(Constants.IntentExtras.KEY_ID, "")));
    }

    private void addEntry(String label, Intent intent) {
        TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_main_entry, entries, false);
        entry.setText(label);
        entry.setOnClickListener(v -> startActivity(intent));
        entries.addView(entry);
    }
}
