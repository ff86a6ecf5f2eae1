/*
 * Lists the game centre through the ranking fragment, with rank type "0".
 */
package com.app.micaihu.view.main.game.fragment;

/**
 * The game centre: every game, in id order (rank type "0").
 */
public class GameCenterFragment extends GameRankingFragment {
    @Override
    protected String rankType() {
        return "0";
    }
}
