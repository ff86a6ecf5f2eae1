package com.app.micaihu.tracking;

import android.app.Activity;

import com.app.micaihu.bean.news.NewsEntity;

/** Opens an article by its type (routes come with the messages screens). */
public class ArticleUtils {
    public static boolean openArticle(NewsEntity entity, Activity activity, String from) {
        return false;
    }
}
