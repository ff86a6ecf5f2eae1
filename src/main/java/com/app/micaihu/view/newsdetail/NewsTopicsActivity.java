/*
 * Shows the articles of one topic in a paged list, with a cover banner and a description as list
 * headers and an empty-page view as a list footer. loadData requests a page by topic id, user id
 * and page number. A refresh that returns articles rebuilds the headers from the topic info and
 * replaces the rows, while later pages append. Tapping a row opens the article and marks it read.
 * A click on the view with id page_head_function shares the topic using the info stored by
 * bindTopicInfo, and onActivityResult passes results on to UMShareAPI.
 */
package com.app.micaihu.view.newsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.adapter.NewsListAdapter;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.TopicNewsList;
import com.app.micaihu.bean.news.TopicsInforBean;
import com.app.micaihu.callback.ImageViewCallback;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.activity.BaseListActivity;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.EmptyPageView;
import com.app.micaihu.tracking.ArticleUtils;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.ShareHelper;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsTopicsActivity extends BaseListActivity<NewsEntity> implements AbsListView.OnScrollListener{
    /**
     * Taken from the parameter1 extra and sent as the speicalId request parameter.
     */
    private String specialId;// 专题id
    /**
     * Set only by bindTopicInfo, so it stays null until a refresh returns articles; shareTopic
     * hands it to ShareHelper as it stands.
     */
    private TopicsInforBean topicInfo;//专题标题封面等
    private String articleNum,notice;//文章数量 专题描述
    private boolean hasMoreData;
    private TopicNewsList topicNewsList;//专题列表数据

    private View bannerView;//封面区域
    private CustomImageView bannerImage;//封面背景图
    private View aboutView;//标题下方描述
    private TextView noticeView;//描述
    private EmptyPageView emptyPageView;
    private ShareHelper shareHelper;
    private TextView footerTextView;

    private  ImageViewCallback bannerCallback;//封面回调


    @Override
    protected void initView() {
        super.initView();
        addRightButton(R.drawable.detail_menu_black_selector).setOnClickListener(this);
        // Headers and footer are added only when the list view exists. The banner header comes
        // first, then the description, so onItemClick has to shift tap positions by the header
        // count.
        if (pullRefreshView != null){
            bannerView= LayoutInflater.from(this).inflate(R.layout.layout_topics_head, null);
            bannerImage = bannerView.findViewById(R.id.civ_banner);
            pullRefreshView.getRefreshableView().addHeaderView(bannerView);

            aboutView= LayoutInflater.from(this).inflate(R.layout.layout_topics_about, null);
            noticeView = aboutView.findViewById(R.id.tv_about);
            pullRefreshView.getRefreshableView().addHeaderView(aboutView);

            // 空页面
            emptyPageView = new EmptyPageView(this);
            emptyPageView.setErrorPageOnClickListener(this);
            pullRefreshView.getRefreshableView().addFooterView(emptyPageView);
            // The empty-page footer starts hidden; loadData shows it only when a page brings no
            // articles while rows are already listed.
            emptyPageView.setVisibility(View.GONE);

            pullRefreshView.setOnScrollListener(this);
        }
    }


    @Override
    protected void loadData(final boolean refresh) {
        Map<String, String> map = new HashMap<>();
        // Logged-out users are sent with uid "0".
        if (UserManager.getInstance().isLogin()) {
            map.put("uid",UserManager.getInstance().getUser().getUid());
        } else {
            map.put("uid","0");
        }
        map.put("speicalId",specialId);
        map.put("page",pageNum + "");
        JsonCallback<DataBean<TopicNewsList>> jsonCallback = new JsonCallback<DataBean<TopicNewsList>>() {

            @Override
            public void onError(VolleyError exception) {
                setFooterState(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }

            @Override
            public void onStart() {
                setFooterState(2, null);
            }

            @Override
            public void onSuccess(DataBean<TopicNewsList> response) {
                // An error result or a missing data object stops here, and the footer shows the
                // server message.
                if (!response.noError() || response.getData() == null) {
                    setFooterState(1, response.getMsg());
                    return;
                }else {
                    topicNewsList=response.getData();
                    if (topicNewsList==null){
                        return;
                    }
                   List<NewsEntity> newsEntities=topicNewsList.getNewsList();
                    if (newsEntities != null && newsEntities.size() > 0) {
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }

                        // 如果是刷新的数据，则清空重载数据集合
                        if (refresh) {
                            // Topic info is rebound only on a refresh that returns articles, so a
                            // later page never changes the banner or the description.
                            bindTopicInfo(topicNewsList);
                            dataList.clear();
                        }
                        //追加数据
                        dataList.addAll(newsEntities);
                        if (adapter == null) {
                            adapter = (new NewsListAdapter(dataList, NewsTopicsActivity.this.context,null));
                            pullRefreshView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        emptyPageView.setVisibility(View.GONE);
                        setFooterState(3, null);
                    } else {
                        // When a page has no articles but rows exist, the rows stay, the footer
                        // and the empty-page view show the no-more text, and the empty-page click
                        // listener is removed. With no rows at all, the server message is shown
                        // instead.
                        if (dataList != null && dataList.size() > 0) {
                            setFooterState(3, getResources().getString(R.string.homepage_msg_nomoremsg));
                            emptyPageView.setVisibility(View.VISIBLE);
                            emptyPageView.setMessage(getResources().getString(R.string.homepage_msg_nomoremsg));
                            emptyPageView.setEmptyPageOnClickListener(null); //移除点击时间，防止没有更多数据的时候点击空白列表重复加载数据
                        } else {
                            setFooterState(1, response.getMsg());
                        }
                    }

                }
            }
        };


        sendRequest("http://api.newsapp.example/news/specialList",new TypeToken<DataBean<TopicNewsList>>(){}.getType(),map,jsonCallback);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    // 点击列表条目加载文章详情
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Example: with two header views, a tap at position 2 becomes index 0 in dataList.
        if (pullRefreshView.getRefreshableView().getHeaderViewsCount() > 0) {
            i = i - pullRefreshView.getRefreshableView().getHeaderViewsCount();
        }

        // After the shift, an index at or past the row count is a footer and a negative index is a
        // header.
        if (i >= dataList.size()) {     // 点击的是footview，不处理
            return;
        } else if (i < 0) { //点击的是headerview，不处理
            return;
        }

        NewsEntity newsEntity = dataList.get(i);
        if (newsEntity == null) {
            return;
        }

        // Opens the article, then disables the row's title view as its read style and records the
        // article id through NewsListAdapter.recordClick.
        ArticleUtils.openArticle(newsEntity,this, "1");

        // 设置已读
        TextView titleView = view.findViewById(R.id.item_public_title);
        if (titleView != null) {
            titleView.setEnabled(false);
        }
        // 已读记录
        NewsListAdapter.recordClick(newsEntity.getArticleId());
    }

    @Override
    public void onClick(View view) {
        if (view == null){
            return;
        }
        int id = view.getId();
        if (id == R.id.page_head_function){
            shareTopic();
        }  else if (id == R.id.error_page) {
            // A tap on the error page starts a refresh load only when no pull-down refresh is
            // already running, so two refresh requests are not sent at once.
            if(!pullRefreshView.isRefreshing()){
                loadData(true);
            }
        }
    }

    //设置专题信息
    private void bindTopicInfo(TopicNewsList topicNewsList) {
        topicInfo=topicNewsList.getArticleInfo();
        // With no topic info or an empty banner URL, the banner header is hidden and the
        // description keeps its old text. Otherwise the image loads through a callback that is
        // created once and reused, and the description text is set.
        if (topicInfo == null || TextUtils.isEmpty(topicInfo.getBanner())){
            bannerView.setVisibility(View.GONE);
        }else {
            bannerView.setVisibility(View.VISIBLE);
            if (bannerCallback == null){
                bannerCallback = new ImageViewCallback<String>(bannerImage);
            }
            ImageLoader.getInstance().displayImage(bannerImage,topicInfo.getBanner(),bannerCallback);
            articleNum=topicInfo.getArticleNum();
            notice=topicInfo.getNotice();
            noticeView.setText(notice);
        }
    }


    // 初始化分享辅助类
    private void ensureShareHelper() {
        // ShareHelper is created on the first share and reused afterwards.
        if (shareHelper==null){
            shareHelper = new ShareHelper(this);
        }
    }

    private void shareTopic() {
        ensureShareHelper();
        shareHelper.show(topicInfo, "1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data are passed to UMShareAPI, and any exception it throws is
        // printed rather than ending the activity.
        if (data != null) {
            try {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            specialId = intent.getStringExtra("parameter1");
            // With an empty topic id the activity is finished, but super.onCreate below still runs
            // because there is no return here.
            if (TextUtils.isEmpty(specialId)){
                ToastUtils2.showShort(getResources().getString(R.string.dataerror));
                finish();
            }
        }
        super.onCreate(savedInstanceState);
    }
}
