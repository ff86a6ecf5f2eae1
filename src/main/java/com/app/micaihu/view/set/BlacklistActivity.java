/*
 * Shows the user's blacklist as a paged list on top of BaseListActivity. loadData sends the uid,
 * page number and common params, and its callback appends each page to dataList. A refresh clears
 * the old rows first, and the adapter is built on the first non-empty page. The callback drives
 * the footer and the empty view. Tapping a row opens that user's homepage.
 */
package com.app.micaihu.view.set;

import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.BlacklistBean;
import com.app.micaihu.activity.BaseListActivity;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.net.params.RequestParams;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.userinfo.adapter.UserBlacklistAdapter;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单
 */

public class BlacklistActivity extends BaseListActivity<BlacklistBean> {

    @Override
    protected void loadData(final boolean refresh) {
        RequestParams params = new RequestParams();

        // Guests still send a uid, the literal "0", so the request always carries the parameter.
        if(UserManager.getInstance().isLogin())
            params.put("uid", UserManager.getInstance().getUser().getUid());
        else
            params.put("uid", "0");
        // pageNum comes from the base list class, which owns paging.
        params.put("page",pageNum+"");
        params.put("getAll","0");
        CommentRequestHelper.addCommonParams(params);

        JsonCallback callback = new JsonCallback<DataBean<List<BlacklistBean>>>() {
            @Override
            public void onStart() {
                super.onStart();
                setFooterState(2, null);
            }

            @Override
            public void onError(VolleyError error) {
                setFooterState(0, AppApplication.getInstance()
                        .getString(R.string.neterror_click));
            }

            @Override
            public void onSuccess(DataBean<List<BlacklistBean>> entity) {

                if (entity.noError()) {
                    List<BlacklistBean> list = entity.getData();
                    if (list != null) {
                        if (!list.isEmpty()) {

                            // dataList and adapter are created lazily, on the first page that has
                            // rows, and reused for later pages.
                            if (dataList == null) {
                                dataList = new ArrayList<BlacklistBean>();
                            }
                            // A refresh replaces the old rows.
                            if (refresh) {
                                dataList.clear();
                            }
                            dataList.addAll(list);

                            // The first time, the adapter is attached to the list view; after that
                            // only a change notification is needed, because the adapter holds
                            // dataList itself.
                            if (adapter == null) {
                                adapter = new UserBlacklistAdapter(
                                        dataList, BlacklistActivity.this);
                                pullRefreshView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }


                            setFooterState(3, null);
                        } else {
                            // An empty result on refresh clears the rows still on screen before
                            // the empty view is shown.
                            if (refresh && dataList != null) {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            showEmptyView(
                                    4,
                                    R.drawable.empty_icon_news,
                                    getString(R.string.set_blacklist_empty),
                                    null, null);
                        }
                    }
                } else {
                    // A server-side error puts the server's message into the footer.
                    setFooterState(1, entity.getMsg());
                }
            }
        };
        sendRequest("http://api.newsapp.example/my/blackList", new TypeToken<DataBean<List<BlacklistBean>>>() {
        }.getType(), params, callback);
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        setTitleText(getResources().getString(R.string.set_blacklist));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        int location = position;
        // The header views count against position, so they are subtracted. For example, with one
        // header, a tap at position 3 maps to dataList index 2.
        if (pullRefreshView.getRefreshableView().getHeaderViewsCount() > 0) {
            location = position - pullRefreshView.getRefreshableView().getHeaderViewsCount();
        }

        // The index is clamped into the list's range, so a tap past the last row (such as on a
        // footer) opens the last entry and a negative index opens the first.
        if (location >= dataList.size()) {
            location = dataList.size() - 1;
        } else if (location < 0) {
            location = 0;
        }
        BlacklistBean blackBean = dataList.get(location);
        if (blackBean == null) {
            return;
        }
        String blackUid = blackBean.getUid();
        // The profile is opened from the top activity, with the blocked user's uid as the key.
        MyHomepageDynamicActivity.start(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), blackUid);
    }

}
