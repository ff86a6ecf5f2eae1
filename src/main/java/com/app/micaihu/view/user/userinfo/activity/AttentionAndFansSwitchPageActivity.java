/*
 * Shows one paged list of users for the chosen tab: the follows or the fans of the user named in
 * the intent. showTab resets the list and requests page 1. Further pages load when the last row
 * scrolls into view, guarded by page, loading and noMore. Each row's follow button sends a follow
 * or unfollow request and redraws the row with the status the server returns, and tapping a row
 * opens that user's home page. The viewer's uid, when logged in, is sent with list and follow
 * requests.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.adapter.BaseListAdapter;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.AttentionStautsBean;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.micaihu.utils.ImageLoader;
import com.app.utils.common.ToastUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's follows and fans in two tabs ("parameter1" "0" / "1" picks the first shown, "parameter2" the user);
 * each row follows or unfollows, and opens that user's home page.
 */
public class AttentionAndFansSwitchPageActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private final List<Row> rows = new ArrayList<>();
    private String uid;
    /** "0" follows, "1" fans. */
    private String type;
    /**
     * This is 0 while a tab has had no answer yet, which keeps onScroll from loading more.
     */
    private int page;
    /**
     * True while a list request is pending, so repeated scroll callbacks start only one request.
     */
    private boolean loading;
    /**
     * Set when a page brings fewer than 10 rows, which is taken as the last page.
     */
    private boolean noMore;
    private ListView listView;
    private BaseListAdapter<Row> adapter;

    /** A user of the list, with the viewer's follow status. */
    private static class Row {
        String uid;
        String nickName;
        String headPic;
        /**
         * bindRow shows "2" as mutual, "1" as followed and anything else as not followed;
         * toggleFollow follows only when the value is "0".
         */
        String isAttention;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_attention_fans);
        setTitleText(getString(R.string.attention_fans_title));
        uid = getIntent().getStringExtra("parameter2");
        listView = findViewById(R.id.lv_users);
        adapter = new BaseListAdapter<Row>(rows, this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return bindRow(convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_attention_user, parent, false), getItem(position));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // rows is the list given to the adapter, so a clicked position indexes it directly.
        listView.setOnItemClickListener((parent, view, position, id) ->
                MyHomepageDynamicActivity.start(this, rows.get(position).uid));
        findViewById(R.id.tv_tab_follows).setOnClickListener(v -> showTab("0"));
        findViewById(R.id.tv_tab_fans).setOnClickListener(v -> showTab("1"));
        // Any parameter1 other than "1", including a missing one, opens the follows tab.
        showTab("1".equals(getIntent().getStringExtra("parameter1")) ? "1" : "0");
    }

    private String viewer() {
        // This is null when logged out. load then leaves uid out, and toggleFollow sends the user
        // to the login screen instead.
        return UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getUid() : null;
    }

    private void showTab(String tab) {
        type = tab;
        page = 0;
        findViewById(R.id.tv_tab_follows).setSelected("0".equals(tab));
        findViewById(R.id.tv_tab_fans).setSelected("1".equals(tab));
        // Requests pending under requestTag are cancelled and the rows are cleared before page 1
        // is requested. page 0 blocks scroll loading until that answer arrives.
        CommentRequestHelper.cancel(requestTag);
        rows.clear();
        adapter.notifyDataSetChanged();
        // The empty text stays hidden while the first page loads, and onSuccess attaches it again.
        listView.setEmptyView(null);
        findViewById(R.id.tv_empty).setVisibility(View.GONE);
        load(1);
    }

    private void load(int next) {
        loading = true;
        Map<String, String> params = new HashMap<>();
        if (viewer() != null) {
            params.put("uid", viewer());
        }
        params.put("toUid", uid);
        params.put("type", type);
        params.put("page", String.valueOf(next));
        sendRequest("http://api.newsapp.example/my/attentionList", new TypeToken<DataBean<List<Row>>>() {
        }.getType(), params, new JsonCallback<DataBean<List<Row>>>() {
            @Override
            public void onSuccess(DataBean<List<Row>> result) {
                loading = false;
                if (!result.noError() || result.getData() == null) {
                    ToastUtils2.showShort(result.getMsg());
                    return;
                }
                // page advances only on a good answer, so a page that failed is requested again on
                // a later scroll to the end.
                page = next;
                // For example, a page of 10 rows may mean there are more, so the next scroll to
                // the end requests the following page; a page of 7 rows ends paging.
                noMore = result.getData().size() < 10;
                rows.addAll(result.getData());
                adapter.notifyDataSetChanged();
                listView.setEmptyView(findViewById(R.id.tv_empty));
            }

            @Override
            public void onError(VolleyError error) {
                loading = false;
                ToastUtils2.showShort(getString(R.string.neterror));
            }
        });
    }

    private View bindRow(View view, Row row) {
        ImageLoader.loadWithPlaceholder(row.headPic, (ImageView) view.findViewById(R.id.iv_head), R.drawable.task_head_nologging_nor);
        ((TextView) view.findViewById(R.id.tv_name)).setText(row.nickName);
        TextView follow = view.findViewById(R.id.tv_follow);
        // equals is false when viewer() is null, so a logged-out viewer sees the button on every
        // row, including their own.
        follow.setVisibility(row.uid.equals(viewer()) ? View.GONE : View.VISIBLE);
        follow.setText("2".equals(row.isAttention) ? R.string.attention_mutual
                : "1".equals(row.isAttention) ? R.string.attention_done : R.string.attention_add);
        follow.setOnClickListener(v -> toggleFollow(row));
        return view;
    }

    /** Follows the row's user, or unfollows when already following. */
    private void toggleFollow(Row row) {
        if (viewer() == null) {
            UserManager.getInstance().toLogin(this);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", viewer());
        params.put("toUid", row.uid);
        // Sends "1" when the status is "0", and "2" for any other status, mutual included.
        params.put("type", "0".equals(row.isAttention) ? "1" : "2");
        sendRequest("https://api.homepage-service.example/my/follow", new TypeToken<DataBean<AttentionStautsBean>>() {
        }.getType(), params, new JsonCallback<DataBean<AttentionStautsBean>>() {
            @Override
            public void onSuccess(DataBean<AttentionStautsBean> result) {
                if (!result.noError() || result.getData() == null) {
                    ToastUtils2.showShort(result.getMsg());
                    return;
                }
                // The server's status replaces the row's status, and redrawing the rows relabels
                // the button.
                row.isAttention = result.getData().getStatus();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils2.showShort(getString(R.string.neterror));
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page once the last row is visible. For example, a first visible row of 5
        // plus 8 visible rows reaches a total of 13.
        if (page > 0 && !loading && !noMore && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load(page + 1);
        }
    }
}
