/*
 * Shows the locally stored reading history as a fixed list and lets the user wipe it. onCreate
 * reads the whole history from CacheDatabase once, so loadData does nothing and pull gestures are
 * turned off. The clear button is only wired when entries exist. Confirming the dialog empties the
 * database, the shared dataList and the adapter. Taps go first through ArticleUtils.openArticle,
 * and type "100" articles that it does not handle open their detail page directly.
 */
package com.app.micaihu.view.main.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.adapter.NewsListAdapter;
import com.app.micaihu.activity.BaseListActivity;
import com.app.micaihu.database.CacheDatabase;
import com.app.micaihu.tracking.ArticleUtils;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.videoplayer.VideoPlayerController;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.baidu.mobstat.StatService;

import java.util.HashMap;

/**
 * 浏览历史
 */
public class BrowseHistoryActivity extends BaseListActivity<NewsEntity> {

	@Override
	public void releaseLoadListener() {
		// Removing the last-item listener stops footer-driven paging, since the full history is
		// already in memory after onCreate.
		pullRefreshView.setOnLastItemVisibleListener(null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.page_head_function_text){
			HashMap<String, String> msg = new HashMap<String, String>();
			msg.put("title",
					AppApplication.getInstance().getString(R.string.common_prompt));
			msg.put("desc", "确定要删除吗");
			msg.put("btnPosi",
					AppApplication.getInstance().getString(R.string.common_confirm));
			msg.put("btnNega",
					AppApplication.getInstance().getString(R.string.common_cancel));
			DialogManager.getInstance().setConfirmListener(
					new DialogManager.ConfirmListener() {
						@Override
						public void onConfirm() {
							// The clear button is only registered when onCreate built the adapter,
							// so adapter is non-null here. The database is cleared before the
							// in-memory list.
							CacheDatabase.getInstance().clearAll();
							dataList.clear();
							adapter.setData(dataList);
							adapter.notifyDataSetChanged();
							// Blanking the right label hides the clear action once nothing is left
							// to clear.
							setRightText("");
							showEmptyView(4,R.drawable.empty_icon_collect,getString(R.string.pullup_no_data));
						}

						@Override
						public void onCancel() {

						}
					});
			DialogManager.getInstance()
					.showDialog(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), msg);
		}
	}

	@Override
	protected void loadData(boolean isPullDown) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("阅读历史");
		// DISABLED blocks pull gestures, because the list has no remote source to refresh from.
		pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		dataList = CacheDatabase.getInstance().getHistoryList();
		if(dataList.size()>0){
			// The clear action and the adapter are only created when there is history. With an
			// empty history the empty view is shown instead.
			setRightText("清空").setOnClickListener(this);
			adapter = new NewsListAdapter(dataList, this, "1");
			pullRefreshView.setAdapter(adapter);
			setFooterState(3, "");
		}else{
			showEmptyView(4,R.drawable.empty_icon_collect,getString(R.string.pullup_no_data));
		}


	}

	/**
	 * item 的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view's position runs one ahead of the adapter index, so tapping position 1
		// reads item 0.
		NewsEntity entity = adapter.getItem(position - 1);

		// 统一处理文章点击跳转，已处理则不再继续
		if (ArticleUtils.openArticle(entity, this, "1")) {
			return;
		}

		// Reached only when openArticle did not handle the tap.
		if (entity == null) {
			return;
		}
		if (TextUtils.equals(entity.getArticleType(), "100")) {
			ArticleUtils.openArticleDetail(this, entity);
			StatService.onEvent(this, "032", "1", 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping every video on pause keeps playback from going on after the screen is left.
		VideoPlayerController.releaseAllVideos();
	}
}
