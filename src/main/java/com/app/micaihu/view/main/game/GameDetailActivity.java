/*
 * Shows one game's detail page and keeps its video, title bar and comments in step with scrolling.
 * launch stores the state of a video that is already playing in static fields and starts the
 * screen with the article id and source type. onCreate reads those extras, builds the views and
 * requests the game detail; on success the content is bound to the header, the description view
 * and its player, and then the comment list is loaded. Scrolling from either the outer scroll view
 * or the description view goes to handleScroll, which restyles the title bar and moves a playing
 * video into or out of a tiny window. The page's web view gets a script that reports image taps to
 * ImageJsInterface, and a NewsComment posted on EventBus is added to the list and triggers a score
 * refresh.
 */
package com.app.micaihu.view.main.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.game.GameContent;
import com.app.micaihu.bean.game.GameScoreBean;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.TrackingEvents;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.ShareHelper;
import com.app.micaihu.videoplayer.JCVideoPlayerGame;
import com.app.micaihu.videoplayer.VideoPlayerController;
import com.app.micaihu.videoplayer.VideoPlayerHolder;
import com.app.micaihu.videoplayer.VideoPlayerUtils;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.view.GameCommentListView;
import com.app.micaihu.view.main.game.view.GameDescView;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoadHelper;
import com.app.widget.LoadView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class GameDetailActivity extends BaseActivity implements View.OnClickListener, DialogManager.ConfirmListener, GameDescView.OnViewScrollListener, DetailScrollView.ScrollListener {
    private String articleId;
    private String sourceType;
    private String serialId;
    private LoadView loadView;
    private DetailScrollView scrollView;
    private GameDescView descView;
    LoadingView loadingView;
    private GameCommentListView commentListView;
    private LinearLayout authorLayout;
    private ImageView leftButton;
    private TextView titleText;
    private View divider;
    private ImageView rightButton;
    private CustomImageView gameIcon;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private TextView shareButton, commentButton;
    private View titleBackground;
    private LinearLayout bottomContainer;
    private LoadingView bottomLoadingView;
    private LinearLayout commentLayout;
    private TextView goCommentText;
    private RatingBarView ratingBar;
    private boolean videoInTinyWindow = false;
    /**
     * Static hand-off from launch to setupVideoPlayer, because the Intent carries only the ids. A
     * screen state above 0 makes setupVideoPlayer resume the shared player with pendingUrl and
     * pendingArgs; onDestroy resets the state to -1.
     */
    private static String pendingUrl = null;
    private static int pendingScreenState = -1;
    private static Object[] pendingArgs = null;
    private GameContent gameContent;
    private ShareHelper shareHelper;
    /**
     * Set by the first onPageFinished, so the image script is injected and the comment list is
     * revealed only once, even if the web view reports several finished loads.
     */
    private boolean pageLoaded;

    /**
     * Stores the video state in the static fields before the activity starts, so the opened screen
     * can continue the player in that state.
     */
    public static void launch(Context mContext, String articleId, String sourceType, int screenState, String url, Object... args) {
        pendingUrl = url;
        pendingArgs = args;
        pendingScreenState = screenState;
        Intent i = new Intent(mContext, GameDetailActivity.class);
        // These keys are the ones readIntentParams reads back into articleId and sourceType.
        i.putExtra("parameter1", articleId);
        i.putExtra("parameter2", sourceType);
        mContext.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read first, so articleId and sourceType are already set when requestData
        // builds its parameters at the end of onCreate.
        readIntentParams();
        backgroundColorRes = R.color.common_bg_color_8;
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_game_detail);
        immersive = true;
        // Registration lets onEventMainThread receive posted NewsComment events; onDestroy
        // unregisters after super.onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        //停止正在播放的视频
        VideoPlayerController.releaseAllVideos();
        //请求数据
        requestData();
    }

    @Override
    protected void onDestroy() {
        DialogManager.getInstance().dismissAll();
        // Puts the static screen state back to -1, the value setupVideoPlayer treats as "start the
        // content video fresh".
        pendingScreenState = -1;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every player is released whenever the page leaves the foreground, so playback does not
        // carry on behind another screen.
        VideoPlayerController.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindGameContent() {
        // A successful response with null data ends here, showing the generic error message;
        // requestData then skips loading comments for the same null.
        if (gameContent == null) {
            loadView.showError(DataBean.getErrorMsg());
            return;
        }

        // Both loading views carry the game content and a page label as tags, set on each
        // successful load.
        loadingView.setTag(gameContent);
        loadingView.setTag(R.id.tag_four, "游戏详情");
        setupVideoPlayer();
        showTitleBar(false);
        ImageLoadHelper.getInstance().loadImage(gameIcon, gameContent.getAppIcon());
        titleText.setText(gameContent.getArticleTitle());
        loadView.showContent();
        bindDescView();
    }

    private void setupVideoPlayer() {
        // Three paths. With autoplay off, the content video is only set up. With autoplay on and a
        // pending state of 0 or below, the content video is set up and started. With a positive
        // state, for example 3 from launch, the shared player is reattached using the URL and args
        // from launch, its UI state is restored and the shared media player resumes.
        if (descView != null && descView.getJcVideoplayer() != null && gameContent != null) {
            ShareBean shareBean = new ShareBean();
            shareBean.setArticleId(gameContent.getArticleId());
            descView.getJcVideoplayer().setShareBean(shareBean);
            if (AppConfig.autoPlayVideo) {
                if (pendingScreenState <= 0) {
                    descView.getJcVideoplayer().setUp(gameContent.getVideoCurl(), 0, gameContent.getArticleTitle(), gameContent.getPlotImg());
                    descView.getJcVideoplayer().startVideo();
                } else {
                    descView.getJcVideoplayer().setVisibility(View.VISIBLE);
                    descView.getJcVideoplayer().setUp(pendingUrl, 0, pendingArgs);
                    descView.getJcVideoplayer().setUiWitStateAndScreen(pendingScreenState);
                    descView.getJcVideoplayer().attachTextureView();
                    VideoPlayerUtils.setCurrentPlayer(descView.getJcVideoplayer());
                    try {
                        // The shared media player may be in a state that rejects start; the
                        // exception is logged and the page stays usable without resumed playback.
                        VideoPlayerHolder.instance().mediaPlayer.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                descView.getJcVideoplayer().setUp(gameContent.getVideoCurl(), 0, gameContent.getArticleTitle(), gameContent.getPlotImg());
            }
        }
    }

    private void bindDescView() {
        // The name imagelistner must match window.imagelistner in the script that
        // injectImageScript adds after the page finishes loading.
        descView.getCwvContentWebview().addJavascriptInterface(new ImageJsInterface(context), "imagelistner");
        bottomLoadingView.setTag(gameContent);
        bottomLoadingView.setTag(R.id.tag_four, "游戏详情");
        //将相关数据放入视图
        descView.setGameContentData(gameContent);
        //监听视图的滚动
        descView.setOnViewScrollListener(this);
        descView.setAboutStretegyData(gameContent.getStrategyList());
        descView.setAboutGameList(gameContent.getRelatedGame());
        if (ratingBar != null) {
            // The star value arrives as a string and is parsed with 0 passed as the fallback.
            ratingBar.setStar(NumberUtils.parseFloat(gameContent.getLatestStar(), 0F));
        }
    }

    private void requestGameScore() {
        // Runs after a comment is posted. It refetches the grade score and the per-star counts,
        // writes them into gameContent, then refreshes the score view and the rating bar; errors
        // are ignored, so the previous score stays on screen.
        if (gameContent == null) return;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("articleId", gameContent.getArticleId());
        JsonCallback<DataBean<GameScoreBean>> gameScoreCallback = new JsonCallback<DataBean<GameScoreBean>>() {

            @Override
            public void onSuccess(DataBean<GameScoreBean> response) {
                if (response.noError()) {
                    GameScoreBean scoreBean = response.getData();
                    String gradeScore = scoreBean.getGradeScore();
                    String perStarNum = scoreBean.getPerStartNum();

                    gameContent.setGradeScore(gradeScore);
                    gameContent.setPerStartNum(perStarNum);
                    if (descView != null) {
                        descView.refreshScore();
                    }
                    if (ratingBar != null) {
                        // getLatestStar already holds the star of the new comment, set in
                        // onEventMainThread before this request.
                        ratingBar.setStar(NumberUtils.parseFloat(gameContent.getLatestStar(), 0F));
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(VolleyError e) {
            }
        };
        TypeToken<DataBean<GameScoreBean>> typeToken = new TypeToken<DataBean<GameScoreBean>>() {
        };
        sendRequest("http://api.gameapp.example/game/gradeScale", typeToken.getType(), maps, gameScoreCallback);
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        // Without an Intent the ids stay null and requestData still sends a request.
        if (intent == null) return;
        articleId = intent.getStringExtra("parameter1");
        sourceType = intent.getStringExtra("parameter2");
        serialId = intent.getStringExtra("serialId");
    }

    //显示分享的dialog
    private void showShareDialog() {
        // The helper is created once and reused for every share dialog; nothing is shown until the
        // content has loaded.
        if(shareHelper == null){
            shareHelper = new ShareHelper(this);
        }
        if (gameContent != null) {
            shareHelper.show(gameContent, "15");
        }
    }

    private void initViews() {
        loadingView = findViewById(R.id.gameLoading);
        shareButton = findViewById(R.id.tvShare);
        commentButton = findViewById(R.id.tvComment);
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        scrollView = findViewById(R.id.psv_psrsolview);
        descView = findViewById(R.id.gdv_game_content);
        // descView must be initialised before its web view is used below and before
        // initWebViewClient attaches the page client.
        descView.initViews();
        descView.setActivity(this);
        descView.getCwvContentWebview().setFocusable(false);
        commentListView = findViewById(R.id.prlv_listview);
        loadView = findViewById(R.id.lv_laodview);
        bottomContainer = findViewById(R.id.ll_btn_container_gone);
        bottomLoadingView = findViewById(R.id.btn_opration_gone);
        bottomLoadingView.setEventData(TrackingEvents.INSTANCE.getGameDetail());
        goCommentText = findViewById(R.id.tv_gocomment_gone);
        commentLayout = findViewById(R.id.btn_comment_gone);
        ratingBar = findViewById(R.id.rb_comment_scroe_gone);
        // Taps on the bottom comment bar go to descView's own click handler, not to this
        // activity's onClick.
        commentLayout.setOnClickListener(descView);
        goCommentText.setText(AppApplication.getInstance().getString(R.string.game_go_comment));
        divider = findViewById(R.id.game_divider);
        // The title bar starts in its transparent style, with no divider, white icons and a clear
        // background; updateTitleBar(false) restores exactly this look.
        divider.setVisibility(View.GONE);
        leftButton = findViewById(R.id.game_left);
        leftButton.setImageResource(R.drawable.common_backbtn_icon);
        rightButton = findViewById(R.id.game_right);
        rightButton.setImageResource(R.drawable.detail_menu_white_selector);
        rightButton.setOnClickListener(this);
        titleBackground = findViewById(R.id.game_bg);
        titleBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
        gameIcon = findViewById(R.id.page_head_usericon);
        titleText = findViewById(R.id.page_head_author);
        authorLayout = findViewById(R.id.page_head_author_layout);
        // A tap on the error page reaches onClick as error_page and retries requestData.
        loadView.setErrorPageClickListener(this);
        initWebViewClient();
        findViewById(R.id.ll_head_click).setOnClickListener(this);
        scrollView.setOnScrollListener(this);
    }

    private void updateTitleBar(boolean state) {
        // true switches to the solid style and slides the author layout in from above; false
        // reverses this. The early returns make repeated calls with the same state do nothing,
        // which matters because handleScroll calls this on every scroll event.
        if (state) {
            if (authorLayout.getVisibility() == View.VISIBLE) return;
            divider.setVisibility(View.VISIBLE);
            leftButton.setImageResource(R.drawable.common_back_selector);
            rightButton.setImageResource(R.drawable.detail_menu_black_selector);
            titleBackground.setBackgroundColor(getResources().getColor(R.color.common_bg_color_2));
            if (authorLayout.getVisibility() == View.GONE) {
                if (showAnimation == null) {
                    // The Y offset runs from -1 to 0 of the view's own height, so the layout
                    // starts one full height above its place and slides into it over 300 ms;
                    // fillAfter keeps the end position.
                    showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
                    showAnimation.setDuration(300);
                    showAnimation.setFillAfter(true);
                }
                authorLayout.startAnimation(showAnimation);
                authorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (authorLayout.getVisibility() == View.GONE) return;
            divider.setVisibility(View.GONE);
            leftButton.setImageResource(R.drawable.common_backbtn_icon);
            rightButton.setImageResource(R.drawable.detail_menu_white_selector);
            titleBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (authorLayout.getVisibility() == View.VISIBLE) {
                if (hideAnimation == null) {
                    // The mirror of the show animation: from 0 to -1 of its own height, ending one
                    // height above its place.
                    hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f);
                    hideAnimation.setDuration(300);
                    hideAnimation.setFillAfter(true);
                }
                authorLayout.startAnimation(hideAnimation);
                authorLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each action has two sources: sharing comes from the bottom button or the menu icon, and
        // the comment screen from the bottom button or the comment list's empty page, whose click
        // listener loadComments sets.
        if (v == null) return;
        switch (v.getId()) {
            case R.id.error_page:
                requestData();
                break;
            case R.id.tvShare:
            case R.id.game_right:
                showShareDialog();
                break;
            case R.id.load_empty_page:
            case R.id.tvComment:
                if(gameContent != null){
                    Intent intent = new Intent(GameDetailActivity.this,GameCommentActivity.class);
                    // The comment screen gets the article id under parameter1; nothing opens
                    // before the content has loaded.
                    intent.putExtra("parameter1",gameContent.getArticleId());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

     //当屏幕方向改变时调用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            // Both orientations keep the web view unfocusable, as initViews sets it.
            descView.getCwvContentWebview().setFocusable(false);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            descView.getCwvContentWebview().setFocusable(false);
        }

    }


    public void onEventMainThread(NewsComment newsComment) {
        // EventBus calls this on the main thread for each posted NewsComment. The comment is added
        // at once and its star becomes the latest star before the score refetch, so the rating bar
        // shows the new star even if the refetch fails.
        if (newsComment != null) {
            if (commentListView != null) {
                commentListView.addComment(newsComment);
            }
            if(gameContent != null){
                gameContent.setLatestStar(newsComment.getStar());
            }
            requestGameScore();
        }
    }

    private void requestData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Appending "" turns a null id into the text "null" instead of leaving the key out.
        paramsMap.put("articleId", articleId + "");
        paramsMap.put("sourceType", sourceType + "");
        // The uid is sent only for a logged-in user.
        if (UserManager.getInstance().isLogin()) {
            paramsMap.put("uid", UserManager.getInstance().getUser().getUid());
        }
        JsonCallback<DataBean<GameContent>> requestCallBack = new JsonCallback<DataBean<GameContent>>() {
            @Override
            public void onError(VolleyError volleyError) {
                if (loadView != null) {
                    loadView.showError(AppApplication.getInstance().getString(R.string.neterror_click));
                } else {
                    ToastUtils2.showShort("服务器连接失败,请稍候再试");
                }
            }

            @Override
            public void onStart() {
                if (loadView != null) {
                    loadView.showLoading(null);
                }
            }

            @Override
            public void onSuccess(DataBean<GameContent> t) {
                // When the server reports an error, its message is shown in the load view and
                // gameContent keeps its old value.
                if (t.noError()) {
                    gameContent = t.getData();
                    bindGameContent();
                    if (gameContent != null) {
                        loadComments(gameContent);
                    }
                } else {
                    loadView.showError(t.getMsg());
                }

            }
        };
        TypeToken<DataBean<GameContent>> token = new TypeToken<DataBean<GameContent>>() {
        };
        sendRequest("http://api.gameapp.example/news/gameDetail", token.getType(), paramsMap, requestCallBack);
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first and consumes it when it has something to
        // undo. Otherwise, if MainActivity is not in the stack, this screen finishes and starts
        // MainActivity, so back always leads to the main screen.
        if (VideoPlayerController.backPress()) return;
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            ActivityUtils.finishActivity(this);
            this.startActivity(intent);
        }
    }

    private void loadComments(GameContent gameContent) {
        if (gameContent != null) {
            commentListView.setEmptyViewOnClickListener(this);
            // The request tag is passed with the comment request.
            commentListView.loadComments(this, gameContent.getArticleId(), requestTag);
        } else {
            scrollView.setScrollSecondView(true);
        }
    }

    /**
     * Gives descView and other callers access to the outer scroll view.
     */
    public DetailScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public void onViewScrolled(int l, int t, int oldl, int oldt) {
        // This callback, from descView, drives handleScroll only while the content view is not
        // GONE; onScrollChanged covers the GONE case, so one source acts at a time. The threshold
        // is the sticky top minus 44dp: with a sticky top of 800px and a density of 3, it is 800 -
        // 132 = 668, so t = 700 gives the solid title bar.
        if (descView != null && descView.getContent() != null && descView.getContent().getVisibility() != View.GONE) {
            handleScroll(t, descView.getStickyTop() - ScreenUtils.dp2px(this, 44));
        }
    }

    public void handleScroll(int t, int top) {
        if (descView != null && gameContent != null) {
            // Nothing happens until both the description view and the content exist.
            if (t > top) {
                updateTitleBar(true);
            } else {
                updateTitleBar(false);
            }
            // The tiny-window behaviour is skipped on API 17 only.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
                //视频的上滑效果
                if (descView.getJcVideoplayer() != null && descView.getJcVideoplayer().isCurrentPlayer() && descView.getJcVideoplayer().currentState != JCVideoPlayerGame.STATE_PAUSE) {
                    // videoInTinyWindow makes each crossing act once: the video shrinks when t
                    // passes the tiny-window top and returns when t falls back below it. A paused
                    // player, or one that is not the current player, is left alone.
                    if (t > descView.getVideoTinyTop() && !videoInTinyWindow) {
                        descView.getJcVideoplayer().enterTinyWindow(null);
                        videoInTinyWindow = true;
                    } else if (t < descView.getVideoTinyTop() && videoInTinyWindow) {
                        // The return from the tiny window is posted to run after the current
                        // scroll callback, and the flag is cleared only when the posted task runs.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                VideoPlayerController.backPress();
                                videoInTinyWindow = false;
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (descView != null && descView.getContent() != null && descView.getContent().getVisibility() == View.GONE) {
            handleScroll(t, descView.getStickyTop() - ScreenUtils.dp2px(this, 44));

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewClient() {
        // Does nothing if the web view is missing or already destroyed.
        if (descView == null || descView.getCwvContentWebview() == null || descView.getCwvContentWebview().getIsDestory()) {
            return;
        }
        descView.getCwvContentWebview().setWebViewClient(new DetailWebViewClient());
    }

    private void injectImageScript() {
        if (descView.getCwvContentWebview() == null) return;
        // The script joins every img's data-original value, each followed by a comma, numbers each
        // img in a myid attribute, and on a tap sends the whole list with that index to openImage.
        // Example: images a and b give "a,b," and tapping b sends "1".
        descView.getCwvContentWebview().loadUrl(("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" +
                "var imgurl=''; for(var i=0;i<objs.length;i++)  " +
                "{imgurl+=objs[i].getAttribute('data-original')+',';" +
                "objs[i].setAttribute('myid',''+i);" +
                "objs[i].onclick=function()      " +
                "{  var myid=this.getAttribute('myid');  " +
                "window.imagelistner.openImage(imgurl,myid);      " +
                "}  }" +
                "})()"));
    }

    /**
     * webviewclient
     */
    private class DetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty URLs and URLs under 5 characters are left to the web view by returning false.
            if (TextUtils.isEmpty(url) || url.length() < 5) {
                return false;
            }
            String urlBody = null;
            try {
                // Only the first four characters are compared, so "https" links also match "http".
                urlBody = url.substring(0, 4);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // web links stay in the page, other schemes go to the system
            if (TextUtils.isEmpty(urlBody) || urlBody.equals("http") || urlBody.equals("https")) {
                // Web links load in this same view and return true, since the view already handles
                // them.
                view.loadUrl(url);
                return true;
            } else {
                // Any other scheme goes to the system as a browsable VIEW intent; if nothing can
                // open it, the exception is logged and the URL is still consumed.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // isFinishing stops the script from being injected while the activity is closing.
            if (!pageLoaded && !isFinishing()) {
                pageLoaded = true;
                injectImageScript();
                if (commentListView != null) {
                    commentListView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    /**
     * JS调用android的方法
     */
    public class ImageJsInterface {
        private Context context;

        public ImageJsInterface(Context context) {
            this.context = context;
        }

        //不要删除，否则会引起webview图片的js事件绑定失败
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void openImage(String img, String position) {
            Intent intent = new Intent();
            // String.split drops trailing empty strings, so the comma that ends the script's list
            // adds no empty entry: "a,b," gives [a, b].
            String[] imgarr = img.split(",");
            ArrayList<String> urlsList = new ArrayList<>();
            for (String anImgarr : imgarr) {
                urlsList.add(anImgarr);
            }
            intent.putStringArrayListExtra("parameter1", urlsList);
            // The position arrives as text and is parsed into the index that ImageShowActivity
            // opens first.
            intent.putExtra("parameter2", Integer.valueOf(position));
            if (gameContent != null) {
                intent.putExtra("title", gameContent.getArticleTitle());
            }
            intent.setClass(context, ImageShowActivity.class);
            // The activity is started through the stored context with the NEW_TASK flag set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
        }
    }
    @Override
    public void onCancel() {}
    @Override
    public void onConfirm() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                // Share results go to UMShareAPI only when the result carries data; exceptions
                // from it are logged.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
