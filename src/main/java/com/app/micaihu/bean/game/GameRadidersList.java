/*
 * getStrategyList() returns null, not an empty list, when the reply lacks the key.
 */
package com.app.micaihu.bean.game;

import java.util.List;

/**
 * A page of a game's strategies.
 */
public class GameRadidersList {
    private List<GameRaidersEntity> strategyList;

    public List<GameRaidersEntity> getStrategyList() {
        return strategyList;
    }
}
