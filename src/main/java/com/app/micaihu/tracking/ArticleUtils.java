/*
 * Routes a list article to a screen by its type string. Topics (5), game strategy news (24) and
 * video (25) get their own activities, with the article id as parameter1 and, for games, the game
 * id as parameter2. The other known types open NewsDetailActivity with the source type as
 * parameter2. Every non-null entity goes into the history first.
 */
package com.app.micaihu.tracking;

import android.app.Activity;
import android.content.Intent;

import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.database.CacheDatabase;
import com.app.micaihu.view.newsdetail.NewsTopicsActivity;
import com.app.micaihu.view.main.game.GameRaidersNewsActivity;
import com.app.micaihu.view.main.game.GameRaidersVideoActivity;
import com.app.micaihu.view.newsdetail.NewsDetailActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Opens an article of a list on the screen its type asks for, and keeps it in the reading history.
 */
public class ArticleUtils {
    /** Article types 1/15/17/31/32, game strategies 24 (news) and 25 (video), topics 5. */
    private static final List<String> TYPES = Arrays.asList("1", "15", "17", "31", "32", "24", "25", "5");

    /** Records entity in the history, then opens it; false when its type has no screen here (the caller's turn). */
    public static boolean openArticle(NewsEntity entity, Activity activity, String from) {
        if (entity == null) {
            return false;
        }
        // Written before the type check, so an article of an unknown type still lands in the
        // history even though it is not opened.
        CacheDatabase.getInstance().addHistory(entity);
        String type = parseArticleType(entity.getArticleType());
        // For example, type "7", or a null type, gives "" and the method returns false without
        // starting anything.
        if (type.isEmpty()) {
            return false;
        }
        Intent intent = new Intent().putExtra("parameter1", entity.getArticleId());
        if (type.equals("5")) {
            intent.setClass(activity, NewsTopicsActivity.class);
        } else if (type.equals("24")) {
            intent.setClass(activity, GameRaidersNewsActivity.class);
            intent.putExtra("parameter2", entity.getGameId());
        } else if (type.equals("25")) {
            intent.setClass(activity, GameRaidersVideoActivity.class);
            intent.putExtra("parameter2", entity.getGameId());
        } else {
            // The detail types build their own intent in openArticleDetail and return here.
            openArticleDetail(activity, entity);
            return true;
        }
        activity.startActivity(intent);
        return true;
    }

    /** The type when openArticle can open it, else "". */
    public static String parseArticleType(String type) {
        // An exact string match, so " 1" or "01" is not accepted.
        return TYPES.contains(type) ? type : "";
    }

    /** The article page of entity. */
    public static void openArticleDetail(Activity activity, NewsEntity entity) {
        Intent intent = new Intent();
        intent.setClass(activity, NewsDetailActivity.class);
        intent.putExtra("parameter1", entity.getArticleId());
        intent.putExtra("parameter2", entity.getSourceType());
        activity.startActivity(intent);
    }
}
