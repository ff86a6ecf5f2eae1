/*
 * Shows a game strategy article: reads the article and game ids from the launching intent, fetches
 * the article from the server, and renders it in a web view with a game header, a comment list and
 * a bottom bar for comment, share, collect and report. Control runs from onCreate through
 * initViews, which installs the web view client, to requestData, whose success callback calls
 * bindContent. The page-finished callback then shows the content, loads related data and injects a
 * script that reports image taps back through a JavaScript bridge. The fields content, gameId and
 * pageLoaded are shared by the click handlers, which check them before acting.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.PrefKeys;
import com.app.micaihu.custom.components.downandupload.DownloadUploadManager;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.SlideSelectView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.listivew.CommentListView;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.CollectManager;
import com.app.micaihu.utils.CommentManager;
import com.app.micaihu.utils.ShareHelper;
import com.app.micaihu.videoplayer.VideoPlayerController;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.view.GameDetailNewsView;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.AppInstallUtils;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.statusbar.StatusBarUtil;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class GameRaidersNewsActivity extends BaseActivity implements View.OnClickListener {
    private DetailScrollView scrollView;
    private GameDetailNewsView newsView;
    private CommentListView commentListView;
    private LoadView loadView;
    private TextView commentCountView;
    private TextView shareCountView;
    private ImageView collectView;
    /**
     * Null until a request succeeds; most actions return early or do nothing while it is null.
     */
    private GameRaidersContent content;
    private String articleId;
    /**
     * Starts as the intent value and is replaced by the server's game id when the response has a
     * non-empty one.
     */
    private String gameId;
    /**
     * Becomes true on the first finished page load and stays true, so later reloads skip the
     * one-time setup.
     */
    private boolean pageLoaded;
    private ReportDialog reportDialog;
    private View headLayout;
    /**
     * Both helpers are created on first use and reused after that.
     */
    private ShareHelper shareHelper;//页底导航的分享
    private ShareHelper moreMenuHelper;//页头的更多菜单分享
    private CommentCallback commentCallback;

    /**
     * Exposed to page script under the name imagelistner (see bindContent), so the injected image
     * script can open a tapped image in the full-screen viewer.
     */
    public class ImageJsInterface {
        private Context context;

        public ImageJsInterface(Context context) {
            this.context = context;
        }

        // 非主线程实行，不能更新UI
        @JavascriptInterface
        public void openImage(String img, String index) {
            Intent intent = new Intent();
            // The script builds the list with a trailing comma; String.split drops trailing empty
            // strings, so "a.jpg,b.jpg," gives two entries.
            String[] res = img.split(",");
            ArrayList<String> imageUrlList = new ArrayList<>();
            for (int i = 0; i < res.length; i++) {
                imageUrlList.add(res[i]);
            }
            intent.putStringArrayListExtra("parameter1", imageUrlList);
            // The index arrives as text from the script's myid attribute; a non-numeric value
            // makes Integer.valueOf throw NumberFormatException.
            intent.putExtra("parameter2", Integer.valueOf(index));
            if (content != null) {
                intent.putExtra("title", content.getShareTitle());
            }
            intent.setClass(context, ImageShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, as are the intent parameters, so both are in place when the
        // base class runs its setup.
        defaultStatusBar = false;
        readIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_raiders_news);
        StatusBarUtil.setColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        StatusBarUtil.setLightMode(this, true);
        // Views must exist before requestData, whose callbacks use loadView, and before
        // updateCollectState, which sets collectView.
        initViews();
        requestData();
        // Covers the local collected state for guests; for logged-in users bindContent sets the
        // icon later from the server response.
        updateCollectState();
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent == null) return;
        articleId = intent.getStringExtra("parameter1");
        gameId = intent.getStringExtra("parameter2");
    }


    private void initViews() {
        final View headFunction = findViewById(R.id.page_head_function);
        headFunction.setOnClickListener(this);

        newsView = findViewById(R.id.dnv_newsview);
        newsView.initView();
        newsView.requestTag = requestTag;

        scrollView = findViewById(R.id.psv_psrsolview);
        commentListView = findViewById(R.id.prlv_listview);
        loadView = findViewById(R.id.lv_loadview);
        loadView.setErrorPageClickListener(this);

        View commentIndexTextView = findViewById(R.id.tv_comment);
        commentCountView = findViewById(R.id.tv_commentSum);
        shareCountView = findViewById(R.id.tv_shareSum);
        View commentLayout = findViewById(R.id.newsDetail_comment_layout);

        // 评论输入框占屏幕宽度的 3/7
        commentIndexTextView.getLayoutParams().width = ScreenUtils.getScreenWidth() * 3 / 7;
        // The width was changed on the child's params, so the parent layout is asked to measure
        // and draw again.
        commentLayout.requestLayout();
        commentLayout.invalidate();

        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_report).setOnClickListener(this);
        collectView = findViewById(R.id.iv_collect);
        collectView.setOnClickListener(this);

        commentIndexTextView.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        initWebViewClient();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewClient() {
        if (newsView == null) return;
        CustomWebView webView = newsView.webView;
        // A destroyed web view gets no client, so page callbacks and link handling are never
        // installed for it.
        if (webView == null || webView.getIsDestory()) return;
        webView.setWebViewClient(new NewsWebViewClient());
    }

    private class NewsWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // A page can finish loading after the activity starts finishing; touching views then
            // is skipped.
            if (isFinishing()) return;
            // onPageFinished can fire more than once. The flag keeps setAboutData to the first
            // finished load; scrollToComments also waits for it. Every load (a text size change
            // reloads the page) gets the image script.
            if (!pageLoaded) {
                pageLoaded = true;
                loadView.showContent();
                newsView.setAboutData(gameId);
            }
            injectImageScript();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs shorter than five characters are left to the web view, and so are null or empty
            // ones.
            if (TextUtils.isEmpty(url) || url.length() < 5) return false;
            String urlHead = null;
            try {
                urlHead = url.substring(0, 4);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Only the first four characters are compared, so https links match "http" too. Any
            // other scheme, e.g. "tel:123" giving "tel:", is handed to the system with
            // ACTION_VIEW, and a missing handler is caught.
            if (!TextUtils.isEmpty(urlHead) &&
                    (!urlHead.equals("http") && !urlHead.equals("https") && !urlHead.equals("abou"))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Links beginning "abou" (such as about:blank) are consumed and nothing loads.
            if (urlHead.equals("abou")) return true;
            // Web links never navigate inside the article view; each opens in a separate
            // WebActivity.
            Intent intent = new Intent(GameRaidersNewsActivity.this, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            return true;
        }




        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // On a load error the view steps back in its history before the default handling runs.
            view.goBack();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    // 注入js函数监听
    private void injectImageScript() {
        newsView.webView
                .loadUrl("javascript:(function(){"
                        + "var objs = document.getElementsByTagName(\"img\");"
                        + "var imgurl=''; "
                        + "for(var i=0;i<objs.length;i++)  {"
                        + "imgurl+=objs[i].getAttribute('data-original')+',';"

                        + "objs[i].setAttribute('myid',''+i);"

                        + "objs[i].onclick=function()      {  "
                        + "var myid=this.getAttribute('myid');"

                        + "  window.imagelistner.openImage(imgurl,myid);      }  }"

                        + "})()");
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        // Concatenation with "" turns a null id into the text "null" rather than leaving the
        // parameter out.
        params.put("articleId", "" + articleId);
        params.put("gameId", "" + gameId);
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
        }
        JsonCallback<DataBean<GameRaidersContent>> callback = new JsonCallback<DataBean<GameRaidersContent>>() {

            @Override
            public void onSuccess(DataBean<GameRaidersContent> res) {
                // A response arriving after the activity started finishing, or one carrying an
                // error, goes to the else branch and shows the message instead of binding.
                if (res.noError() && !isFinishing()) {
                    content = res.getData();
                    if (!TextUtils.isEmpty(content.getGameId())) {
                        gameId = content.getGameId();
                    }
                    bindContent();
                } else {
                    loadView.showError(res.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // onError and onStart check loadView for null; the success path uses it directly.
                if (loadView != null)
                    loadView.showError(AppApplication.getInstance().getString(R.string.neterror_click));
            }

            @Override
            public void onStart() {
                if (loadView != null)
                    loadView.showLoading("");
            }
        };

        sendRequest("http://api.example/game/gameStrategy", new TypeToken<DataBean<GameRaidersContent>>() {}.getType(), params, callback);
    }

    private void bindContent() {
        // Any missing piece shows the generic error page, and nothing is bound.
        if (content == null || newsView == null
                || newsView.webView == null) {
            loadView.showError(DataBean.getErrorMsg());
            return;
        }
        //此处添加图片点击监听
        newsView.webView.addJavascriptInterface(new ImageJsInterface(context), "imagelistner");

        newsView.setNewsData(content);
        headLayout = findViewById(R.id.page_head_layout);
        headLayout.setOnClickListener(this);
        ((TextView) headLayout.findViewById(R.id.game_title)).setText(content.getAppName());
        final CustomImageView logoIcon = headLayout.findViewById(R.id.game_logo);
        ImageLoader.getInstance().displayImage(logoIcon, content.getAppIcon());
        ((TextView) headLayout.findViewById(R.id.game_desc)).
                setText(Html.fromHtml("<font color='#FF8200'>" + content.getDownloadNum() + "</font>人下载"));
        headLayout.findViewById(R.id.game_download).setOnClickListener(this);

        // An empty count or "0" leaves the counter untouched, so the setVisibility in
        // commentSuccess decides when it first appears.
        if (!TextUtils.isEmpty(content.getCommentNum())
                && !"0".equals(content.getCommentNum())) {
            commentCountView.setText(content.getCommentNum());
            commentCountView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(content.getShareNum())
                && !"0".equals(content.getShareNum())) {
            shareCountView.setText(content.getShareNum());
            // The share counter only switches to wrap-content sizing once it has a real number to
            // show.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareCountView.getLayoutParams();
            if (layoutParams != null) {
                //转换宽高为包裹内容
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                shareCountView.setLayoutParams(layoutParams);
            }
        }
        //设置点击收藏icon
        if (UserManager.getInstance().isLogin()) {
            if (content.getIsCollect()) {
                collectView.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectView.setTag(true);
            } else {
                collectView.setImageResource(R.drawable.detail_collect_black_selector);
                collectView.setTag(false);
            }
        }

        // Comments load 1200 ms after binding; if the activity is finishing by then the load is
        // skipped. The list's empty view routes taps back to onClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                commentListView.setEmptyViewOnClickListener(GameRaidersNewsActivity.this);
                commentListView.loadComments(GameRaidersNewsActivity.this,
                        content.getArticleId(), requestTag);
            }
        }, 1200l);
    }

    private void downloadGame() {
        if (content == null) return;
        // An installed game is opened directly and action code "3" is reported for it; otherwise
        // the game's detail page opens with gameId.
        if (content.isinstall()) {
            AppInstallUtils.openApp(this, content.getPackageName());
            DownloadUploadManager.getInstance().reportGameAction(content.getGameId(), "3");
        } else {
            Intent intent = new Intent(this, GameDetailActivity.class);
            intent.putExtra("parameter1", gameId);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results go to the share SDK first; its exceptions are caught so the comment result
        // below is still handled.
        if (data != null) {
            try {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request code 1 with RESULT_OK is the comment result; the boolean extra parameter1
        // defaults to false when absent.
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            if (commentListView != null && data != null) {
                commentListView.onCommentResult(
                        data.getBooleanExtra("parameter1", false));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When no MainActivity is in the stack, back finishes this page and starts MainActivity,
        // so the user lands on the main screen instead of leaving the app.
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            super.onBackPressed();
        } else {
            final Intent mainIntent = new Intent(this, MainActivity.class);
            ActivityUtils.finishActivity(this);
            startActivity(mainIntent);
        }
    }


    private void updateCollectState() {
        // Logged-in users return early here; their icon is set in bindContent from the server's
        // isCollect value.
        if (TextUtils.isEmpty(articleId)) return;
        if (UserManager.getInstance().isLogin()) {
            return;
        }
        if (CollectManager.getInstance().isCollected(articleId)) {
            collectView.setImageResource(R.drawable.infor_tabbar_collection_vis);
            collectView.setTag(true);
        } else {
            collectView.setImageResource(R.drawable.detail_collect_black_selector);
            collectView.setTag(false);
        }
    }

    private void showReport() {
        // The dialog is built once and reused; with no content loaded, nothing is shown.
        if (reportDialog == null) {
            reportDialog = new ReportDialog(context);
        }
        if (content != null) {
            reportDialog.showReport(
                    content.getArticleId(), "1", "1");
        }
    }

    private void toggleCollect() {
        if (collectView == null) {
            ToastUtils2.show(R.drawable.handle_fail, "操作失败");
            return;
        }
        // A missing tag counts as not collected, so the first tap on a fresh icon tries to add.
        Object tagObj = collectView.getTag();
        boolean collectStatus = false;
        if (tagObj != null) {
            collectStatus = (boolean) tagObj;
        }
        // Both branches go through CollectManager with the intent's articleId; the icon and tag
        // change only when that call reports success, otherwise a failure toast is shown.
        if (collectStatus) {
            if (CollectManager.getInstance().removeCollect(articleId)) {
                ToastUtils2.show(R.drawable.infor_pop_collection_cancel, "取消收藏");
                collectView.setImageResource(R.drawable.detail_collect_black_selector);
                collectView.setTag(false);
            } else {
                ToastUtils2.show(R.drawable.handle_fail, "操作失败");
            }
            return;
        }
        if (CollectManager.getInstance().addCollect(articleId)) {
            ToastUtils2.show(R.drawable.infor_pop_collection_yes, "收藏成功");
            collectView.setImageResource(R.drawable.infor_tabbar_collection_vis);
            collectView.setTag(true);
        } else {
            ToastUtils2.show(R.drawable.handle_fail, "操作失败");
        }

    }

    private void showShareDialog() {
        if (shareHelper == null) shareHelper = new ShareHelper(this);
        shareHelper.show(content, "12");
    }

    private void showMoreMenu() {
        if (moreMenuHelper == null) {
            // Picking a text size saves the position globally and in preferences, then reloads the
            // stored article HTML. That reload fires onPageFinished again; since pageLoaded is
            // already true only the image script is re-injected.
            SlideSelectView.SelectListener selectListener = new SlideSelectView.SelectListener() {
                @Override
                public void onSelect(int position) {
                    AppConfig.textSize = position;
                    SettingsStore.getInstance().putInt(PrefKeys.TEXT_SIZE, AppConfig.textSize);
                    // The listener reads the field content when it runs, so a menu created earlier
                    // still reloads the current article.
                    if (content == null || newsView == null || newsView.webView == null)
                        return;
                    newsView.webView.loadDataWithBaseURL(null,
                            content.getArticleContent(), "text/html", "utf-8", null);
                }
            };
            moreMenuHelper = new ShareHelper(this, selectListener);
        }
        moreMenuHelper.show(content, "1");
    }

    private void showCommentInput() {
        // Article type "15" has no commenting, and input is refused until content has loaded.
        if (content == null || TextUtils.equals(content.getArticleType(), "15")) {
            return;
        }
        // One callback is built on first use and shared by later comment inputs.
        if (commentCallback == null) {
            commentCallback = new CommentCallback() {
                @Override
                public void commentSuccess(NewsComment data) {
                    if(commentListView != null){
                        commentListView.addComment(data);
                    }
                    if(commentCountView != null){
                        // The counter text is parsed with 0 as fallback: an empty counter becomes
                        // "1", "12" becomes "13".
                        int count = NumberUtils.parseInt(commentCountView.getText().toString(),0);
                        commentCountView.setText((count+1)+"");
                        if(commentCountView.getVisibility() == View.GONE){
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

    private void scrollToComments() {
        // Scrolling waits for the first page load, since the comment position depends on the
        // rendered article.
        if (scrollView == null || newsView == null
                || content == null || !pageLoaded) return;

        if (TextUtils.equals(content.getArticleType(), "15")) {
            return;
        }

        // Acts as a toggle: scroll state 0 jumps to the comments, any other state returns to the
        // article.
        if (scrollView.scrollState == 0) {
            scrollView.scrollToComment();
        } else {
            scrollView.scrollToContent();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's own history; only with no history left, or with no web
        // view, does the activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (newsView == null || newsView.webView == null) return super.onKeyDown(keyCode, event);
            if (newsView.webView.canGoBack()) {
                newsView.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.page_head_function:
                showMoreMenu();
                StatService.onEvent(this, "030", "新闻右上角更多", 1);
                break;
            // This id is the comment list's empty view, set in bindContent, so tapping an empty
            // list opens comment input.
            case R.id.load_empty_page:
                showCommentInput();
                break;
            case R.id.newsDetail_comment_layout:
                scrollToComments();
                StatService.onEvent(this, "039", "新闻底部评论总数按钮", 1);
                break;
            case R.id.tv_comment:
                showCommentInput();
                StatService.onEvent(this, "038", "新闻底部评论输入框", 1);
                break;
            case R.id.iv_share:
                showShareDialog();
                StatService.onEvent(this, "030", "新闻下方分享按钮", 1);
                break;
            case R.id.iv_report:
                showReport();
                break;
            case R.id.iv_collect:
                toggleCollect();
                StatService.onEvent(this, "037", "新闻底部收藏按钮", 1);
                break;
            // The error page belongs to loadView (listener set in initViews); tapping it repeats
            // the whole request.
            case R.id.error_page:
                requestData();
                break;
            case R.id.game_download:
                downloadGame();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Shared comment input and the news view are released before the base class tears down.
        CommentManager.getInstance().release();
        if (newsView != null) {
            newsView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing video is paused whenever the page leaves the foreground.
        VideoPlayerController.pauseAll();
    }
}
