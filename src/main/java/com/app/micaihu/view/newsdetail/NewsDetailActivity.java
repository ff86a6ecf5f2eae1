/*
 * Shows one news article: the id, source type and market-mode flag come from the intent, the
 * detail request fills newsContent, and bindNewsData puts it into DetailNewsView's WebView, with a
 * comment list under a DetailScrollView. Each time a page finishes loading, MyWebViewClient
 * injects a script that routes image taps to the JavascriptInterface bridge, which opens an image
 * viewer, a web page or a game page, or asks for an ad at a given offset. The Handler delays
 * comment loading by 500 ms and folds tall pages. Ads arrive through AdLoader and are removed when
 * a value is posted on the LiveEventBus keys "delWebViewAd" and "delDetailBottomAd". reloadPage
 * rebuilds the layout in the same order as onCreate: initViews, then requestNewsDetail, then
 * updateCollectState.
 */
package com.app.micaihu.view.newsdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.ad.dialog.DislikeDialog;
import com.app.micaihu.ad.loader.AdListener;
import com.app.micaihu.ad.loader.AdLoader;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.infor.GetTaskBean;
import com.app.micaihu.bean.news.NewsContent;
import com.app.micaihu.callback.ActionCallback;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.Constants;
import com.app.micaihu.tracking.PrefKeys;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.SlideSelectView;
import com.app.micaihu.custom.view.dataview.DetailNewsView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.listivew.CommentListView;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.CollectManager;
import com.app.micaihu.utils.CommentManager;
import com.app.micaihu.utils.ShareHelper;
import com.app.micaihu.view.lunch.LunchActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.account.AccountStore;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.statusbar.StatusBarUtil;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.annotation.NonNull;

/**
 * 新闻内容详情页
 */
