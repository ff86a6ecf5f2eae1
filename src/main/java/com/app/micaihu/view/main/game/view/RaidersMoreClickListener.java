/*
 * Opens the full strategy list page for the current game when the list's "more" footer is tapped,
 * passing the game's article id as "parameter1". Nothing happens until both content and host
 * activity are set on the GameDescView.
 */
package com.app.micaihu.view.main.game.view;

import android.content.Intent;
import android.view.View;

import com.app.micaihu.view.main.game.GameRaidersListActivity;

class RaidersMoreClickListener implements View.OnClickListener {
    final StrategyLoader loader;
    RaidersMoreClickListener(StrategyLoader strategyLoader) {
        loader = strategyLoader;
    }

    @Override
    public void onClick(View v) {
        if(loader.gameDescView.gameContent!=null&&loader.gameDescView.activity!=null){
            Intent intent=new Intent(loader.gameDescView.activity, GameRaidersListActivity.class);
            intent.putExtra("parameter1",loader.gameDescView.gameContent.getArticleId());
            loader.gameDescView.activity.startActivity(intent);
        }

    }
}
