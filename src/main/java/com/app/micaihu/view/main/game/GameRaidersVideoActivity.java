/*
 * Shows a game strategy article with an embedded video, its game header, share, collect and report
 * actions, and a comment list. onCreate reads the article and game ids from the intent, builds the
 * views, and sends the content request. bindData fills the header, counters, collect state and
 * comments once the response arrives. The HTML renders in the WebView held by GameDetailVideoView.
 * On each page load GameWebViewClient injects a script that routes image taps through ImageBridge
 * to ImageShowActivity; only the first load reveals the content and hooks scrolling.
 * onScrollChanged then restyles the title bar and floats the video player in a small window once
 * it scrolls out of view.
 */
package com.app.micaihu.view.main.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.game.GameRaidersContent;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.custom.components.downandupload.DownloadUploadManager;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.SlideSelectView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.listivew.CommentListView;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.PrefKeys;
import com.app.micaihu.utils.CollectManager;
import com.app.micaihu.utils.CommentManager;
import com.app.micaihu.utils.ShareHelper;
import com.app.micaihu.videoplayer.VideoPlayerController;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.view.GameDetailVideoView;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.AppInstallUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.statusbar.StatusBarUtil;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频攻略界面
 */
 @SuppressLint("JavascriptInterface")
public class GameRaidersVideoActivity extends BaseActivity implements View.OnClickListener, GameDetailVideoView.OnViewScrollListener {
    /**
     * Read from the intent extra "parameter1"; it keys the content request, collect records and
     * new comments.
     */
    private String articleId;
    /**
     * Read from the intent extra "parameter2"; loadContent's success callback replaces it with the
     * server's game id when that is non-empty.
     */
    private String gameId;
    private CommentListView commentListView;
    /** 加载loading */
    private LoadView loadView;
    private GameRaidersContent gameContent;
    private TextView commentCountView;
    private TextView shareCountView;
    private ImageView collectButton;
    private CommentCallback commentCallback;
    private ReportDialog reportDialog;
    /**
     * Set by the first onPageFinished; it gates the one-time setup there and makes
     * scrollToComments do nothing until the page has rendered.
     */
    private boolean pageLoaded;
    private GameDetailVideoView videoView;
    private DetailScrollView scrollView;
    private TextView titleText;
    private View headLayout;
    private CustomImageView logoView;
    private TextView downloadCountView;
    private View titleDivider;
    private ImageView leftButton;
    private ImageView rightButton;
    private View titleBackground;
    private RelativeLayout titleLayout;
    /**
     * True while the player is in the floating window, so onScrollChanged enters or leaves that
     * window once per crossing rather than on every scroll event.
     */
    private boolean videoFloating;
    private ShareHelper shareHelper;
    /**
     * Kept apart from shareHelper because it carries the text-size listener that reloads the
     * article.
     */
    private ShareHelper moreShareHelper;

    /**
     * 绑定数据
     */
    private void bindData() {
        // Without content or a WebView there is nothing to render, so the error page stays up with
        // DataBean's stored error message.
        if (gameContent == null || videoView == null || videoView.webView == null) {
            loadView.showError(DataBean.getErrorMsg());
            return;
        }
        // The name must match window.imagelistner in the script injected by
        // injectImageClickScript, or image taps reach nothing.
        videoView.webView.addJavascriptInterface(new ImageBridge(context), "imagelistner");
        videoView.setNewsData(gameContent);
        titleText.setText(gameContent.getAppName());
        ImageLoader.getInstance().displayImage(logoView, gameContent.getAppIcon());
        // Only the number sits inside the font tag, so Html.fromHtml colours the count orange and
        // leaves the suffix in the default colour.
        String download = "<font color='#FF8200'>" + gameContent.getDownloadNum() + "</font>" + "人下载";
        downloadCountView.setText(Html.fromHtml(download));
        // An empty or "0" comment count leaves the badge in its layout state; commentSuccess can
        // reveal it later.
        if (!TextUtils.isEmpty(gameContent.getCommentNum()) && !"0".equals(gameContent.getCommentNum())) {
            commentCountView.setText(gameContent.getCommentNum());
            commentCountView.setVisibility(View.VISIBLE);
        }
        // A non-zero share count switches the badge to wrap_content so it grows to fit the text;
        // otherwise its layout size is left untouched.
        if (!TextUtils.isEmpty(gameContent.getShareNum()) && !"0".equals(gameContent.getShareNum())) {
            shareCountView.setText(gameContent.getShareNum());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareCountView.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                shareCountView.setLayoutParams(params);
            }
        }

