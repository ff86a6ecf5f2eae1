/*
 * Lists one kind of user message, chosen by the "parameter1" intent extra, and fetches it page by
 * page from the inform-message endpoint. onCreate reads msgType and title before calling
 * super.onCreate, so both are set before base-class setup runs. Each successful page is cleaned of
 * null entries, unrecognized article types and blocked senders. The cleaned page is then appended
 * to dataList, or replaces it on a pull-down. The empty-view and no-more texts depend on msgType.
 * The empty view's go button returns RESULT_OK and closes the screen.
 */
package com.app.micaihu.view.main.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.message.MsgList;
import com.app.micaihu.bean.message.UserMessage;
import com.app.micaihu.activity.BaseListActivity;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.tracking.ArticleUtils;
import com.app.micaihu.utils.BlockListManager;
import com.app.micaihu.view.main.msgcenter.adapter.MsgListAdapter;
import com.app.widget.LoadView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterListActivity extends BaseListActivity<MsgList> {
    /**
     * Sent as the request's type parameter and passed to the adapter. The values "1", "2", "3" and
     * "6" select the hint texts, and any other value shows none.
     */
    private String msgType;
    private String title = "";
    /**
     * Intent extra key, also read by MsgNoticeListActivity.
     */
    public static final String TITLE_NAME_KEY = "title_name";

    /**
     * Removes entries in place and returns the same list, or a new empty list for null. An entry
     * is dropped when it is null or when ArticleUtils.parseArticleType gives an empty result for
     * its type. Decrementing i after a removal rechecks the slot that the next element shifted
     * into. For example, [a, null, null, b] loses index 1 twice and becomes [a, b].
     */
    private List<MsgList> filterInvalidMsgs(List<MsgList> msgList) {
        if (null == msgList) {
            msgList = new ArrayList<>();
        }

        if (msgList.isEmpty()) {
            return msgList;
        }

        for (int i = 0; i < msgList.size(); i++) {
            if (null == msgList.get(i)) {
                msgList.remove(i--);
            } else {
                if (TextUtils.isEmpty(ArticleUtils.parseArticleType(msgList.get(i).getArticleType()))) {
                    msgList.remove(i--);
                }
            }
        }
        return msgList;
    }

    /**
     * A null or empty dataList means no message is shown, so the empty view is shown. Otherwise
     * the footer reports that nothing more exists. Any other type changes neither.
     */
    private void showEmptyOrNoMoreHint() {
        if (null == dataList || dataList.isEmpty()) {
            if (TextUtils.equals(msgType, "1")) {
                showEmptyView(4, R.drawable.empty_icon_comment,
                        getString(R.string.msg_empty_comment), null,
                        getString(R.string.msg_empty_go));
            } else if (TextUtils.equals(msgType, "2")) {
                showEmptyView(4, R.drawable.empty_icon_news,
                        getString(R.string.msg_empty_at), null,
                        getString(R.string.msg_empty_go));
            } else if (TextUtils.equals(msgType, "3")) {
                showEmptyView(4, R.drawable.empty_icon_comment,
                        getString(R.string.msg_empty_notice), null,
                        getString(R.string.msg_empty_go));
            } else if (TextUtils.equals(msgType, "6")) {
                showEmptyView(4, R.drawable.empty_icon_news,
                        getString(R.string.msg_empty_zan), null,
                        getString(R.string.msg_empty_go));
            }
        } else {
            if (TextUtils.equals(msgType, "1")) {
                setFooterState(3, getString(R.string.msg_nomore_comment));
            } else if (TextUtils.equals(msgType, "2")) {
                setFooterState(3, getString(R.string.msg_nomore_at));
            } else if (TextUtils.equals(msgType, "3")) {
                setFooterState(3, getString(R.string.msg_nomore_notice));
            } else if (TextUtils.equals(msgType, "6")) {
                setFooterState(3, getString(R.string.msg_nomore_zan));
            }
        }
    }


    @Override
    protected void loadData(final boolean isPullDown) {
        Map<String, String> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
        }
        // pageNum comes from the base class. String concatenation turns it into text, and a null
        // msgType is sent as "null".
        params.put("page", pageNum + "");
        params.put("type", msgType + "");
        JsonCallback<DataBean<UserMessage>> messageCallBack = new JsonCallback<DataBean<UserMessage>>() {
            @Override
            public void onError(VolleyError volleyError) {
                setFooterState(0,
                        AppApplication.getInstance().getString(R.string.neterror));
            }

            @Override
            public void onStart() {
                super.onStart();
                setFooterState(2, null);
            }

            @Override
            public void onSuccess(DataBean<UserMessage> data) {
                if (data.noError()) {
                    UserMessage userMessage = data.getData();
                    // A null payload returns without touching the list, so the footer keeps the
                    // state set in onStart.
                    if (userMessage == null) {
                        return;
                    }

                    List<MsgList> msgList = userMessage.getMsgList();
                    if (msgList != null && msgList.size() > 0) {
                        // The return value is not needed because the list is edited in place.
                        filterInvalidMsgs(msgList);
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }
                        for (int i = 0; i < msgList.size(); i++) {
                            // remove(Object) drops the first equal element. i-- then rechecks the
                            // same index after the shift.
                            if (BlockListManager.getInstance()
                                    .isBlocked(msgList.get(i).getUid())) {
                                msgList.remove(msgList.get(i));
                                i--;
                            }
                        }
                        // The size check ran before filtering, so a page whose items were all
                        // filtered out still reaches here. On pull-down that empties the list, and
                        // an empty list shows the empty view.
                        if (isPullDown) {
                            dataList.clear();
                        }
                        dataList.addAll(msgList);
                        if (adapter == null) {
                            adapter = new MsgListAdapter(dataList, MsgCenterListActivity.this, msgType);
                            pullRefreshView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // If filtering left nothing at all, the empty hint replaces the plain end
                        // footer.
                        if (dataList.isEmpty()) {
                            showEmptyOrNoMoreHint();
                        } else {
                            setFooterState(3, null);
                        }
                    } else {
                        showEmptyOrNoMoreHint();
                    }
                } else {
                    setFooterState(1, getString(R.string.dataerror));
                }
            }
        };

        getRequest("http://api.newsapp.example/my/informMsg", new TypeToken<DataBean<UserMessage>>() {
        }.getType(), params, messageCallBack);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(title);
        if (null != loadView) {
            // Makes this activity the go-button listener, which onClick handles.
            loadView.setEmptyGoClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.empty_text_go) {
            // RESULT_OK lets the calling screen know the go button was used before this screen
            // closes.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            msgType = intent.getStringExtra("parameter1");
            title = intent.getStringExtra(TITLE_NAME_KEY);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
