/*
 * Shows editor recommendations that are fetched from the server, written into the local cache
 * database, and then displayed from that cache in pages of four. loadData runs a one-time wipe of
 * the editor_recommend table, then requests the list and caches any items it gets back. Every
 * outcome of the request, including a network error, ends in refreshRecommendList, so the page
 * shows whatever the cache holds. A pull-down reads the next cached page and inserts it above the
 * rows already shown, without a new request. latestItems remembers that page so the scroll
 * position can be kept after the insert.
 */
package com.app.micaihu.view.main.msgcenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.message.EditorRecommendBean;
import com.app.micaihu.bean.message.NewEditorRmdBean;
import com.app.micaihu.activity.BaseListActivity;
import com.app.micaihu.database.CacheDatabase;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.tracking.PrefKeys;
import com.app.micaihu.view.main.msgcenter.adapter.EditorRecommendAdapter;
import com.app.utils.common.ScreenUtils;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑推荐页面。
 */
public class EditorRecommendActivity extends BaseListActivity<NewEditorRmdBean> {
    /**
     * The stored flag limits the table delete to a single run. Once the flag is true, later calls
     * skip the delete.
     */
    private void clearCacheOnce() {
        if (!SettingsStore.getInstance().getBoolean(PrefKeys.CLEARED_EDITOR_RECOMMEND, false)) {
            CacheDatabase.getInstance()
                    .execSql("delete from editor_recommend;");
            SettingsStore.getInstance().putBoolean(PrefKeys.CLEARED_EDITOR_RECOMMEND, true);
        }
    }

    /**
     * Raw list holding the last non-empty page parsed in refreshRecommendList. After a pull-down,
     * its size sets the restored scroll position.
     */
    private List latestItems;

