/*
 * Hosts GameRankingFragment under a title bar whose right button opens GameDownloadActivity.
 * onCreate sets the layout and flags the title bar before setupContent configures the title and
 * button. setupContent then swaps the fragment into R.id.fragment, forwarding the intent's
 * parameter1.
 */
package com.app.micaihu.view.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.view.main.game.fragment.GameRankingFragment;
import com.app.utils.common.NumberUtils;
import com.baidu.mobstat.StatService;

/**
 * 游戏排行榜
 */
public class GameRankingActivity extends BaseActivity implements View.OnClickListener{

    private void setupContent(){
        setTitleText(AppApplication.getInstance().getString(R.string.game_ranking));
        addRightButton(R.drawable.mygame_btn_selector);
        findViewById(R.id.page_head_function).setOnClickListener(this);
        String parameter =getIntent().getStringExtra("parameter1");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        GameRankingFragment fragment = new GameRankingFragment();
        fragment.setFromActivity(true);
        Bundle bundle = new Bundle();
        // An empty intent parameter falls back to "6", so the fragment always receives a
        // parameter1.
        if(NumberUtils.isEmpty(parameter)){
            bundle.putString("parameter1","6");
        }else{
            bundle.putString("parameter1",parameter);
        }

        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        if(view == null) return;
        // The right title button has the page_head_function id, so it is the only click handled
        // here.
        if(view.getId() == R.id.page_head_function){
            //我的游戏
            Intent intent = new Intent(this,GameDownloadActivity.class);
            startActivity(intent);
            StatService.onEvent(this,"007","右上角我的游戏",1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_game_ranking);
        hasTitleBar =true;
        setupContent();
    }
}
