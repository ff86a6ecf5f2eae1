/*
 * articleInfo describes the topic and is shared through its ShareBean fields; newsList holds the
 * page's rows and is null when absent.
 */
package com.app.micaihu.bean.news;

import java.util.List;

/**
 * A page of a topic: the topic itself and its articles.
 */
public class TopicNewsList {
    private TopicsInforBean articleInfo;
    private List<NewsEntity> newsList;

    public TopicsInforBean getArticleInfo() {
        return articleInfo;
    }

    public List<NewsEntity> getNewsList() {
        return newsList;
    }
}