        // The server's collect flag is used only for logged-in users. The Boolean tag is what
        // toggleCollect reads as the current state.
        if (UserManager.getInstance().isLogin()) {
            if (gameContent.getIsCollect()) {
                collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectButton.setTag(true);
            } else {
                collectButton.setImageResource(R.drawable.detail_collect_black_selector);
                collectButton.setTag(false);
            }
        }
        commentListView.setEmptyViewOnClickListener(this);
        // Comments are fetched only after the content arrives, using the article id from the
        // server response.
        commentListView.loadComments(this, gameContent.getArticleId(), requestTag);
    }

    /**
     * Joins every img's data-original attribute into one comma-separated string with a trailing
     * comma, numbers each img with a myid attribute, and gives each an onclick that passes the
     * whole string and its own index to openImage. With two images a and b, tapping the second
     * sends "a,b," and "1". Because it runs on every load, a reload gets fresh handlers.
     */
    private void injectImageClickScript(){
        videoView.webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" +
                "var imgurl=''; " +
                "for(var i=0;i<objs.length;i++)  " +
                "{imgurl+=objs[i].getAttribute('data-original')+',';" +
                "objs[i].setAttribute('myid',''+i);" +
                "objs[i].onclick=function()      " +
                "{  " +
                "var myid=this.getAttribute('myid');  " +
                "window.imagelistner.openImage(imgurl,myid);      }  " +
                "}" +
                "})()");
    }

    /**
     * Js 调用 Java 类型 绑定图片点击
     */
    public class ImageBridge {
        private Context context;
        public ImageBridge(Context context) {
            this.context = context;
        }

        /**
         * String.split drops trailing empty strings, so "a,b," becomes [a, b]. The position goes
         * through Integer.valueOf, so a non-numeric value throws NumberFormatException. The image
         * list is passed as parameter1, the index as parameter2, and the share title only once
         * content is loaded.
         */
        @JavascriptInterface
        public void openImage(String img, String position) {
            Intent intent = new Intent();
            String[] urls = img.split(",");
            List<String> urlList = new ArrayList<String>();
            for (int i = 0; i < urls.length; i++) {
                urlList.add(urls[i]);
            }
            intent.putStringArrayListExtra("parameter1", (ArrayList<String>) urlList);
            intent.putExtra("parameter2", Integer.valueOf(position));
            if (gameContent != null) {
                intent.putExtra("title", gameContent.getShareTitle());
            }
            intent.setClass(context, ImageShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
        }
    }
    /**
     * 设置WebView Client
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebClient() {
        // Attached only when the WebView exists and has not been destroyed. initViews calls this
        // after videoView.initView, so the WebView is already there.
        if (videoView != null && videoView.webView != null
                && !videoView.webView.getIsDestory()) {
            videoView.webView.setWebViewClient(new GameWebViewClient());
        }
    }

    /**
     * 自定义WebView Client
     *
     */
    private class GameWebViewClient extends WebViewClient {
        /**
         * Notify the host application that a page has finished loading.
         *
         * @param view the WebView that is initiating the callback
         * @param url  the url of the page
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (isFinishing()) return;
            // every load (a text size change reloads the page) gets the image script
            injectImageClickScript();
            // The one-time part: hide the loading view, start receiving scroll callbacks, and load
            // the related section by gameId.
            if (pageLoaded) return;
            pageLoaded = true;
            loadView.showContent();
            videoView.setOnViewScrollListener(GameRaidersVideoActivity.this);
            videoView.setAboutData(gameId);
        }

        /**
         * Report web resource loading error to the host application. These errors usually indicate
         * inability to connect to the server.
         *
         * @param view        The WebView that is initiating the callback.
         * @param errorCode   The error code corresponding to an ERROR_* value.
         * @param description The String describing the error.
         * @param failingUrl  The url that failed to load.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load failure the WebView steps back in its history before the default handling
            // runs.
            view.goBack();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Give the host application a chance to take over the control when a new url
         * is about to be loaded in the current WebView.
         *
         * @param view The WebView that is initiating the callback.
         * @param url  The url to be loaded.
         * @return True if the host application wants to leave the current WebView and
         * handle the url itself, otherwise return false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.length() >= 5) {
                String urlHead;
                try {
                    urlHead = url.substring(0, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                if (!TextUtils.isEmpty(urlHead)
                        && !urlHead.equals("http")
                        && !urlHead.equals("https")
                        && !urlHead.equals("abou")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    // Component and selector are cleared, so the intent resolves only by action,
                    // category and data. The catch around startActivity absorbs the case where no
                    // app handles the scheme.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        GameRaidersVideoActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (urlHead.equals("abou")) {
                    return true;
                } else {
                    Intent intent = new Intent(GameRaidersVideoActivity.this, WebActivity.class);
                    intent.putExtra("url", url);
                    GameRaidersVideoActivity.this.startActivity(intent);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * onCreate calls this before super.onCreate. With no intent both ids stay null, and
     * loadContent then sends the text "null" because it concatenates them with "".
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        articleId = intent.getStringExtra("parameter1");
        gameId = intent.getStringExtra("parameter2");
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        videoView = findViewById(R.id.dnv_newsview);
        videoView.initView();
        videoView.requestTag = requestTag;
        scrollView = findViewById(R.id.psv_psrsolview);
        commentListView = findViewById(R.id.prlv_listview);
        loadView = findViewById(R.id.lv_loadview);
        loadView.setErrorPageClickListener(this);
        View comment = findViewById(R.id.tv_comment);
        commentCountView = findViewById(R.id.tv_commentSum);
        shareCountView = findViewById(R.id.tv_shareSum);
        View commentLayout = findViewById(R.id.newsDetail_comment_layout);
        // The comment input box takes 3/7 of the screen width, for example 1080 * 3 / 7 = 462 px.
        // The parent is then asked to lay out again.
        comment.getLayoutParams().width = ScreenUtils.getScreenWidth() * 3 / 7;
        commentLayout.requestLayout();
        commentLayout.invalidate();
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_report).setOnClickListener(this);
        collectButton = findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(this);
        comment.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        // Needs videoView.initView to have run first so the WebView exists.
        setupWebClient();
        titleDivider = findViewById(R.id.game_divider);
        titleDivider.setVisibility(View.GONE);
        leftButton = findViewById(R.id.game_left);
        leftButton.setImageResource(R.drawable.common_backbtn_icon);
        rightButton = findViewById(R.id.game_right);
        rightButton.setImageResource(R.drawable.detail_menu_white_selector);
        rightButton.setOnClickListener(this);
        titleBackground = findViewById(R.id.game_bg);
        titleBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The same view serves as the compact title that onScrollChanged shows and hides, and as
        // the holder of the name, icon, download count and download button that bindData fills. It
        // starts hidden.
        titleLayout = findViewById(R.id.page_head_layout_false);
        titleLayout.setVisibility(View.GONE);
        headLayout = findViewById(R.id.page_head_layout_false);
        titleText = headLayout.findViewById(R.id.game_title);
        logoView = headLayout.findViewById(R.id.game_logo);
        downloadCountView = headLayout.findViewById(R.id.game_desc);
        TextView downloadView = headLayout.findViewById(R.id.game_download);
        downloadView.setOnClickListener(this);
    }

    /**
     * The response arrives through the callback, which shows loading on start and a retry error on
     * network failure. On success it stores the content, adopts the server's gameId and calls
     * bindData. A response with an error, or one that arrives while the activity is finishing,
     * shows the response message instead. Tapping the error page calls this again.
     */
    private void loadContent() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("articleId", "" + articleId);
        params.put("gameId",""+gameId);
        if(UserManager.getInstance().isLogin()){
            params.put("uid",UserManager.getInstance().getUser().getUid());
        }

        JsonCallback<DataBean<GameRaidersContent>> callback = new JsonCallback<DataBean<GameRaidersContent>>(){
            @Override
            public void onError(VolleyError error) {
                if (loadView != null) {
                    loadView.showError(AppApplication.getInstance().getString(R.string.neterror_click));
                }
            }

            @Override
            public void onStart() {
                if(loadView != null){
                    loadView.showLoading("");
                }
            }

            @Override
            public void onSuccess(DataBean<GameRaidersContent> dataBean) {
                if(dataBean.noError() && !isFinishing()){
                    gameContent = dataBean.getData();
                    if(gameContent != null && !TextUtils.isEmpty(gameContent.getGameId())){
                        gameId = gameContent.getGameId();
                    }
                    bindData();
                }else{
                    loadView.showError(dataBean.getMsg());
                }
            }
        };
        String url = "http://api.portal.example/game/gameStrategy";
        sendRequest(url, new TypeToken<DataBean<GameRaidersContent>>() {}.getType(), params, callback);
    }

    /**
     * 游戏下载详情
     */
    private void onDownloadClick(){
        // An installed game is launched by package name and action "3" is reported for its id.
        // Otherwise its detail page opens with gameId as parameter1.
        if(gameContent == null) return;
        if(gameContent.isinstall()){
            AppInstallUtils.openApp(GameRaidersVideoActivity.this, gameContent.getPackageName());
            DownloadUploadManager.getInstance().reportGameAction(gameContent.getGameId(), "3");
        }else{
            Intent intent = new Intent(this, GameDetailActivity.class);
            intent.putExtra("parameter1", gameId);
            startActivity(intent);
        }

    }

    /**
     * 根据本地记录更改收藏状态
     */
    private void refreshCollectState() {
        // Runs only for logged-out users who have an article id; their state comes from
        // CollectManager's local record. Logged-in users get their state from the server in
        // bindData.
        if (TextUtils.isEmpty(articleId) || UserManager.getInstance().isLogin()) return;
        if (CollectManager.getInstance().isCollected(articleId)) {
            collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
            collectButton.setTag(true);
        } else {
            collectButton.setImageResource(R.drawable.detail_collect_black_selector);
            collectButton.setTag(false);
        }
    }

    /**
     * 显示举报对话框
     */
    private void showReport() {
        // The dialog is created once and reused. Nothing is shown until content has loaded.
        if (reportDialog == null) {
            reportDialog = new ReportDialog(context);
        }
        if (gameContent != null) {
            reportDialog.showReport(gameContent.getArticleId(), "1", "1");
        }
    }

    /**
     * 添加删除收藏记录
     */
    private void toggleCollect() {
        //收藏状态切换
        if (collectButton == null) {
            ToastUtils2.show(R.drawable.handle_fail, "操作失败");
            return;
        }
        // The button tag is the only state read here. A null tag, which neither bindData nor
        // refreshCollectState has set, counts as not collected. The icon and tag change only when
        // CollectManager reports success, so a failure keeps the previous state.
        Object collectTag = collectButton.getTag();
        if (collectTag != null && (Boolean) collectTag) {
            //当前状态为收藏
            if (CollectManager.getInstance().removeCollect(articleId)) {
                //取消收藏成功
                ToastUtils2.show(R.drawable.infor_pop_collection_cancel, "取消收藏");
                collectButton.setImageResource(R.drawable.detail_collect_black_selector);
                collectButton.setTag(false);
            } else {
                ToastUtils2.show(R.drawable.handle_fail, "操作失败");
            }
        } else {
            //当前状态为未收藏
            //添加收藏
            if (CollectManager.getInstance().addCollect(articleId)) {
                //收藏成功
                ToastUtils2.show(R.drawable.infor_pop_collection_yes, "收藏成功");
                collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectButton.setTag(true);
            } else {
                ToastUtils2.show(R.drawable.handle_fail, "操作失败");
            }
        }
    }

    /**
     * Created on first use and reused on later taps.
     */
    private void showShare() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        shareHelper.show(gameContent, "12");
    }


    private void showMoreMenu() {
        if (moreShareHelper == null) {
            // Created only once. A selection stores the text size in AppConfig and SettingsStore,
            // then reloads the article HTML. That reload fires onPageFinished again, which
            // re-injects the image script while pageLoaded skips the one-time setup.
            SlideSelectView.SelectListener selectListener = new SlideSelectView.SelectListener() {
                @Override
                public void onSelect(int item) {
                    AppConfig.textSize = item;
                    SettingsStore.getInstance().putInt(PrefKeys.TEXT_SIZE, AppConfig.textSize);
                    if (gameContent == null || videoView == null
                            || videoView.webView == null) return;
                    videoView.webView.loadDataWithBaseURL(null, gameContent.getArticleContent(), "text/html", "utf-8", null);
                }
            };
            moreShareHelper = new ShareHelper(this, selectListener);
        }
        moreShareHelper.show(gameContent, "1");
    }

    /**
     * 打开评论输入框
     */
    private void openCommentInput() {
        // Articles whose type is "15" accept no comments. The callback is built once and reused
        // for later inputs.
        if (gameContent != null) {
            if(TextUtils.equals(gameContent.getArticleType(),"15")) return;
            if (commentCallback == null) {
                commentCallback = new CommentCallback() {
                    @Override
                    public void commentSuccess(NewsComment headComment) {
                        if (commentListView != null) {
                            commentListView.addComment(headComment);
                        }
                        if (commentCountView != null) {
                            // The new count comes from the badge's current text, with 0 for empty
                            // or unparsable text. A hidden empty badge therefore shows "1" after
                            // the first comment.
                            int size = NumberUtils.parseInt(commentCountView.getText().toString(),0);
                            commentCountView.setText("" + (size + 1));
                            if (commentCountView.getVisibility() == View.GONE) {
                                commentCountView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void commentStart() {

                    }

                    @Override
                    public void commentFail(VolleyError error) {

                    }
                };
            }
            CommentManager.getInstance().showCommentInput(this, requestTag, articleId, null, commentCallback);
        }
    }

    /**
     * 评论内容滚动
     */
    private void scrollToComments() {
        // Acts as a toggle. A scrollState of 0 moves down to the comments, and any other state
        // moves back to the content.
        if (scrollView == null || videoView == null || gameContent == null || !pageLoaded) return;
        if(TextUtils.equals(gameContent.getArticleType(),"15")) return;
        if (scrollView.scrollState == 0) {
            scrollView.scrollToComment();
        } else {
            scrollView.scrollToContent();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (videoView == null) {
            return;
        }
        // The title threshold is the video's tiny-window top minus 44dp. With a top of 900 px and
        // a density of 3, scrolling past 768 px shows the compact title with dark icons on a solid
        // background, and scrolling above it restores the transparent style. An offset exactly at
        // the threshold changes nothing. The visibility checks limit resource changes to actual
        // crossings.
        if (t > videoView.getVideoTinyTop() - ScreenUtils.dp2px(this, 44)) {
            if (titleLayout.getVisibility() == View.GONE) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if(titleDivider.getVisibility() == View.GONE){
                titleDivider.setVisibility(View.VISIBLE);
                leftButton.setImageResource(R.drawable.common_back_selector);
                rightButton.setImageResource(R.drawable.detail_menu_black_selector);
                titleBackground.setBackgroundColor(getResources().getColor(R.color.common_bg_color_2));
            }
        } else if (t < videoView.getVideoTinyTop() - ScreenUtils.dp2px(this, 44)) {
            if (titleLayout.getVisibility() == View.VISIBLE) {
                titleLayout.setVisibility(View.GONE);
            }
            if(titleDivider.getVisibility() == View.VISIBLE){
                titleDivider.setVisibility(View.GONE);
                leftButton.setImageResource(R.drawable.common_backbtn_icon);
                rightButton.setImageResource(R.drawable.detail_menu_white_selector);
                titleBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
        // The player switches at the tiny-window top itself. Scrolling past it moves the player
        // into a 400×226 px window at the bottom right, raised 45dp. Scrolling back above it posts
        // backPress to leave that window and clears the flag inside the posted runnable.
        if (videoView.videoPlayer != null) {
            videoView.videoPlayer.onParentScroll();
            if (t > videoView.getVideoTinyTop() && !videoFloating) {
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(400, 226);
                layoutParams.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
                layoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(this, 45));
                videoView.videoPlayer.enterTinyWindow(layoutParams);
                videoFloating = true;
            } else if (t < videoView.getVideoTinyTop() && videoFloating) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerController.backPress();
                        videoFloating = false;
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分享回调
        if (data != null) {
            try {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request code 1 with RESULT_OK carries a boolean in parameter1, which is handed to the
        // comment list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (commentListView != null && data != null) {
                commentListView.onCommentResult(data.getBooleanExtra("parameter1", false));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When MainActivity is not in the back stack, this screen finishes and opens MainActivity,
        // so back does not leave the app.
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            ActivityUtils.finishActivity(this);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.error_page:
                loadContent();
                break;
            case R.id.tv_comment:
                openCommentInput();
                StatService.onEvent(this, "038", "新闻底部评论输入框", 1);
                break;
            case R.id.newsDetail_comment_layout:
                scrollToComments();
                StatService.onEvent(this, "039", "新闻底部评论总数按钮", 1);
                break;
            case R.id.load_empty_page:
                openCommentInput();
                break;
            case R.id.iv_share:
                showShare();
                StatService.onEvent(this, "030", "新闻下方分享按钮", 1);
                break;
            case R.id.iv_report:
                showReport();
                break;
            case R.id.iv_collect:
                toggleCollect();
                StatService.onEvent(this, "037", "新闻底部收藏按钮", 1);
                break;
            case R.id.game_download:
                onDownloadClick();
                break;
            case R.id.game_right:
                showMoreMenu();
                StatService.onEvent(this, "030", "新闻右上角更多", 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both assignments happen before super.onCreate, so the ids are set before any view setup.
        // initViews must precede loadContent and refreshCollectState because their callbacks and
        // body touch loadView and collectButton.
        defaultStatusBar = false;
        readIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_raiders_video);
        StatusBarUtil.setColor(this, R.color.common_bg_color_8, R.color.common_bg_color_8);
        StatusBarUtil.setLightMode(this, true);
        initViews();
        loadContent();
        refreshCollectState();
    }

    @Override
    protected void onDestroy() {
        // Releases the comment input and the video view before the base teardown.
        CommentManager.getInstance().release();
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // WebView处理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first, non-repeated back press walks the WebView history. Once it cannot go
            // back, the default handling reaches onBackPressed.
            if (videoView != null && videoView.webView != null && videoView.webView.canGoBack()) {
                videoView.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All video players are released whenever the screen leaves the foreground.
        VideoPlayerController.releaseAllVideos();
    }

}
