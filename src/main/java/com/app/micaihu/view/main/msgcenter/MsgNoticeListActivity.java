/*
 * Pages notice messages into a NoticeListAdapter from the same endpoint as MsgCenterListActivity,
 * always with type "3". Unlike that screen, it does no filtering. Each non-empty page is appended,
 * or replaces the list on a pull-down. The title comes from the intent before super.onCreate runs.
 * The empty view's go button returns RESULT_OK and closes the screen.
 */
package com.app.micaihu.view.main.msgcenter;

import android.content.Intent;
import android.os.Bundle;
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
import com.app.micaihu.view.main.msgcenter.adapter.NoticeListAdapter;
import com.app.widget.LoadView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgNoticeListActivity extends BaseListActivity<MsgList> {
    private String title;




	@Override
	protected void loadData(final boolean isPullDown) {
		Map<String, String> params = new HashMap<>();
		if (UserManager.getInstance().isLogin()) {
			params.put("uid", UserManager.getInstance().getUser().getUid());
		}
		params.put("page", pageNum + "");
		// The type is fixed at "3", so this screen never reads the type extra that
		// MsgCenterListActivity uses.
		params.put("type", "3");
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
					if (userMessage == null) {
						// A null payload leaves the list unchanged and the footer in the state set
						// by onStart.
						return;
					}
					List<MsgList> msgList = userMessage.getMsgList();
					if (msgList != null && msgList.size() > 0) {
						if (dataList == null) {
							dataList = new ArrayList<>();
						}
						// A pull-down clears old rows only when the new page is non-empty. An
						// empty pull-down result keeps them.
						if (isPullDown) {
							dataList.clear();
						}
						dataList.addAll(msgList);
						if (adapter == null) {
							adapter = new NoticeListAdapter(dataList,
									MsgNoticeListActivity.this);
							pullRefreshView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						setFooterState(3, null);
					} else if (dataList == null) {
						showEmptyView(4,
								R.drawable.empty_icon_comment,
								getString(R.string.msg_empty_notice), null,
								getString(R.string.msg_empty_go));
					} else {
						setFooterState(3, getString(R.string.msg_nomore_notice));
					}
				} else {
					setFooterState(1,  getString(R.string.dataerror));
				}
			}
		};

		getRequest("http://api.newsapp.example/my/informMsg",
				new TypeToken<DataBean<UserMessage>>() {
				}.getType(), params, messageCallBack);
	}

    @Override
    protected void initView() {
		super.initView();
		setTitleText(title);
		// Makes this activity the go-button listener, which onClick handles.
		if(null!=loadView){
			loadView.setEmptyGoClickListener(this);
		}
		if(null!=pullRefreshView){
			pullRefreshView.getRefreshableView().setBackgroundResource(R.color.common_bg_color_5);
			pullRefreshView.setBackgroundResource(R.color.common_bg_color_5);
		}
    }

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.empty_text_go){
			setResult(RESULT_OK);
			onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(null!=intent){
			// Reuses MsgCenterListActivity's key, so both screens take their title from the same
			// extra.
			title = intent.getStringExtra(MsgCenterListActivity.TITLE_NAME_KEY);
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}


}
