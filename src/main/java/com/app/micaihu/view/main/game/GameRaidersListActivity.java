/*
 * Lists the strategy articles for one game in a paged pull-to-refresh list. initParams reads the
 * game id; loadData requests one page using the inherited pageNum and, on success, either replaces
 * the rows on a refresh or adds the new page to them, creating the adapter on the first data.
 * Tapping a row opens the news or video screen for that article, chosen by its article type.
 */
package com.app.micaihu.view.main.game;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameRadidersList;
import com.app.micaihu.bean.game.GameRaidersEntity;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.activity.BaseListActivity;
import com.app.micaihu.view.main.game.adapter.GameRaidersAdapter;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameRaidersListActivity extends BaseListActivity<GameRaidersEntity> {
    private String gameId;

    @Override
    protected void loadData(final boolean up) {
        HashMap<String, String> map = new HashMap<>();
        // pageNum is kept by the base class, which moves it between calls.
        map.put("page", pageNum + "");
        map.put("gameId", gameId);
        JsonCallback<DataBean<GameRadidersList>> callback = new JsonCallback<DataBean<GameRadidersList>>() {

            @Override
            public void onSuccess(DataBean<GameRadidersList> response) {
                if (response.noError()) {
                    GameRadidersList result = response.getData();
                    List<GameRaidersEntity> data = result.getStrategyList();
                    if (data != null && !data.isEmpty()) {
                        // The list is created lazily on the first page that holds data.
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }
                        if (up) {
                            // up marks a refresh: old rows are cleared so the first page replaces
                            // them instead of repeating them.
                            dataList.clear();

                        }
                        dataList.addAll(data);
                        if (adapter == null) {
                            // The adapter is built once on the shared dataList; later pages only
                            // notify it.
                            adapter = new GameRaidersAdapter(dataList, GameRaidersListActivity.this);
                            pullRefreshView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        setFooterState(3, null);
                    } else if (dataList == null || dataList.isEmpty()) {
                        // A null or empty page shows the empty state while there are no rows;
                        // after rows it says that nothing more exists, and the rows stay.
                        showEmptyView(4, R.drawable.empty_icon_news, getString(R.string.pullup_no_data), null, null);
                    } else {
                        setFooterState(3, getString(R.string.game_raiders_no_more));
                    }
                } else {
                    // A server error shows the server's message in the footer and leaves the rows
                    // unchanged.
                    setFooterState(1, response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                setFooterState(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }

            @Override
            public void onStart() {
                super.onStart();
                setFooterState(2, null);
            }
        };
        TypeToken<DataBean<GameRadidersList>> token = new TypeToken<DataBean<GameRadidersList>>() {
        };
        sendRequest("http://api.gameapp.example/game/strategyList", token.getType(), map, callback);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // The game id arrives under parameter1 and is sent with every page request.
        gameId = intent.getStringExtra("parameter1");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dataList == null) return;
        // List positions run one ahead of data indexes, so position 1 maps to dataList[0].
        // Out-of-range positions clamp to the nearest end: with 10 rows, position 0 maps to index
        // 0 and position 12 to index 9.
        int clickIndex = position - 1;
        if (clickIndex >= dataList.size())
            clickIndex = dataList.size() - 1;
        else if (clickIndex < 0)
            clickIndex = 0;
        GameRaidersEntity data = dataList.get(clickIndex);
        if (data == null) return;

        Intent intent = new Intent();
        intent.putExtra("parameter1", data.getArticleId());
        intent.putExtra("parameter2", data.getGameId());
        // Type "24" opens the news page and "25" opens the video page; any other type opens
        // nothing.
        if (TextUtils.equals(data.getArticleType(), "24")) {
            intent.setClass(this, GameRaidersNewsActivity.class);
        } else if (TextUtils.equals(data.getArticleType(), "25")) {
            intent.setClass(this, GameRaidersVideoActivity.class);
        }
        // No component set means the type matched neither case, so no screen starts.
        if (intent.getComponent() == null) return;
        startActivity(intent);
    }
}
