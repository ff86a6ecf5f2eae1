/*
 * Opens one strategy article when a row of the strategy list is tapped, reaching the list and host
 * activity through the StrategyLoader that created it. The entry's article type string picks
 * either a news page or a video page; any other type starts nothing.
 */
package com.app.micaihu.view.main.game.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.bean.game.GameRaidersEntity;
import com.app.micaihu.view.main.game.GameRaidersNewsActivity;
import com.app.micaihu.view.main.game.GameRaidersVideoActivity;

class RaidersItemClickListener implements AdapterView.OnItemClickListener {


    final StrategyLoader loader;

    RaidersItemClickListener(StrategyLoader strategyLoader) {
        loader = strategyLoader;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (loader.strategies == null || loader.gameDescView.activity == null) {
            return;
        }
        // The position is clamped into the list's range, so with 5 entries a position of 7 becomes
        // 4.
        if (position >= loader.strategies.size()) {
            position = loader.strategies.size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        GameRaidersEntity strategy = (GameRaidersEntity) loader.strategies.get(position);
        if (strategy == null) {
            return;
        }
        Intent intent = new Intent(  );
        // Both target pages get the article id as "parameter1" and the game id as "parameter2".
        intent.putExtra( "parameter1", strategy.getArticleId() );
        intent.putExtra( "parameter2", strategy.getGameId() );
        if (TextUtils.equals( strategy.getArticleType(), "24" )) {
            intent.setClass( loader.gameDescView.activity, GameRaidersNewsActivity.class );
        } else if (TextUtils.equals( strategy.getArticleType(), "25" )) {
            intent.setClass( loader.gameDescView.activity, GameRaidersVideoActivity.class );
        }
        // No class is set for other article types, so the intent has no component and is dropped.
        if (intent.getComponent() == null) return;
        loader.gameDescView.activity.startActivity( intent);
    }
}
