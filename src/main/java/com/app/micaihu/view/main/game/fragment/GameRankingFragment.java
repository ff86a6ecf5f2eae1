/*
 * Shows one ranking of games, paged from the server into a RecyclerView whose adapter has
 * load-more built in. lazyLoad fetches page 1 behind a loading view, and each load-more fetches
 * the page after the last one loaded. The page counter moves only on success, so a failed page is
 * asked for again on the next attempt. Subclasses change only the rank type sent to the server.
 */
package com.app.micaihu.view.main.game.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.micaihu.view.search.rank.GameRankAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.base.BaseListFragment;

/**
 * A game ranking (argument "parameter1": the rank type), paged from the server: icon, name and download button per
 * game.
 */
public class GameRankingFragment extends BaseListFragment {
    private static final String LIST_URL = "http://api.gameapp.example/game/rankList";
    /**
     * One adapter per fragment holds every page loaded so far. Implementing LoadMoreModule gives
     * it getLoadMoreModule().
     */
    private final PagedAdapter adapter = new PagedAdapter();
    /** Whether the list is a screen's whole content (GameRankingActivity), set by that screen. */
    private boolean fromActivity;
    /**
     * The last page loaded successfully, starting at 1. load-more asks for page + 1.
     */
    private int page = 1;

    /** The game rows with load-more paging. */
    private static class PagedAdapter extends GameRankAdapter implements LoadMoreModule {
    }

    public void setFromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }

    /** The rank type to list: the argument "parameter1", else "6". */
    protected String rankType() {
        // Subclasses override this to fix the type, and the value is read afresh for every
        // request.
        return getArguments() == null ? "6" : getArguments().getString("parameter1", "6");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_rank_fragment;
    }

    @Override
    protected void initData() {
        RecyclerView list = getRootView().findViewById(R.id.rv_games);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    @Override
    protected void bindEvents() {
        // The next page is derived from the last successful page, so after a failure the same page
        // is asked for again.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> load(page + 1));
    }

    @Override
    protected void lazyLoad() {
        // The loading view shows until the first reply sets the list or an empty or error view.
        adapter.setEmptyView(getLoadingView());
        load(1);
    }

    /**
     * The page parameter shadows the field and is captured by the callback, so each reply knows
     * which page it answers.
     */
    private void load(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("type", rankType());
        params.put("page", String.valueOf(page));
        CommentRequestHelper.request(LIST_URL, new TypeToken<DataBean<List<GameCenterEntity>>>() {
        }.getType(), getClassTag(), params, new JsonCallback<DataBean<List<GameCenterEntity>>>() {
            @Override
            public void onSuccess(DataBean<List<GameCenterEntity>> result) {
                // A reply that carries an error goes through the same path as a network failure:
                // an error view on page 1, a failed load-more otherwise.
                if (!result.noError()) {
                    onError(null);
                    return;
                }
                // Missing data counts as an empty page, which ends paging.
                List<GameCenterEntity> games = result.getData() == null ? new ArrayList<>() : result.getData();
                GameRankingFragment.this.page = page;
                if (page == 1) {
                    // Page 1 replaces the whole list, so a reload does not append to the old rows.
                    // Later pages are appended.
                    adapter.setList(games);
                } else {
                    adapter.addData(games);
                }
                // An empty page marks the end of paging, and loadMoreEnd(true) is passed true. A
                // page with rows lets load-more fire again.
                if (games.isEmpty()) {
                    adapter.getLoadMoreModule().loadMoreEnd(true);
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
                // The empty view shows only when nothing at all is loaded. An empty later page
                // keeps the rows already there.
                if (adapter.getData().isEmpty()) {
                    adapter.setEmptyView(getEmptyView(R.drawable.empty_icon_news, getString(R.string.no_data_text), 0f));
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (page == 1) {
                    adapter.setEmptyView(getErrorView());
                } else {
                    adapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }
}
