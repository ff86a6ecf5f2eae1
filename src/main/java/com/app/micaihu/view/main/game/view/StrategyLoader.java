/*
 * Binds a GameDescView's strategy list on the UI thread after setAboutStretegyData posts it. It
 * optionally adds a "more" footer, sets the adapter and hooks up item clicks. Both listeners keep
 * a reference to this loader to reach the data and the view.
 */
package com.app.micaihu.view.main.game.view;

import android.view.LayoutInflater;
import android.view.View;

import com.app.micaihu.R;
import com.app.micaihu.view.main.game.adapter.GameRaidersAdapter;

import java.util.List;

class StrategyLoader implements Runnable {
    final List strategies;
    final GameDescView gameDescView;

    StrategyLoader(GameDescView gameDescView,List data) {
        this.strategies = data;
        this.gameDescView=gameDescView;
    }

    @Override
    public void run() {
        // Needs gameContent to be set by the time this runs. The footer is added before
        // setAdapter, which older Android versions require.
        if(gameDescView.gameContent.getShowStrategyMore()){
            View moreView=LayoutInflater.from(gameDescView.context).inflate(R.layout.layout_textbtn_footer,null);
            moreView.setOnClickListener(new  RaidersMoreClickListener(this));
           gameDescView.strategyList.addFooterView(moreView);
        }
        GameRaidersAdapter adapter = new GameRaidersAdapter( strategies,gameDescView.activity );
        gameDescView.strategyList.setAdapter(adapter);
        gameDescView.strategyList.setOnItemClickListener(new  RaidersItemClickListener(this));
    }
}
