/*
 * Shows a game's ratings screen. onCreate fills the parts that come from the Intent (title and
 * cover) and wires the rate button. onResume asks the server for the score data on each return,
 * and show() draws the score, the star bar, the number of raters and one bar per star level.
 * Failures and server errors only show a toast and leave the previous values on screen.
 */
package com.app.micaihu.view.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameScoreBean;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.view.main.game.view.GameDescView;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ToastUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * A game's ratings: cover, title, score, how many rated it and how the stars spread; a button to rate it.
 * Extras: "parameter1" the game id, "parameter2" the title, "image_url" the cover.
 */
public class GameScoreActivity extends BaseActivity {
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_game_score);
        setTitleText(getString(R.string.game_score_title));
        // The game id is kept in a field so both the rate button and every onResume request can
        // use it.
        articleId = getIntent().getStringExtra("parameter1");
        ((TextView) findViewById(R.id.tv_score_title)).setText(getIntent().getStringExtra("parameter2"));
        ImageLoader.loadWithPlaceholder(getIntent().getStringExtra(GameDescView.IMAGE_URL_KEY),
                (ImageView) findViewById(R.id.iv_score_cover), R.drawable.game_icon_defpic);
        // The rate screen gets the same game id under "parameter1".
        findViewById(R.id.tv_score_comment).setOnClickListener(v -> startActivity(
                new Intent(this, GameCommentActivity.class).putExtra("parameter1", articleId)));
    }

    /** Loaded on each return, so a rating just given shows. */
    @Override
    protected void onResume() {
        // The request is sent again on every resume, so a rating just given on the comment screen
        // is reflected when the user comes back.
        super.onResume();
        Map<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        sendRequest("http://api.gameapp.example/game/gradeScale", new TypeToken<DataBean<GameScoreBean>>() {
        }.getType(), params, new JsonCallback<DataBean<GameScoreBean>>() {
            @Override
            public void onSuccess(DataBean<GameScoreBean> result) {
                // A reply that carries an error shows the server's message instead of touching the
                // views.
                if (result.noError()) {
                    show(result.getData());
                } else {
                    ToastUtils2.showShort(result.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils2.showShort(getString(R.string.neterror));
            }
        });
    }

    /**
     * The score is out of ten and the star bar out of five, so it is halved. For example, "8.4"
     * gives 4.2 stars, and an unparsable score gives 0.
     */
    private void show(GameScoreBean score) {
        ((TextView) findViewById(R.id.tv_score)).setText(score.getGradeScore());
        ((RatingBarView) findViewById(R.id.rb_score)).setStar(NumberUtils.parseFloat(score.getGradeScore(), 0f) / 2);
        ((TextView) findViewById(R.id.tv_score_count)).setText(getString(R.string.game_score_count, score.getPerStartNum()));
        LinearLayout rows = findViewById(R.id.ll_star_rows);
        rows.removeAllViews();
        // The total number of raters is the maximum of every star bar, so each bar shows its share
        // of the raters.
        int total = NumberUtils.parseInt(score.getPerStartNum(), 0);
        // The rows run from five stars down to one. getStarCounts() is indexed by star - 1, so the
        // five-star count is at index 4 and the array must hold at least five entries.
        for (int star = 5; star >= 1; star--) {
            LinearLayout row = new LinearLayout(this);
            TextView label = new TextView(this);
            label.setText(getString(R.string.game_score_star, star));
            row.addView(label);
            ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            // When the total is 0 or cannot be parsed, the maximum is clamped to 1 so the bars
            // never get a zero range.
            bar.setMax(Math.max(1, total));
            bar.setProgress(score.getStarCounts()[star - 1]);
            // The bar takes weight 1 with zero width, so it fills the space left between the label
            // and the count.
            row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView count = new TextView(this);
            count.setText(String.valueOf(score.getStarCounts()[star - 1]));
            row.addView(count);
            rows.addView(row);
        }
    }
}