@SuppressLint("JavascriptInterface")
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "parameter1" extra; used for the detail request, the local collect state,
     * collect toggling and the comment input.
     */
    private String articleId;
    /**
     * Read from the "parameter2" extra and sent unchanged; because it is joined with "" when the
     * params are built, a missing extra is sent as the text "null".
     */
    private String sourceType;
    private NewsContent newsContent;
    /**
     * Set when AdLoader delivers the in-article ad under "delWebViewAd"; onDestroy destroys it.
     */
    private TTNativeExpressAd webViewAd;
    /**
     * The express view of webViewAd, added as a child of the WebView; removeWebViewAd subtracts
     * its measured height from the WebView.
     */
    private View webViewAdView;
    /**
     * Set when AdLoader delivers the ad under "delDetailBottomAd"; onDestroy destroys it.
     */
    private TTNativeExpressAd bottomAd;
    /**
     * From the MARKET_MODE extra, default false. It selects how comments and recommendations are
     * controlled in bindNewsData, which script injectImageScript builds, and whether
     * onPageFinished skips the guides.
     */
    private boolean marketMode;
    private DetailScrollView scrollView;
    private DetailNewsView newsView;
    private CommentListView commentList;
    private LoadView loadView;
    private View addArmyView;
    private CardView armyCard;
    private View authorLayout;
    private TextView commentCountView;
    private TextView shareCountView;
    private ImageView collectIcon;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * One-shot latch so requestReadTask fires at most once per activity instance; reloadPage does
     * not clear it, so a reload never sends a second read request.
     */
    private boolean scrollReadDone;
    /**
     * Set by the first onPageFinished after a load and cleared by reloadPage. It gates
     * toggleCommentPanel and keeps the one-time page setup from repeating when the WebView reloads
     * after a font change.
     */
    private boolean contentLoaded;
    /**
     * Keeps initViews from registering the LiveEventBus observers a second time when reloadPage
     * calls it again.
     */
    private boolean adObserversAdded;
    private CommentCallback commentCallback;
    private ShareHelper shareHelper;
    private ShareHelper shareHelperWithCallback;
    private ReportDialog reportDialog;
    /**
     * Timer that hides the join prompt; kept so onDestroy can dispose it before it fires on
     * released views.
     */
    private Disposable timerDisposable;
    private View emptyView;

    /**
     * Static, so it is shared by every instance in the process. The shown code only ever sets it
     * to false, so once a guide has been shown or ruled out it stays off until the process
     * restarts.
     */
    public static boolean firstGuideNeeded = true;
    public static boolean scrollGuideNeeded = true;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent 500 ms after binding, so comment loading starts after the article has begun
                // to render.
                case 0://延时处理
                    if (isFinishing()) {
                        return;
                    }
                    // Only articles of type "1", "31", "32" or "17" load a comment list; every
                    // other type instead passes true to setScrollSecondView.
                    if (newsContent != null && (TextUtils.equals(newsContent.getArticleType(), "1")
                            || TextUtils.equals(newsContent.getArticleType(), "31")
                            || TextUtils.equals(newsContent.getArticleType(), "32")
                            || TextUtils.equals(newsContent.getArticleType(), "17")) &&
                            commentList != null) {//加载评论列表
                        commentList.setEmptyViewOnClickListener(NewsDetailActivity.this);
                        // requestTag is the activity's request tag, so the comment request shares
                        // the tag of the detail request.
                        commentList.loadComments(NewsDetailActivity.this, newsContent.getArticleId(), requestTag);
                    } else {
                        scrollView.setScrollSecondView(true);
                    }
                    break;
                // The obj is the page's scrollHeight, boxed as an Integer by
                // JavascriptInterface.run, and is sent only when the FOLD_ARTICLE setting is on.
                case 1://文章高大于屏幕高
                    // A page taller than the screen is folded, for example a 3000 px page on a
                    // 1920 px screen gets a 1920 px WebView with the expand button and its mask
                    // shown; type "17" is never folded.
                    if ((int) msg.obj > ScreenUtils.getScreenHeight()) {
                        if (!TextUtils.equals(newsContent.getArticleType(), "17") && newsView != null && newsView.webView != null && newsView.webView.getLayoutParams() != null) {
                            ViewGroup.LayoutParams layoutParams = newsView.webView.getLayoutParams();
                            layoutParams.height = ScreenUtils.getScreenHeight();
                            newsView.webView.setLayoutParams(layoutParams);

                            newsView.expandView.setVisibility(View.VISIBLE);
                            newsView.expandMaskView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Reports a finished read and, when the reply says the read-article task is open and the user
     * has not joined, shows the join prompt for six seconds.
     */
    private void requestReadTask() {
        HashMap<String, String> params = new HashMap<String, String>();
        if(UserManager.getInstance().isLogin()){
            // The uid is added only for a logged-in user; otherwise the request goes out with no
            // parameters.
            params.put("uid", UserManager.getInstance().getUser().getUid());
        }

        TypeToken type = new TypeToken<DataBean<GetTaskBean>>() {
        };

        JsonCallback call = new JsonCallback<DataBean<GetTaskBean>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(DataBean<GetTaskBean> bean) {
                // Drops the reply if it failed or the activity is finishing, so no views are
                // touched after finish.
                if(bean == null || !bean.noError() || isFinishing()){
                    return;
                }

                GetTaskBean task = bean.getData();
                if(task == null){
                    return;
                }

                // Looks up the task by its label text; a missing task gives the same result as one
                // that cannot be done.
                boolean isReadTask = task.getIsGetTask("阅读文章");
                boolean isArmy = task.isArmy();//是否已入伍
                //(1) 用户未入伍，(2) 阅读任务可完成
                if (isArmy || !isReadTask){
                    return;
                }

                //显示入伍提示，6秒后隐藏
                addArmyView.setVisibility(View.VISIBLE);
                // Observable.timer fires once after 6 s and is observed on the main thread so it
                // can hide the view; the disposable is kept for onDestroy.
                timerDisposable = Observable.timer(6, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        addArmyView.setVisibility(View.GONE);
                    }
                });
            }


            @Override
            public void onError(VolleyError error) {
            }
        };

        sendRequest("http://api.news.example/my/read", type.getType(), params, call);
        }

    /**
     * 显示举报弹框
     */
    private void showReportDialog() {
        // Created lazily and reused; reloadPage clears the field so a new dialog is built for the
        // new layout.
        if (reportDialog == null) {
            reportDialog = new ReportDialog(context);
        }
        if (newsContent != null) {
            // Nothing is shown until the article has loaded, since the report needs its id.
            reportDialog.showReport(newsContent.getArticleId(), "1", "1");
        }
    }

    /**
     * The Boolean tag on collectIcon holds the current state, set by bindNewsData,
     * updateCollectState and this method; a null tag counts as not collected, so the first tap
     * adds.
     */
    private void toggleCollect() {
        if (collectIcon == null) {
            ToastUtils2.show(R.drawable.handle_fail, "操作失败");
            return;
        }

        Object tag = collectIcon.getTag();
        // On success the icon and tag flip together, which keeps the next tap going the other way;
        // on failure both stay as they were and only a toast is shown.
        if (tag != null && (boolean) tag) {
            boolean suc = CollectManager.getInstance().removeCollect(articleId);
            if (suc) {
                ToastUtils2.show(R.drawable.infor_pop_collection_cancel, "取消收藏");
                collectIcon.setImageResource(R.drawable.detail_collect_black_selector);
                collectIcon.setTag(false);
            } else {
                ToastUtils2.show(R.drawable.handle_fail, "操作失败");
            }
        } else {
            boolean suc = CollectManager.getInstance().addCollect(articleId);
            if (suc) {
                ToastUtils2.show(R.drawable.infor_pop_collection_yes, "收藏成功");
                collectIcon.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectIcon.setTag(true);
            } else {
                ToastUtils2.show(R.drawable.handle_fail, "操作失败");
            }
        }
    }

    /**
     * Shows the author bar once scroll offset y reaches the WebView's top (getWebviewY) and hides
     * it above that. The visibility checks mean an animation runs only on a crossing, not on every
     * scroll event.
     */
    private void updateAuthorBar(int y) {
        if (newsView == null || authorLayout == null) {
            return;
        }
        if (y >= newsView.getWebviewY() && authorLayout.getVisibility() == View.GONE) {
            if (slideInAnimation == null) {
                // Slides in from one own-height above its place (-1 to 0 in Y) over 300 ms;
                // fillAfter keeps the end position. Built once and reused.
                slideInAnimation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0f);
                slideInAnimation.setDuration(300);
                slideInAnimation.setFillAfter(true);
            }
            authorLayout.startAnimation(slideInAnimation);
            authorLayout.setVisibility(View.VISIBLE);
        } else if (y < newsView.getWebviewY() && authorLayout.getVisibility() == View.VISIBLE) {
            if (slideOutAnimation == null) {
                // The reverse move, 0 to -1 in Y, also built once and reused.
                slideOutAnimation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1f);
                slideOutAnimation.setDuration(300);
                slideOutAnimation.setFillAfter(true);
            }
            authorLayout.startAnimation(slideOutAnimation);
            authorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // Built lazily and shared with shareTo; reloadPage clears it so it is rebuilt for the new
        // layout.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        shareHelper.show(newsContent, "12");
    }

    /**
     * Builds, once, a share sheet that also carries a font-size slider and an action callback,
     * then shows it with newsContent.
     */
    private void showMoreMenu() {
        if (shareHelperWithCallback == null) {
            SlideSelectView.SelectListener selectListener = new SlideSelectView.SelectListener() {
                @Override
                public void onSelect(int position) {
                    // The slider position becomes the global text size and is stored, so it also
                    // applies to later articles.
                    AppConfig.textSize = position;
                    //存储用户手动设置的字体
                    SettingsStore.getInstance().putInt(PrefKeys.TEXT_SIZE, AppConfig.textSize);
                    if (newsContent == null || newsView == null || newsView.webView == null) {
                        return;
                    }
                    //重新加载内容
                    newsView.webView.loadDataWithBaseURL(null, newsContent.getArticleContent(), "text/html", "utf-8", null);
                }
            };
            shareHelperWithCallback = new ShareHelper(this, selectListener);
            shareHelperWithCallback.setActionCallback(new ActionCallback() {
                @Override
                public void handleStart(ArrayList<Object> params) {
                }

                @Override
                public void handleFail(ArrayList<Object> params) {
                }

                @Override
                public void handleSuccess(ArrayList<Object> params) {
                }

                @Override
                public void changeView(ArrayList<Object> params) {
                    // dismiss must come before reloadPage, because reloadPage sets
                    // shareHelperWithCallback to null.
                    shareHelperWithCallback.dismiss();
                    reloadPage();
                    //通知首页发生切换(状态切换事件)，已注册，通知刷新列表
                    ArrayList<Object> list = new ArrayList<>();
                    // Subscribers receive the list ["1", false] through EventBus.
                    list.add("1");
                    list.add(false);
                    EventBus.getDefault().post(list);
                }
            });
        }

        shareHelperWithCallback.show(newsContent, "13");
    }

    private void showCommentInput() {
        // Type "15" articles, and the time before the article has loaded, open no comment input;
        // the callback is built once and cleared by reloadPage.
        if (newsContent != null && !TextUtils.equals(newsContent.getArticleType(), "15")) {
            if (commentCallback == null) {
                commentCallback = new CommentCallback() {
                    @Override
                    public void commentStart() {
                    }

                    @Override
                    public void commentSuccess(NewsComment bean) {
                        LogUtils.d(NewsDetailActivity.this.getClass().getSimpleName(), "commentSuccess->" + bean.toString());

                        if (commentList != null) {//插入新的评论
                            commentList.addComment(bean);
                        }
                        //刷新评论数
                        if (commentCountView != null) {
                            // The shown count is read back from the TextView, with 0 when it does
                            // not parse: an empty text gives 1 and "12" gives 13.
                            String sumText = commentCountView.getText().toString();
                            int sun = NumberUtils.parseInt(sumText, 0);
                            sun += 1;
                            commentCountView.setText("" + sun);
                            if (commentCountView.getVisibility() == View.GONE) {
                                commentCountView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void commentFail(VolleyError error) {
                    }
                };
            }
            // Opened with requestTag and articleId; the null argument is passed as it stands.
            CommentManager.getInstance().showCommentInput(this, requestTag, articleId, null, commentCallback);
        }
    }

    /**
     * Shows the first-use overlay and records at once, in the setting and in the static flag, that
     * it was shown, so it never shows twice. Both the overlay and its image send taps to onClick.
     */
    private void showGuide() {
        View view = findViewById(R.id.ll_guide_bg);
        View guideView = findViewById(R.id.iv_guide);

        guideView.setOnClickListener(this);
        view.setOnClickListener(this);

        view.setVisibility(View.VISIBLE);
        //已经展示
        SettingsStore.getInstance().putBoolean(PrefKeys.FIRST_GUIDE_SHOWN, true);
        firstGuideNeeded = false;
    }

    /**
     * Flips between the article and the comments. It does nothing until the page has finished
     * loading, and nothing for type "15".
     */
    private void toggleCommentPanel() {
        if (scrollView == null || newsView == null || newsContent == null || !contentLoaded) {
            return;
        }

        //类型15的文章不切换
        if(TextUtils.equals(newsContent.getArticleType(), "15")) {
            return;
        }

        if (scrollView.scrollState == 0) {//收起了，展开评论
            scrollView.scrollToComment();
            // A fixed offset of 1000 is passed, so the author bar appears whenever the WebView top
            // is at or above 1000 px.
            updateAuthorBar(1000);
        } else {//展开了,显示文章
            scrollView.scrollToContent();
            // The bar state follows the article's real scroll offset again after scrolling back to
            // the content.
            updateAuthorBar(newsView.getScrollY());
        }
    }

    private void openAuthorPage() {
        if (newsContent == null) {
            return;
        }
        // The author id goes in the "parameter1" extra.
        Intent in = new Intent(this, MyHomepageDynamicActivity.class);
        in.putExtra("parameter1", newsContent.getAuthorId());
        startActivity(in);
    }

    /**
     * Fills the views from newsContent after a successful detail request; a missing article or
     * WebView shows the error page instead.
     */
    private void bindNewsData() {
        if (newsContent == null || newsView == null || newsView.webView == null) {
            loadView.showError(DataBean.getErrorMsg());
            return;
        }

        // The bridge is registered under the name imagelistner before setNewsData; every injected
        // script calls it by that name.
        newsView.webView.addJavascriptInterface(new JavascriptInterface(context), "imagelistner");
        newsView.setNewsData(newsContent);
        newsView.setMarketAd(marketMode);

        // Only types "1", "17", "31" and "32" fill the top author bar and the comment and share
        // counts.
        if (TextUtils.equals(newsContent.getArticleType(), "1")
                || TextUtils.equals(newsContent.getArticleType(), "17")
                || TextUtils.equals(newsContent.getArticleType(), "31")
                || TextUtils.equals(newsContent.getArticleType(), "32")) {
            authorLayout = findViewById(R.id.page_head_author_layout);
            authorLayout.setOnClickListener(this);
            TextView authorName = authorLayout.findViewById(R.id.page_head_author);
            authorName.setText(newsContent.getAuthorName());
            CustomImageView userIcon = authorLayout.findViewById(R.id.page_head_usericon);
            ImageLoader.getInstance().displayImage(userIcon, newsContent.getAuthorHeadPic());
            // An empty or "0" comment count leaves the text empty and shrinks the badge to 10x10
            // dp; any other count is shown as text.
            if (TextUtils.isEmpty(newsContent.getCommentNum()) || "0".equals(newsContent.getCommentNum())) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentCountView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = SizeUtils.dp2px(10);
                    layoutParams.height = SizeUtils.dp2px(10);
                    commentCountView.setLayoutParams(layoutParams);
                }
            } else {
                commentCountView.setText(newsContent.getCommentNum());
            }
            commentCountView.setVisibility(View.VISIBLE);
            // An empty or "0" share count leaves the view and its layout as they are; otherwise
            // the text is set and the view sized to wrap it.
            if (TextUtils.isEmpty(newsContent.getShareNum()) || "0".equals(newsContent.getShareNum())) {
            } else {
                shareCountView.setText(newsContent.getShareNum());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareCountView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    shareCountView.setLayoutParams(layoutParams);
                }
            }
        }

        // The server's collect flag is used only for a logged-in user; the logged-out case is
        // filled from local storage by updateCollectState, which skips logged-in users.
        if (UserManager.getInstance().isLogin()) {
            boolean collected = newsContent.getIsCollect();
            if (collected) {
                collectIcon.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectIcon.setTag(true);
            } else {
                collectIcon.setImageResource(R.drawable.detail_collect_black_selector);
                collectIcon.setTag(false);
            }
        }

        // Integer maths divides first: a 1920 px screen gives 1920/4*3 = 1440.
        int anchor = ScreenUtils.getScreenHeight() / 4 * 3;
        newsView.setScrollCallback(new DetailNewsView.ScrollCallback() {
            @Override
            public void scroll(int l, int t, int oldl, int oldt) {
                updateAuthorBar(t);

                //滚动到距文章底部不足屏幕高度3/4
                if (t > (newsView.webView.getHeight() - anchor)) {
                    if (!scrollReadDone && newsView.pageLoaded) {
                        scrollReadDone = true;
                        requestReadTask();
                        LogUtils.d("文章阅读完成");
                    }
                }
            }
        });

        // In market mode the server's control fields decide; otherwise the article type does.
        if (marketMode) {
            newsView.setShareOnclick(this);
            // With comments on ("1"), the bottom menu shows and setScrollSecondView gets false
            // until message 0 arrives 500 ms later. Message 0 then either loads comments or sets
            // it to true, depending on type.
            if ("1".equals(newsContent.getCommentControl())) {
                findViewById(R.id.bottom_menu_layout).setVisibility(View.VISIBLE);
                scrollView.setScrollSecondView(false);

                handler.sendEmptyMessageDelayed(0, 500);
            } else {
                scrollView.setScrollSecondView(true);
                findViewById(R.id.bottom_menu_layout).setVisibility(View.GONE);

            }
            // Recommendations appear only when the recommend control is "1".
            if ("1".equals(newsContent.getRecommendControl())) {//相关推荐内容是否展示
                //添加推荐列表
                if (newsContent != null) {
                    newsView.showRecommend(newsContent.getAboutList(), newsContent.getAdList(), newsContent.getTopAdInfo(), this);
                }
            }
        } else {
            // Outside market mode only types "1" and "32" show recommendations, and message 0 is
            // always scheduled.
            if (newsContent != null && (TextUtils.equals(newsContent.getArticleType(), "1")
                    || TextUtils.equals(newsContent.getArticleType(), "32"))) {
                //添加推荐列表
                if (newsContent != null) {
                    newsView.showRecommend(newsContent.getAboutList(), newsContent.getAdList(), newsContent.getTopAdInfo(), this);
                }
            }
            handler.sendEmptyMessageDelayed(0, 500);
        }

        //底部广告
        List<NativeAd> bottoms = newsContent.getAdList();
        if (CollectionUtils.isNotEmpty(bottoms)) {
            NativeAd bottomAd = bottoms.get(0);
            if (bottomAd != null) {
                loadAd(bottomAd, "delDetailBottomAd", 0);
            }
        }
    }

    /**
     * Runs after every page load. It adds tap handlers to the page's images through the
     * imagelistner bridge and, when the FOLD_ARTICLE setting is on, asks for the page height. Any
     * exception is printed and the injection is skipped.
     */
    private void injectImageScript() {
        //WebView已销毁时不注入
        if (newsView.webView.getIsDestory()) {
            return;
        }

        try {
            String js;
            if (marketMode) {
                //转义后再拼入脚本
                String imgUrl = newsContent.getImgUrl();
                if (imgUrl != null) {
                    // Escapes backslashes first and quotes second, so the URL fits inside a
                    // single-quoted JS string; done the other way round, the backslash added
                    // before each quote would be doubled. For example a'b becomes a\'b.
                    imgUrl = imgUrl.replace("\\", "\\\\").replace("'", "\\'");
                }
                // Every img without an isShop attribute opens the same article image URL through
                // openH5Url.
                js = "javascript:(function(){" +
                        "    var objs = document.getElementsByTagName(\"img\");" +
                        "    var imgurl='';" +
                        "    for(var i=0;i<objs.length;i++){" +
                        "        if(objs[i].getAttribute('isShop') != null){" +
                        "            continue;" +
                        "        }" +
                        "        objs[i].onclick=function(){" +
                        "            window.imagelistner.openH5Url('" + imgUrl + "')" +
                        "        }" +
                        "    }" +
                        "})()";
            } else {
                // Joins the data-original of every img whose isGame is not '1' into a comma list
                // and gives each one a running myid. With three images where the second is a game
                // image, imgurl is "a,c," and the others get myid 0 and 1; a tap passes the whole
                // list and its own myid to openImage.
                js = "javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\");" +
                        "var imgurl='';" +
                        "var n=0;" +
                        "for(var i=0;i<objs.length;i++)" +
                        "{" +
                        "if(objs[i].getAttribute('isGame') != '1'){" +
                        "imgurl+=objs[i].getAttribute('data-original')+',';" +
                        "objs[i].setAttribute('myid',''+n);" +
                        "n++;" +
                        "objs[i].onclick=function()" +
                        "{" +
                        "var myid=this.getAttribute('myid');" +
                        "window.imagelistner.openImage(imgurl,myid);" +
                        "}" +
                        "}" +
                        "}" +
                        "})()";

                boolean foldArticle = SettingsStore.getInstance().getBoolean(PrefKeys.FOLD_ARTICLE, false);
                if (foldArticle) {//折叠长文章
                    // The page reports its scrollHeight to the bridge's run, which the handler's
                    // message 1 uses to fold long pages.
                    String jsPageHeight = "javascript:window.imagelistner.run(document.documentElement.scrollHeight);";//取出页面高度
                    newsView.webView.loadUrl(jsPageHeight);
                }
            }
            newsView.webView.loadUrl(js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewClient() {
        // No client is set on a destroyed WebView.
        if (newsView != null && newsView.webView != null && !newsView.webView.getIsDestory()) {
            newsView.webView.setWebViewClient(new MyWebViewClient());
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // For types "1" and "32", every navigation opens in WebActivity, and the check comes
            // before any scheme test.
            if (newsContent != null && //点击文章内链接，跳转网页
                    (TextUtils.equals(newsContent.getArticleType(), "1") || TextUtils.equals(newsContent.getArticleType(), "32"))) {
                Intent intent = new Intent(NewsDetailActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

            // Null, empty and URLs under 5 characters fall through to the WebView's default
            // handling.
            if (TextUtils.isEmpty(url) || url.length() < 5) {
                return false;
            }

            String schemaStr;
            try {
                schemaStr = url.substring(0, 4);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // Any other prefix, for example "tel:", goes to the system as a browsable VIEW intent;
            // if no app handles it, the exception is caught and the URL is still consumed.
            if (!TextUtils.isEmpty(schemaStr) && !schemaStr.equals("http") && !schemaStr.equals("https") && !schemaStr.equals("abou")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            } else if (schemaStr.equals("abou")) {
                return true;
            } else {
                if (webView != null) {
                    // http and https links are loaded in this WebView, which lets onBackPressed
                    // step back through them.
                    webView.loadUrl(url);
                }
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (isFinishing()) {
                return;
            }
            //每次加载完成都注入（字体切换后会重新加载）
            injectImageScript();
            if (contentLoaded) {
                return;
            }
            // Set before the setup so a later load of the same layout skips it; reloadPage clears
            // it for a new layout.
            contentLoaded = true;
            loadView.showContent();
            newsView.onPageLoaded();

            // Posted so the guide logic runs after the current handler work, once the content is
            // visible.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    //商店模式不显示新手引导
                    if (marketMode){
                        scrollGuideNeeded = false;
                        firstGuideNeeded = false;
                        return;
                    }

                    // The first guide shows only if the static flag still allows it, the setting
                    // says it has not been shown, and the user is logged out.
                    if (!firstGuideNeeded || SettingsStore.getInstance().getBoolean(PrefKeys.FIRST_GUIDE_SHOWN, false) || UserManager.getInstance().isLogin()) {
                        firstGuideNeeded = false;
                    } else {//显示新手引导
                        showGuide();
                    }

                    // The comment guide waits for a scroll instead of showing now, and only while
                    // both the static flag and the SHOW_COMMENT_GUIDE setting allow it.
                    if (!scrollGuideNeeded || !SettingsStore.getInstance().getBoolean(PrefKeys.SHOW_COMMENT_GUIDE, true)) {
                        scrollGuideNeeded = false;
                    } else {//引导查看评论
                        final FrameLayout guideBg = findViewById(R.id.ll_guide_bg);
                        if (guideBg != null) {
                            scrollView.setOnScrollListener(new DetailScrollView.ScrollListener() {
                                boolean isShow = true;

                                @Override
                                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                                    // Fires once the scroll reaches the height of the first view,
                                    // and only while the overlay is hidden, so it never covers the
                                    // first guide. isShow makes it one-shot for this listener.
                                    if (isShow && t >= scrollView.firstViewHeight) {
                                        if (guideBg != null && guideBg.getVisibility() == View.GONE) {
                                            // The first guide image is hidden and a full-size
                                            // comment guide image is added to the same overlay;
                                            // tapping it hides the overlay.
                                            guideBg.findViewById(R.id.iv_guide).setVisibility(View.GONE);
                                            ImageView imageView = new ImageView(NewsDetailActivity.this);
                                            imageView.setImageResource(R.drawable.guide_comment);
                                            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT));
                                            imageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (guideBg != null) {
                                                        guideBg.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                            guideBg.addView(imageView);
                                            guideBg.setVisibility(View.VISIBLE);

                                            isShow = false;
                                            //已经展示
                                            SettingsStore.getInstance().putBoolean(PrefKeys.SHOW_COMMENT_GUIDE, false);
                                            scrollGuideNeeded = false;
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds a dislike dialog only when the ad offers filter words. Choosing any word posts 0 on the
     * ad's key, and the matching observer from initViews removes that ad.
     */
    private void bindDislikeDialog(final TTNativeExpressAd ad, final String adKey) {
        if (ad.getDislikeInfo() == null) {
            return;
        }
        final List<FilterWord> words = ad.getDislikeInfo().getFilterWords();
        if (words == null || words.isEmpty()) {
            return;
        }
        final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
        dislikeDialog.setOnItemClickListener(new DislikeDialog.ItemClickListener() {
            @Override
            public void onItemClick(FilterWord filterWord) {
                LiveEventBus.get(adKey, Integer.class).post(0);
            }
        });
        dislikeDialog.setCancelable(true);
        dislikeDialog.setCanceledOnTouchOutside(true);
        ad.setDislikeDialog(dislikeDialog);
    }

    /**
     * Runs before super.onCreate in onCreate. Without an intent every field keeps its default: ids
     * null and market mode false.
     */
    private void readIntentExtras() {
        Intent in = getIntent();
        if (in == null) {
            return;
        }
        articleId = in.getStringExtra("parameter1");
        sourceType = in.getStringExtra("parameter2");
        marketMode = in.getBooleanExtra(Constants.IntentExtras.MARKET_MODE, false);
    }

    /**
     * Looks up the views of the current layout and wires them; reloadPage calls it again after
     * setContentView, so every field here is replaced with a view from the new layout.
     */
    private void initViews() {
        addArmyView = findViewById(R.id.viewAddArmy);
        armyCard = findViewById(R.id.cardViewAddArmy);
        scrollView = findViewById(R.id.psv_psrsolview);
        newsView = findViewById(R.id.dnv_newsview);
        newsView.bindActivity(this);
        newsView.requestTag = requestTag;
        commentList = findViewById(R.id.prlv_listview);
        loadView = findViewById(R.id.lv_loadview);
        loadView.setErrorPageClickListener(this);
        final View commentInput = findViewById(R.id.tv_comment);
        commentCountView = findViewById(R.id.tv_commentSum);
        shareCountView = findViewById(R.id.tv_shareSum);
        View commentBottom = findViewById(R.id.newsDetail_comment_layout);
        // The comment input takes 3/7 of the screen width, multiplied first: 1080 px gives 3240/7
        // = 462 px.
        commentInput.getLayoutParams().width = ScreenUtils.getScreenWidth() * 3 / 7;
        commentBottom.requestLayout();
        commentBottom.invalidate();

        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_report).setOnClickListener(this);
        collectIcon = findViewById(R.id.iv_collect);
        collectIcon.setOnClickListener(this);
        commentInput.setOnClickListener(this);
        commentBottom.setOnClickListener(this);
        findViewById(R.id.page_head_function).setOnClickListener(this);

        setWebViewClient();

        // Finishes back to MainActivity, keeping it open, and posts true on "goArmy" for its
        // listeners.
        armyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开主页,到入伍新闻
                com.blankj.utilcode.util.ActivityUtils.finishToActivity(MainActivity.class, false);
                LiveEventBus.get("goArmy").post(true);
            }
        });

        //文章内广告，创建Observer（重新加载页面时已创建，不再重复）
        if (adObserversAdded) {
            return;
        }
        adObserversAdded = true;
        // Observers bound to this activity's lifecycle; a value posted on the key removes the
        // in-article ad.
        LiveEventBus.get("delWebViewAd", Integer.class)
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer integer) {
                        //不喜欢，移除广告view
                        LogUtils.d("webView->" + integer);
                        if (newsView != null) {
                            removeWebViewAd();
                        }
                    }
                });

        //底部广告的监听
        LiveEventBus.get("delDetailBottomAd", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer adPosition) {
                LogUtils.d("delDetailBottomAd->" + adPosition);
                if (newsView != null && newsView.bottomAdContainer != null) {
                    newsView.bottomAdContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint("AutoDispose")
    private void requestNewsDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("articleId", "" + articleId);
        params.put("sourceType", "" + sourceType);
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
        }

        TypeToken type = new TypeToken<DataBean<NewsContent>>() {
        };

        JsonCallback call = new JsonCallback<DataBean<NewsContent>>() {

            @Override
            public void onStart() {
                if (null != loadView) {
                    loadView.showLoading("");
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (null != loadView) {
                    loadView.showError(AppApplication.getInstance().getString(R.string.neterror_click));
                }
            }

            @Override
            public void onSuccess(DataBean<NewsContent> bean) {
                // A reply that comes back while the activity is finishing takes the error branch.
                if (bean != null && bean.noError() && !isFinishing()) {
                    newsContent = bean.getData();
                    bindNewsData();
                } else {
                    loadView.showError(bean == null ? DataBean.getErrorMsg() : bean.getMsg());
                }
            }
        };

        sendRequest("http://api.news.example/news/newArcDetail", type.getType(), params, call);
    }

    /**
     * The tapped view's tag picks the channel, "1" to "4"; any other tag, or no tag, does nothing.
     * Each share also records a StatService event.
     */
    private void shareTo(View view) {
        if (view == null || view.getTag() == null) {
            return;
        }
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        String tag = view.getTag().toString();
        switch (tag) {
            case "1"://微信好友
                shareHelper.shareWechat(this, newsContent, null);
                StatService.onEvent(this, "031", "新闻内页微信分享", 1);
                break;
            case "2"://微信朋友圈
                shareHelper.shareWechatMoments(this, newsContent, null);
                StatService.onEvent(this, "031", "新闻内页朋友圈分享", 1);
                break;
            case "3"://微博
                shareHelper.shareWeibo(this, newsContent);
                StatService.onEvent(this, "031", "新闻内页微博分享", 1);
                break;
            case "4"://qq
                shareHelper.shareQQ(this, newsContent, null);
                StatService.onEvent(this, "031", "新闻内页qq分享", 1);
                break;
            default:
        }
    }

    /**
     * Only for logged-out users with an article id: the icon and tag come from the local collect
     * store. It runs right after the request is sent, before any reply.
     */
    private void updateCollectState() {
        if (TextUtils.isEmpty(articleId) || UserManager.getInstance().isLogin()) {
            return;
        }

        if (CollectManager.getInstance().isCollected(articleId)) {
            collectIcon.setImageResource(R.drawable.infor_tabbar_collection_vis);
            collectIcon.setTag(true);
        } else {
            collectIcon.setImageResource(R.drawable.detail_collect_black_selector);
            collectIcon.setTag(false);
        }
    }


    /**
     * 广告回调，用来添加广告的view
     *
     * @param adItemBean
     */
    public void loadAd(NativeAd adItemBean, String adKey, int marginTop) {
        AdLoader adLoader = new AdLoader();
        adLoader.setAdListener(new AdListener() {

            @Override
            public void adLoad(TTNativeExpressAd ad, String adKey) {
                if (ad == null) {
                    return;
                }
                if ("delWebViewAd".equals(adKey)) {
                    webViewAd = ad;

                    if (webViewAd != null && newsView.webView != null) {
                        //创建容器
                        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = SizeUtils.dp2px(marginTop);

                        // The ad view floats over the page as a child of the WebView, marginTop dp
                        // from its top.
                        webViewAdView = webViewAd.getExpressAdView();
                        newsView.webView.addView(webViewAdView, params);
                    } else if (newsView.webView != null) {
                        String js = "javascript:(function(){" +
                                "var cont=document.getElementById('cont');" +
                                "cont.style.display = 'none';" +
                                "})" +
                                "()";
                        newsView.webView.loadUrl(js);
                    }
                } else if ("delDetailBottomAd".equals(adKey)) {
                    bottomAd = ad;
                    // The container is cleared first, so a new ad replaces any earlier one rather
                    // than stacking.
                    newsView.bottomAdContainer.setVisibility(View.VISIBLE);
                    newsView.bottomAdContainer.removeAllViews();
                    newsView.bottomAdContainer.addView(bottomAd.getExpressAdView());
                }
                // The dislike dialog is bound for both placements, so dismissing either ad goes
                // back through its LiveEventBus key.
                bindDislikeDialog(ad, adKey);
            }
        });
        adLoader.load(NewsDetailActivity.this, adItemBean, adKey);
    }

    /**
     * Removes the floating ad, shrinks the WebView by the ad's height (for example 3000 - 400 =
     * 2600 px), then hides the page element with id 'cont'.
     */
    public void removeWebViewAd() {
        if (newsView.webView != null && webViewAdView != null) {
            newsView.webView.removeViewInLayout(webViewAdView);
            //重置WebView的高度
            ViewGroup.LayoutParams params = newsView.webView.getLayoutParams();
            params.height = SizeUtils.getMeasuredHeight(newsView.webView) - SizeUtils.getMeasuredHeight(webViewAdView);
            newsView.webView.setLayoutParams(params);

            String js = "javascript:(function(){" +
                    "var cont=document.getElementById('cont');" +
                    "cont.style.display = 'none';" +
                    "})" +
                    "()";
            newsView.webView.loadUrl(js);
        }
    }

    /**
     * 用于皮肤和字体的切换
     */
    public void reloadPage() {
        shareHelperWithCallback = null;
        shareHelper = null;
        reportDialog = null;
        commentCallback = null;
        contentLoaded = false;
        //释放旧的WebView
        if (newsView != null) {
            // The old WebView is released before setContentView replaces the layout it belongs to.
            newsView.release();
        }

        //设置UI
        setContentView(R.layout.activity_newsdetail);
        StatusBarUtil.setColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        // Asks for window insets again on the new root container; onCreate does not make this
        // call.
        ViewCompat.requestApplyInsets(findViewById(R.id.container));
        StatusBarUtil.setLightMode(this, true);

        initViews();

        requestNewsDetail();

        updateCollectState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                // Results go to the share SDK whenever data is present, and any exception it
                // throws is printed and ignored.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request 1 returns from a comment screen; the "parameter1" extra says whether the comment
        // was deleted.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (commentList != null && data != null) {
                boolean isDel = data.getBooleanExtra("parameter1",
                        false);
                commentList.onCommentResult(isDel);
                return;
            }
        }
        // Request 9999 passes its "parameter1" string to newsView.handleResult.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            //返回文章页，检测评论列表数据
            if (data != null && newsView != null) {
                newsView.handleResult(data.getStringExtra("parameter1"));
            }
        }
    }

    /**
     * WebView可后退时先后退
     */
    @Override
    public void onBackPressed() {
        // Pages opened inside the WebView are stepped back through before the activity closes.
        if (newsView != null && newsView.webView != null && newsView.webView.canGoBack()) {
            newsView.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // One listener serves every clickable view registered in this class, and the view id picks
        // the action.
        switch (v.getId()) {
            case R.id.iv_share:
                //分享
                showShareDialog();
                StatService.onEvent(this, "030", "新闻下方分享按钮", 1);
                break;
            case R.id.iv_report:
                //举报弹框
                showReportDialog();
                break;
            case R.id.iv_collect:
                //收藏
                if (!StringUtils.isEmpty(AccountStore.getInstance().getAccessToken()))
                    toggleCollect();
                else
                    UserManager.getInstance().toLogin(this);
                StatService.onEvent(this, "037", "新闻底部收藏按钮", 1);
                break;
            case R.id.iv_appright2:
                //右上角分享
                showShareDialog();
                StatService.onEvent(this, "030", "新闻中间更多分享", 1);
                break;
            case R.id.page_head_function:
                //右上角扩展
                showMoreMenu();
                StatService.onEvent(this, "030", "新闻右上角更多", 1);
                break;
            case R.id.tv_comment:
                //评论输入
                showCommentInput();
                StatService.onEvent(this, "038", "新闻底部评论输入框", 1);
                break;
            case R.id.load_empty_page:
                //评论占位
                showCommentInput();
                break;
            case R.id.error_page:
                //重新加载
                requestNewsDetail();
                break;
            case R.id.detail_wechatmoments:
            case R.id.detail_qq:
            case R.id.detail_stylewechat:
            case R.id.detail_weibo:
                //分享按钮
                shareTo(v);
                break;
            case R.id.newsDetail_comment_layout://评论layout
                toggleCommentPanel();
                StatService.onEvent(this, "039", "新闻底部评论总数按钮", 1);
                break;
            case R.id.page_head_author_layout://作者layout
                openAuthorPage();
                break;
            case R.id.iv_guide:
                // Tapping the first guide image prompts logged-out users to log in and hides only
                // the image, not the overlay.
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().toLogin(this);
                }
                v.setVisibility(View.GONE);
                break;
            case R.id.ll_guide_bg:
                if (v.getVisibility() == View.VISIBLE) {
                    v.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps run before super.onCreate, so the status bar flag and the intent fields are
        // set first.
        defaultStatusBar = false;
        readIntentExtras();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newsdetail);
        StatusBarUtil.setColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        StatusBarUtil.setLightMode(this, true);

        initViews();
        requestNewsDetail();
        updateCollectState();
    }

    @Override
    protected void onDestroy() {
        // The timer is disposed and the ads destroyed before the views go, so no late callback
        // touches them.
        if(timerDisposable != null){
            timerDisposable.dispose();
        }
        if (webViewAd != null) {
            webViewAd.destroy();
        }
        if (bottomAd != null) {
            bottomAd.destroy();
        }

        CommentManager.getInstance().release();
        //先移除其它布局结构
        setContentView(R.layout.view_null);
        if (newsView != null) {
            //清空WebView
            newsView.release();
            newsView = null;
            commentList = null;
        }

        if (handler != null) {
            // Removes pending message 0 or 1 so neither runs against released views.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

        // When no MainActivity is left in the stack, the launch screen starts as a fresh task, so
        // closing the article does not leave the app without a home screen.
        if (!com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(MainActivity.class)) {//进入闪屏页
            Intent intent = new Intent(this, LunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (newsView != null) {
            // Passed to newsView so its WebView pauses and resumes with the activity.
            newsView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (newsView != null) {
            newsView.resume();
        }
    }

    /////////////////内部类//////////////

    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        //js和android交互（图片变量）
        @android.webkit.JavascriptInterface
        public void openImage(String imgs, String position) {
            Intent intent = new Intent();
            // split drops trailing empty strings, so the list "a,c," from the injected script
            // gives ["a", "c"].
            String[] img = imgs.split(",");
            ArrayList<String> imageList = new ArrayList<>();
            for (String image : img) {
                imageList.add(image);
            }
            intent.putStringArrayListExtra("parameter1", imageList);
            // position must be a decimal integer string; the injected script always passes myid,
            // which is one.
            intent.putExtra("parameter2", Integer.valueOf(position));
            if (newsContent != null) {
                intent.putExtra("title", newsContent.getShareTitle());
            }
            intent.setClass(context, ImageShowActivity.class);
            // NEW_TASK is set because the intent is built with the context passed to the bridge.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
        }

        @android.webkit.JavascriptInterface
        public void run(final int height) {
            // Packs the page height into message 1, so the resize happens on the handler's thread.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = height;

            handler.sendMessage(msg);
        }

        //js和android交互（文章变现 点击容器 跳转网页）
        @android.webkit.JavascriptInterface
        public void openH5Url(String url) {
            LogUtils.d("url->" + url);
            // An empty URL is ignored; anything else opens in WebActivity.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(NewsDetailActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

        }

        @android.webkit.JavascriptInterface
        public void toGameDetail(String gid) {
            // An empty game id is ignored; otherwise the game page opens and a StatService event
            // is recorded.
            if (!TextUtils.isEmpty(gid)) {
                Intent intent = new Intent();
                intent.setClass(context, GameDetailActivity.class);
                intent.putExtra("parameter1", gid);
                startActivity(intent);
                StatService.onEvent(NewsDetailActivity.this, "068", "游戏跳转", 1);
            }
        }

        /**
         * 广告回调，用来添加广告的view
         *
         * @param height
         */
        @android.webkit.JavascriptInterface
        public void addADView(int height) {
            // Called by the page with the offset at which the in-article ad should sit. Only the
            // first middle ad is loaded, and only once the article and WebView exist.
            LogUtils.d("addADView--", height);
            if (newsContent != null && newsView.webView != null) {
                //加载广告
                List<NativeAd> ads = newsContent.getDetailMiddleAdInfo();
                if (CollectionUtils.isNotEmpty(ads)) {
                    NativeAd adItemBean = ads.get(0);
                    loadAd(adItemBean, "delWebViewAd", height);
                }
            }
        }
    }
}
