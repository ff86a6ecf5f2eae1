/*
 * Lays out a strategy article inside a scroll view: its HTML in a web view, then a list of the
 * same game's other strategies. initView must run first, because every other method uses the views
 * it finds. setNewsData records the current article's id, which showAbout uses to leave that
 * article out of the related list, so it should come before setAboutData's reply arrives. release
 * destroys the web view when the screen goes away.
 */
package com.app.micaihu.view.main.game.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameRadidersList;
import com.app.micaihu.bean.game.GameRaidersContent;
import com.app.micaihu.bean.game.GameRaidersEntity;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.micaihu.view.main.game.GameRaidersNewsActivity;
import com.app.micaihu.view.main.game.GameRaidersVideoActivity;
import com.app.micaihu.view.main.game.adapter.GameRaidersAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A strategy article: its page in a web view, then the game's other strategies (a row opens its page).
 */
public class GameDetailNewsView extends NestedScrollView {
    /**
     * Public so the screen can reach the web view directly.
     */
    public CustomWebView webView;
    /** Tag of the requests, the screen's. */
    public String requestTag;
    private View aboutTitle;
    private LinearLayout aboutList;
    /**
     * The id of the article on show, set by setNewsData. While it is null, no related strategy is
     * skipped.
     */
    private String articleId;

    public GameDetailNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the layout into this view itself, so the child views exist only after this call.
     */
    public void initView() {
        inflate(getContext(), R.layout.view_game_detail_news, this);
        webView = findViewById(R.id.cwv_news_webview);
        aboutTitle = findViewById(R.id.tv_about_title);
        aboutList = findViewById(R.id.ll_about_raiders);
    }

    public void setNewsData(GameRaidersContent content) {
        articleId = content.getArticleId();
        // The content is loaded as an HTML string with no base URL.
        webView.loadDataWithBaseURL(null, content.getArticleContent(), "text/html", "utf-8", null);
    }

    /** Loads the first page of the game's strategies under the article. */
    public void setAboutData(String gameId) {
        // Only page 1 is asked for. A reply that carries an error, a failure or an empty list
        // leaves the related section as it was.
        Map<String, String> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("page", "1");
        // The request carries requestTag, so the screen must set it before this call.
        CommentRequestHelper.request("http://api.gameapp.example/game/strategyList", new TypeToken<DataBean<GameRadidersList>>() {
        }.getType(), requestTag, params, new JsonCallback<DataBean<GameRadidersList>>() {
            @Override
            public void onSuccess(DataBean<GameRadidersList> result) {
                if (result.noError() && result.getData() != null && result.getData().getStrategyList() != null) {
                    showAbout(result.getData().getStrategyList());
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * The rows are rebuilt from scratch on each reply, so a second reply does not duplicate them.
     */
    private void showAbout(List<GameRaidersEntity> strategies) {
        aboutList.removeAllViews();
        // The adapter is used only to build rows. getView is given the real index i, so getItem(i)
        // matches the strategy taken from the list.
        GameRaidersAdapter adapter = new GameRaidersAdapter(strategies, (Activity) getContext());
        for (int i = 0; i < strategies.size(); i++) {
            GameRaidersEntity strategy = strategies.get(i);
            // The article already on screen is left out of its own related list.
            if (strategy.getArticleId().equals(articleId)) {
                continue;
            }
            View row = adapter.getView(i, null, aboutList);
            row.setOnClickListener(v -> open(strategy));
            aboutList.addView(row);
        }
        // The section title shows only when at least one row remains after filtering. A list
        // holding only the current article therefore hides it.
        aboutTitle.setVisibility(aboutList.getChildCount() > 0 ? VISIBLE : GONE);
    }

    private void open(GameRaidersEntity strategy) {
        // Type "24" opens the news page and "25" the video page. Any other type makes the row do
        // nothing.
        Class<?> page = "24".equals(strategy.getArticleType()) ? GameRaidersNewsActivity.class
                : "25".equals(strategy.getArticleType()) ? GameRaidersVideoActivity.class : null;
        if (page != null) {
            // The new page gets the article id in "parameter1" and the game id in "parameter2".
            getContext().startActivity(new Intent(getContext(), page)
                    .putExtra("parameter1", strategy.getArticleId()).putExtra("parameter2", strategy.getGameId()));
        }
    }

    /**
     * The web view is destroyed, so this view cannot load content again afterwards.
     */
    public void release() {
        webView.destroy();
    }
}
