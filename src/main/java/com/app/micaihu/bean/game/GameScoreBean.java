/*
 * Nothing here checks that starCounts is non-null or holds five entries, so check its length
 * before indexing up to 4.
 */
package com.app.micaihu.bean.game;

/**
 * A game's ratings: the score (0-10), how many rated it, and how many gave 1 to 5 stars.
 */
public class GameScoreBean {
    private String gradeScore;
    private String perStartNum;
    private int[] starCounts;

    public String getGradeScore() {
        return gradeScore;
    }

    public String getPerStartNum() {
        return perStartNum;
    }

    /** Index 0 counts the 1-star ratings, index 4 the 5-star ones. */
    public int[] getStarCounts() {
        return starCounts;
    }
}
