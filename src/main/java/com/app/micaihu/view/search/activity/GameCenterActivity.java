/*
 * Hosts the game center screen: it sets the shared title layout, then places a new
 * GameCenterFragment into the flContent container under the tag "gameCenterFragment".
 */
package com.app.micaihu.view.search.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.view.main.game.fragment.GameCenterFragment;

public class GameCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.search_game_center);
        setTitleText("游戏中心");
        GameCenterFragment fragment = new GameCenterFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flContent, fragment, "gameCenterFragment");
        // The commit is allowed to lose state, so it does not throw if the activity's state has
        // already been saved.
        transaction.commitAllowingStateLoss();

    }
}