    /**
     * Reads pageCount cached rows starting at offset dataList.size(). For example, with 8 rows
     * shown and pageCount 4, it asks for rows 8 to 11. loadData's callback passes true and a
     * pull-down passes false, and this choice selects the scroll branch below.
     */
    private void refreshRecommendList(final boolean isInitialLoad, final int pageCount) {
        if (null == dataList) {
            dataList = new ArrayList<>();
        }

        String payloadStr = CacheDatabase.getInstance().queryRecommend(dataList.size(), pageCount);
        // An empty result with nothing shown yet means the empty view. With rows already shown, it
        // means the cache is exhausted, so the footer says there is no more.
        if (TextUtils.isEmpty(payloadStr)) {
            if (dataList.isEmpty()) {
                showEmptyView(4, R.drawable.empty_icon_news,
                        getString(R.string.msg_empty_recommend));
            } else {
                setFooterState(3, getString(R.string.msg_nomore_recommend));
            }
        } else {
            Gson gson = new Gson();
            try {
                List queryResults = gson.fromJson(payloadStr, new TypeToken<List<NewEditorRmdBean>>() {
                }.getType());

                if (queryResults != null && !queryResults.isEmpty()) {
                    // Index 0 places the new page above the existing rows, which is where a pull
                    // from the top reveals it.
                    dataList.addAll(0, queryResults);
                    latestItems = queryResults;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (dataList.isEmpty()) {
                showEmptyView(4, R.drawable.empty_icon_news,
                        getString(R.string.msg_empty_recommend));
            } else {
                // The adapter update and scroll run 500 ms later on the list view's message queue.
                // An adapter is created on the first non-empty read and only notified afterwards.
                pullRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null == adapter) {
                            adapter = new EditorRecommendAdapter(dataList,
                                    EditorRecommendActivity.this);
                            pullRefreshView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        setFooterState(3, "");
                        if (isInitialLoad) {
                            // The initial load jumps to position dataList.size(), the bottom, 50
                            // dp from the top edge. After a pull-down that prepended four rows,
                            // position latestItems.size() + 1 = 5 selects the row that was first
                            // before the insert, counting the list view's leading row.
                            pullRefreshView.getRefreshableView().setSelectionFromTop(dataList.size(), ScreenUtils.dp2px(context, 50));
                        } else {
                            pullRefreshView.getRefreshableView().setSelectionFromTop(latestItems.size() + 1, ScreenUtils.dp2px(context, 50));
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Each non-null bean is stored as JSON keyed by its exact time. If saveCache with false
     * returns false, the same save is repeated with true. Each item's exception is logged, so one
     * failure does not stop the loop.
     */
    private void cacheEditorBeans(List<EditorRecommendBean> editorRecommends) {
        Gson msgBeanGson = new Gson();
        for (int i = 0; i < editorRecommends.size(); i++) {
            if (null != editorRecommends.get(i)) {
                try {
                    if (!CacheDatabase.getInstance()
                            .saveCache(editorRecommends.get(i).getExactTime(),
                                    msgBeanGson.toJson(editorRecommends.get(i)), false)) {
                        CacheDatabase.getInstance()
                                .saveCache(editorRecommends.get(i).getExactTime(),
                                        msgBeanGson.toJson(editorRecommends.get(i)), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Applies the same save-then-retry pattern to the beans returned by loadData's request.
     */
    private void cacheRecommendBeans(List<NewEditorRmdBean> editorRecommends) {
        Gson msgBeanGson = new Gson();
        for (int i = 0; i < editorRecommends.size(); i++) {
            if (null != editorRecommends.get(i)) {
                try {
                    if (!CacheDatabase.getInstance()
                            .saveCache(editorRecommends.get(i).getExactTime(),
                                    msgBeanGson.toJson(editorRecommends.get(i)), false)) {
                        CacheDatabase.getInstance()
                                .saveCache(editorRecommends.get(i).getExactTime(),
                                        msgBeanGson.toJson(editorRecommends.get(i)), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down reads four more cached rows instead of refetching, and false selects the
        // branch that keeps the scroll position.
        refreshRecommendList(false, 4);
    }

    @Override
    protected void loadData(final boolean isPullDown) {
        // The one-time wipe runs before the request, so on the first run the fresh results are
        // cached into an emptied table.
        clearCacheOnce();
        Map<String, String> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
        }

        JsonCallback<DataBean<List<NewEditorRmdBean>>> editorCallBack = new JsonCallback<DataBean<List<NewEditorRmdBean>>>() {
            @Override
            public void onError(VolleyError volleyError) {
                refreshRecommendList(true, 4);
            }

            @Override
            public void onStart() {
                super.onStart();
                setFooterState(2, null);
            }

            @Override
            public void onSuccess(DataBean<List<NewEditorRmdBean>> recommendListDataBean) {
                // Each branch ends in refreshRecommendList(true, 4), so the display always comes
                // from the cache. A successful non-empty response only adds to the cache first.
                if (recommendListDataBean.noError()) {
                    final List<NewEditorRmdBean> newEditorRmds = recommendListDataBean.getData();

                    if (null != newEditorRmds && !newEditorRmds.isEmpty()) {
                        cacheRecommendBeans(newEditorRmds);
                        refreshRecommendList(true, 4);
                    } else {
                        refreshRecommendList(true, 4);
                    }
                } else {
                    // As on a network error, the page shows whatever is cached.
                    refreshRecommendList(true, 4);
                }
            }
        };
        sendRequest("http://api.newsapp.example/news/newEditorCmd", new TypeToken<DataBean<List<NewEditorRmdBean>>>() {
        }.getType(), params, editorCallBack);
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (null != intent) {
            String title = intent.getStringExtra("title_name");
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
        }
        if (null != pullRefreshView) {
            // PULL_FROM_START enables only the top pull, which drives onPullDownRefresh.
            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullRefreshView.getRefreshableView().setBackgroundResource(R.color.common_bg_color_4);
            pullRefreshView.setBackgroundResource(R.color.common_bg_color_4);
            // The loading header is reset and given the same background color as the list.
            pullRefreshView.getLoadingLayoutProxy().reset();
            pullRefreshView.getLoadingLayoutProxy().setBackgroundColorRes(R.color.common_bg_color_4);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void releaseLoadListener() {
        super.releaseLoadListener();
        // Without the last-item listener there is no bottom paging, so further entries come only
        // through the top pull.
        if (null != pullRefreshView) {
            pullRefreshView.setOnLastItemVisibleListener(null);
        }
    }
}
