/*
 * Shows one article or commodity detail page. The id and source type come from the launching
 * intent, the detail JSON is fetched over the network, and bindNewsData fills a web-view-based
 * DetailNewsView, the author bar, the counters and the collect button, then loads comments after a
 * delay. DetailWebViewClient takes over once the HTML finishes. It injects a script that routes
 * image taps to ImageJsInterface, reveals the content, and schedules the one-time guides. A single
 * onClick dispatches every toolbar, guide and error-page tap by view id. resetActivity reruns the
 * same setup sequence as onCreate after clearing cached helpers, so both paths must stay in step.
 */
package com.app.micaihu.view.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.news.NewsContent;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.AppPaths;
import com.app.micaihu.tracking.PrefKeys;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.SlideSelectView;
import com.app.micaihu.custom.view.dataview.DetailNewsView;
import com.app.micaihu.custom.view.dialog.ReportDialog;
import com.app.micaihu.custom.view.listivew.CommentListView;
import com.app.micaihu.callback.ActionCallback;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.CollectManager;
import com.app.micaihu.utils.CommentManager;
import com.app.micaihu.utils.ShareHelper;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.newsdetail.ImageExecutorSupplier;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.newsdetail.view.DetailScrollView;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.common.statusbar.StatusBarUtil;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.CloseUtils;
import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered as the click listener for many views, including the error page, the guide overlays,
 * the toolbar icons and the author bar, so any new clickable view must get a matching case in
 * onClick.
 */
public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the detail request succeeds, which is why nearly every handler checks it before
     * use.
     */
    private NewsContent newsContent;
    private LoadView loadView;
    private String articleId;
    private String sourceType;
    private DetailScrollView scrollView;
    private DetailNewsView detailView;
    private CommentListView commentListView;

    /**
     * The comment counter's text doubles as the running count that commentSuccess increments.
     */
    private TextView commentCountView, shareCountView;
    /**
     * Looked up only for article types "1" and "17" in bindNewsData. While it stays null,
     * onScrollUpdate does nothing.
     */
    private View authorLayout;

    /**
     * Lazily created and cached. resetActivity nulls them so that they are rebuilt against the new
     * layout.
     */
    private ShareHelper shareHelper, selectHelper;
    private ReportDialog reportDialog;
    private ImageExecutorSupplier imageExecutor = new ImageExecutorSupplier(8);
    /**
     * Static, so once a guide is shown or skipped it stays off for every later instance in the
     * same process, on top of the persisted preference flags.
     */
    public static boolean showGuide = true;
    public static boolean showCommentGuide = true;
    private Animation showAnimation, hideAnimation;
    private ImageView collectButton;
    private CommentCallback commentCallback;
    /**
     * Set on the first onPageFinished so that later reloads, such as after a text-size change,
     * only re-inject the script. scrollToComment refuses to act until it is true.
     */
    private boolean pageLoaded;

    /**
     * Entry point after a successful fetch, and also the error path when the content or web view
     * is missing. Order matters here: the JavaScript bridge is registered before setNewsData loads
     * the HTML, so the injected script can reach "imagelistner" on the first page load.
     */
    private void bindNewsData() {
        if (newsContent != null && detailView != null && detailView.webView != null) {
            detailView.webView.addJavascriptInterface(new ImageJsInterface(context), "imagelistner");
            detailView.setNewsData(newsContent);
            // Only these two article types get the author bar and the comment and share counters.
            // Other types leave authorLayout null and the counters untouched.
            if (TextUtils.equals(newsContent.getArticleType(), "1") || TextUtils.equals(newsContent.getArticleType(), "17")) {
                authorLayout = findViewById(R.id.page_head_author_layout);
                authorLayout.setOnClickListener(this);
                TextView author = authorLayout.findViewById(R.id.page_head_author);
                author.setText(newsContent.getAuthorName());
                CustomImageView headIcon = authorLayout.findViewById(R.id.page_head_usericon);
                ImageLoader.getInstance().displayImage(headIcon, newsContent.getAuthorHeadPic());

                // A count is shown only when it is non-empty and not the literal "0". For example,
                // "12" becomes visible, while "" or "0" leaves the view at its layout default.
                if (!TextUtils.isEmpty(newsContent.getCommentNum()) && !"0".equals(newsContent.getCommentNum())) {
                    commentCountView.setText(newsContent.getCommentNum());
                    commentCountView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(newsContent.getShareNum()) && !"0".equals(newsContent.getShareNum())) {
                    shareCountView.setText(newsContent.getShareNum());
                    // Resizes the share counter to wrap its text once there is a number to show.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shareCountView.getLayoutParams();
                    if (lp != null) {
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        shareCountView.setLayoutParams(lp);
                    }
                }
            }
            // When logged in, the server's isCollect flag decides the icon. refreshCollectState
            // covers the logged-out case from local storage. The Boolean tag holds the state that
            // toggleCollect reads back.
            if (UserManager.getInstance().isLogin()) {
                if (newsContent.getIsCollect()) {
                    collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
                    collectButton.setTag(true);
                } else {
                    collectButton.setImageResource(R.drawable.detail_collect_black_selector);
                    collectButton.setTag(false);
                }
            }
            // Forwards the detail view's vertical offset so the author bar can slide in or out as
            // the article scrolls.
            detailView.setScrollCallback(new DetailNewsView.ScrollCallback() {
                @Override
                public void scroll(int l, int t, int oldl, int oldt) {
                    onScrollUpdate(t);
                }
            });
            if (newsContent != null)
                detailView.showRecommend(newsContent.getAboutList(), newsContent.getAdList(), newsContent.getTopAdInfo(), this);
            // Comments load 1200 ms later on the main thread. The isFinishing check stops the load
            // if the user has already left the page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    if (newsContent != null) {
                        commentListView.setEmptyViewOnClickListener(CommodityDetailActivity.this);
                        commentListView.loadComments(CommodityDetailActivity.this, newsContent.getArticleId(), requestTag);
                    }
                }
            }, 1200);
        } else {
            // Reached when the content is null or the detail view or web view is missing, so the
            // loading view shows the global error message instead of a blank page.
            loadView.showError(DataBean.getErrorMsg());
        }
    }


    /**
     * 注入js函数监听
     */
    private void injectImageClickScript() {
        // Skips the work once the custom web view reports it has been destroyed, since
        // onPageFinished can still fire late.
        if (detailView.webView.getIsDestory()) {
            return;
        }
        try {
            // The script joins every img's data-original attribute into one comma-separated
            // string, each entry followed by a comma. It stamps each image with its position as
            // myid, and on tap passes the whole string plus that index to the bridge registered in
            // bindNewsData. Running it on each page finish rebinds handlers after the HTML is
            // reloaded.
            detailView.webView.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\");" +
                    "var imgurl=''; " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{" +
                    "imgurl+=objs[i].getAttribute('data-original')+',';" +
                    "objs[i].setAttribute('myid',''+i);" +
                    "objs[i].onclick=function()     " +
                    " {  " +
                    "var myid=this.getAttribute('myid');" +
                    "  window.imagelistner.openImage(imgurl,myid);     " +
                    " }  " +
                    "}" +
                    "})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The client is attached only to a live web view. It is installed from initViews, before the
     * content arrives, so the first onPageFinished is caught.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebViewClient() {
        if (detailView != null && detailView.webView != null && !detailView.webView.getIsDestory()) {
            detailView.webView.setWebViewClient(new DetailWebViewClient());
        }
    }


    /**
     * Reads the article id and source type from the "parameter1" and "parameter2" extras. Both
     * stay null if the intent or the extras are absent, and loadNewsDetail then sends them as the
     * text "null".
     */
    private void readIntentParams() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        articleId = intent.getStringExtra("parameter1");
        sourceType = intent.getStringExtra("parameter2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, together with the intent fields, so the base class sees these
        // values while its own onCreate runs.
        defaultStatusBar = false;
        readIntentParams();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commoditydetail);
        StatusBarUtil.setColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        StatusBarUtil.setLightMode(this, true);
        initViews();
        loadNewsDetail();
        // Runs right after the request is sent, so a logged-out user sees the locally stored
        // collect state before any response arrives.
        refreshCollectState();
    }

    /**
     * Also called from resetActivity after setContentView, so every lookup here must tolerate a
     * freshly inflated layout.
     */
    private void initViews() {
        scrollView = findViewById(R.id.psv_psrsolview);
        detailView = findViewById(R.id.cdv_detail);
        detailView.bindActivity(this);
        detailView.requestTag = requestTag;
        commentListView = findViewById(R.id.prlv_listview);
        loadView = findViewById(R.id.lv_loadview);
        loadView.setErrorPageClickListener(this);
        View commentTextView = findViewById(R.id.tv_comment);
        commentCountView = findViewById(R.id.tv_commentSum);
        shareCountView = findViewById(R.id.tv_shareSum);
        View commentLayout = findViewById(R.id.newsDetail_comment_layout);
        // Sizes the comment input to three-sevenths of the screen width, for example 1080 * 3 / 7
        // = 462 px. The parent layout is then asked to re-measure.
        commentTextView.getLayoutParams().width = ScreenUtils.getScreenWidth() * 3 / 7;
        commentLayout.requestLayout();
        commentLayout.invalidate();
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_report).setOnClickListener(this);
        collectButton = findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(this);
        commentTextView.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        findViewById(R.id.page_head_function).setOnClickListener(this);//更多
        setupWebViewClient();
    }

    /**
     * The error page click calls this again, so a retry repeats the whole request, and success
     * leads into bindNewsData. The uid is added only for logged-in users, which lets the server
     * fill in per-user fields such as isCollect.
     */
    private void loadNewsDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("articleId", "" + articleId);
        params.put("sourceType", "" + sourceType);
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
        }
        JsonCallback callback = new JsonCallback<DataBean<NewsContent>>() {

            @Override
            public void onError(VolleyError error) {
                if (loadView != null) {
                    loadView.showError(AppApplication.getInstance().getString(R.string.neterror_click));
                }
            }

            @Override
            public void onStart() {
                if (loadView != null) {
                    loadView.showLoading("");
                }
            }

            @Override
            public void onSuccess(DataBean<NewsContent> bean) {

                // A failed bean and an activity already finishing both end on the error view, and
                // neither content nor binding is applied.
                if ((!bean.noError()) || isFinishing()) {
                    CommodityDetailActivity.this.loadView.showError(bean.getMsg());
                    return;
                }
                CommodityDetailActivity.this.newsContent = bean.getData();
                CommodityDetailActivity.this.bindNewsData();
            }
        };

        Type dataType = new TypeToken<DataBean<NewsContent>>() {
        }.getType();
        CommodityDetailActivity.this.sendRequest("http://api.app.example/news/newArcDetail", dataType, params, callback);
    }


    /**
     * Owns everything that happens after the HTML finishes loading, and decides where tapped links
     * go.
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            if (isFinishing()) {
                return;
            }
            //webview每次加载完成后都注入js脚本（字体切换后会重新加载）
            injectImageClickScript();
            // Everything below this check runs once per load cycle: revealing the content,
            // notifying the detail view, and scheduling the guides 1500 ms later.
            if (pageLoaded) {
                return;
            }
            pageLoaded = true;
            loadView.showContent();
            detailView.onPageLoaded();
            //主线程延时处理，稍后再显示引导
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    // The first guide appears only when the static flag allows it, the persisted
                    // FIRST_GUIDE_SHOWN flag is unset, and the user is logged out. In every other
                    // case the static flag is cleared so the check is not repeated.
                    if (showGuide && !SettingsStore.getInstance().getBoolean(PrefKeys.FIRST_GUIDE_SHOWN, false) &&
                            !UserManager.getInstance().isLogin()) {
                        showGuide();
                    } else {
                        showGuide = false;
                    }
                    // The comment guide is not shown at once. A scroll listener waits until the
                    // offset reaches scrollView.firstViewHeight, then fills the mask with a
                    // full-size image that hides the mask when tapped. The listener's local show
                    // flag and the persisted preference both make it a single-use display.
                    if (showCommentGuide && SettingsStore.getInstance().getBoolean(PrefKeys.SHOW_COMMENT_GUIDE, true)) {//评论引导
                        final FrameLayout ll_guide_bg = findViewById(R.id.ll_guide_bg);
                        if (ll_guide_bg == null) return;
                        scrollView.setOnScrollListener(new DetailScrollView.ScrollListener() {
                            boolean show = true;

                            @Override
                            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                                if (show) {
                                    if (t >= scrollView.firstViewHeight) {
                                        if (ll_guide_bg != null && ll_guide_bg.getVisibility() == View.GONE) {
                                            // Hides the first guide's image inside the shared mask
                                            // so only the comment guide image is visible.
                                            ll_guide_bg.findViewById(R.id.iv_guide).setVisibility(View.GONE);
                                            ImageView guide = new ImageView(CommodityDetailActivity.this);
                                            guide.setImageResource(R.drawable.guide_comment);
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT);
                                            guide.setLayoutParams(layoutParams);
                                            guide.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (ll_guide_bg != null) {
                                                        ll_guide_bg.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                            ll_guide_bg.addView(guide);
                                            ll_guide_bg.setVisibility(View.VISIBLE);
                                            show = false;
                                            SettingsStore.getInstance().putBoolean(PrefKeys.SHOW_COMMENT_GUIDE, false);
                                            showCommentGuide = false;
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        showCommentGuide = false;
                    }
                }
            }, 1500);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode,
                                    String description, String failingUrl) {
            // On a load error the web view steps back in its history before the default handling
            // runs.
            webView.goBack();
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // For article type "1" every link, whatever its scheme, opens in WebActivity and never
            // navigates this web view.
            if (newsContent != null && TextUtils.equals(newsContent.getArticleType(), "1")) {//跳转跳过去内部打开
                Intent intent = new Intent(CommodityDetailActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
            // URLs shorter than five characters are left to the web view's default handling.
            if (TextUtils.isEmpty(url) || url.length() < 5) {
                return false;
            }
            String head;
            try {
                head = url.substring(0, 4);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!TextUtils.isEmpty(head) && !head.equals("http") && !head.equals("https") && !head.equals("abou")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // If no app can handle the scheme, startActivity throws. The exception is only
                // logged, and the URL is still reported as handled.
                try {
                    CommodityDetailActivity.this.startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return true;
            } else if (head.equals("abou")) {
                return true;
            } else {
                if (webView != null)
                    webView.loadUrl(url);
                return true;
            }
        }
    }


    /**
     * Returns a response immediately, backed by the read end of a pipe. Fresco fetches the encoded
     * image on the background executor and writes its bytes to the write end. The WebView reads
     * from the pipe while the subscriber writes, and closing the write end signals end of stream
     * to the reader.
     */
    public WebResourceResponse interceptImageRequest(String url) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        WebResourceResponse resourceResponse = null;
        try {
            PipedOutputStream outputStream = new PipedOutputStream();
            final PipedInputStream inputStream = new PipedInputStream(outputStream);

            DataSource<CloseableReference<PooledByteBuffer>>
                    dataSource = imagePipeline.fetchEncodedImage(imageRequest, this);
            BaseDataSubscriber subscriber = new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    // Only the final result is used. Intermediate progress callbacks return early.
                    if (!dataSource.isFinished()) {
                        return;
                    }
                    CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();
                    if (imageReference != null) {
                        PooledByteBuffer pooledByteBuffer = imageReference.get();
                        PooledByteBufferInputStream pooledByteBufferInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
                        FileOutputStream fos = null;
                        try {
                            new File(AppPaths.ROOT_PATH + AppPaths.IMAGE_DIR).mkdirs();
                            // The cache file is named after the part of the URL after the last
                            // slash. For example, ".../a/b/pic.jpg" is written to the image
                            // directory as "pic.jpg".
                            fos = new FileOutputStream(AppPaths.ROOT_PATH + AppPaths.IMAGE_DIR + url.substring(url.lastIndexOf("/") + 1));
                            byte b[] = new byte[1024];
                            try {
                                int len;
                                // Copies in 1 KB chunks. Each chunk goes both to the cache file
                                // and down the pipe to the WebView.
                                while ((len = pooledByteBufferInputStream.read(b)) != -1) {
                                    //写文件
                                    fos.write(b, 0, len);
                                    //交给WebView
                                    outputStream.write(b, 0, len);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Closes the buffer stream, releases the pooled reference and
                                // closes the pipe whether or not copying failed, so the reader
                                // always sees end of stream.
                                Closeables.closeQuietly(pooledByteBufferInputStream);
                                CloseableReference.closeSafely(imageReference);
                                CloseUtils.closeIOQuietly(outputStream);
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // If the cache file cannot be opened, no bytes are written, but the
                            // same resources are still released and the pipe is closed.
                            Closeables.closeQuietly(pooledByteBufferInputStream);
                            CloseableReference.closeSafely(imageReference);
                            CloseUtils.closeIOQuietly(outputStream);
                        }
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    // On a fetch failure, closing the pipe ends the WebView's read with no data
                    // rather than leaving it waiting.
                    CloseUtils.closeIOQuietly(outputStream);
                }
            };
            dataSource.subscribe(subscriber, imageExecutor.forBackgroundTasks());
            // The MIME type is fixed as image/png whatever format is fetched.
            resourceResponse = new WebResourceResponse("image/png", "UTF-8", inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceResponse;
    }


    public class ImageJsInterface {
        private Context context;

        public ImageJsInterface(Context context) {
            this.context = context;
        }

        /**
         * Both arguments come straight from the injected script. img is the comma-joined URL list
         * and index is the tapped image's myid.
         */
        @JavascriptInterface
        public void openImage(String img, String index) {
            Intent intent = new Intent();

            // String.split drops trailing empty entries, so the script's trailing comma is
            // harmless. For example, "a.jpg,b.jpg," gives ["a.jpg", "b.jpg"], and index "1"
            // selects b.jpg.
            String[] imgs = img.split(",");

            ArrayList<String> list = new ArrayList<>();
            for (String anImg : imgs) list.add(anImg);
            intent.putStringArrayListExtra("parameter1", list);
            // Integer.valueOf throws NumberFormatException if index is not numeric. The script
            // always sends the position as a digit string.
            intent.putExtra("parameter2", Integer.valueOf(index));
            if (newsContent != null) intent.putExtra("title", newsContent.getShareTitle());
            intent.setClass(context, ImageShowActivity.class);
            // NEW_TASK is set because the intent is built against the stored Context rather than
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommodityDetailActivity.this.startActivity(intent);
            CommodityDetailActivity.this.overridePendingTransition(R.anim.base_alpha_in, R.anim.base_slide_remain);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK sees every result that carries data, before the activity's own request
        // codes are checked.
        if (data != null)
            try {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Request code 1 reports a comment result. The boolean "parameter1" extra goes to the
        // comment list. Request code 9999 hands a string "parameter1" to the detail view.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && commentListView != null) {
            if (data != null) {
                commentListView.onCommentResult(data.getBooleanExtra("parameter1", false));
                return;
            }
        } else if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            if (data != null && detailView != null) {
                String wid = data.getStringExtra("parameter1");
                detailView.handleResult(wid);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When MainActivity is not in the back stack, for example after a launch straight into
        // this page, back opens MainActivity and finishes this one instead of leaving the app.
        if (com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Also the target for views set up inside DetailNewsView and for the loading view's error
     * page, which is why ids not wired up in this class appear below.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.error_page:
                // Retrying from the error page repeats the whole detail request.
                CommodityDetailActivity.this.loadNewsDetail();
                break;
            // Tapping the empty comment list opens the comment input, the same as the bottom input
            // box.
            case R.id.load_empty_page:
                showCommentDialog();
                break;
            case R.id.tv_comment:
                showCommentDialog();
                StatService.onEvent(this, "038", "新闻底部评论输入框", 1);
                break;
            case R.id.iv_appright2:
                shareDefault();
                StatService.onEvent(this, "030", "新闻中间更多分享", 1);
                break;
            // All four share targets go to onShareClick, which decides by the view's tag, not its
            // id.
            case R.id.detail_weibo:
            case R.id.detail_qq:
            case R.id.detail_wechatmoments:
            case R.id.detail_stylewechat:
                onShareClick(v);
                break;

            case R.id.iv_report:
                showReportDialog();
                break;
            case R.id.iv_share:
                shareDefault();
                StatService.onEvent(this, "030", "新闻下方分享按钮", 1);
                break;
            case R.id.page_head_function:
                showMoreMenu();
                StatService.onEvent(this, "030", "新闻右上角更多", 1);
                break;
            case R.id.iv_collect: {
                toggleCollect();
                StatService.onEvent(this, "037", "新闻底部收藏按钮", 1);
            }
            break;
            // Tapping the first guide image sends logged-out users to login and then hides only
            // the image, leaving the mask visible.
            case R.id.iv_guide:
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().toLogin(this);
                }
                v.setVisibility(View.GONE);
                break;
            case R.id.ll_guide_bg: {
                if (v.getVisibility() == View.VISIBLE)
                    v.setVisibility(View.GONE);
            }
            break;
            case R.id.newsDetail_comment_layout:
                scrollToComment();
                StatService.onEvent(this, "039", "新闻底部评论总数按钮", 1);
                break;
            case R.id.page_head_author_layout:
                openAuthorHomepage();
                break;
            default:
                break;
        }
    }

    /**
     * Comment input resources are released first. The web view is then emptied with a blank
     * document before the detail view releases it.
     */
    @Override
    protected void onDestroy() {
        CommentManager.getInstance().release();
        if (detailView != null) {
            detailView.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            detailView.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // A fresh back press steps back through the web view's history before the activity handles
        // back. Held-key repeats (repeat count above 0) are passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && detailView != null &&
                detailView.webView != null && detailView.webView.canGoBack()) {
            detailView.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * Pauses and resumes the detail view with the activity lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (detailView != null)
            detailView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailView != null)
            detailView.resume();
    }


    /**
     * Rebuilds the page in place by repeating onCreate's setup after inflating the layout again.
     * The helpers, dialog and comment callback are dropped because they may hold views of the old
     * layout, and pageLoaded is cleared so that the next onPageFinished repeats the first-load
     * work. Insets are requested again for the new container.
     */
    public void resetActivity() {
        selectHelper = null;
        shareHelper = null;
        reportDialog = null;
        commentCallback = null;
        pageLoaded = false;
        setContentView(R.layout.activity_commoditydetail);
        StatusBarUtil.setColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        ViewCompat.requestApplyInsets(findViewById(R.id.container));
        StatusBarUtil.setLightMode(this, true);
        initViews();
        loadNewsDetail();
        refreshCollectState();
    }

    private void shareDefault() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        // The same helper serves the bottom share button and the middle "more share" button.
        shareHelper.show(newsContent, "12");
    }

    /**
     * Chooses the share target from the tapped view's tag string. An untagged view, or a tag
     * outside "1" to "4", does nothing.
     */
    private void onShareClick(View v) {

        if (v == null || v.getTag() == null) return;
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        String shareType = v.getTag().toString();
        switch (shareType) {
            case "4"://QQ分享
                shareHelper.shareQQ(this, newsContent, null);
                StatService.onEvent(this, "031", "新闻内页qq分享", 1);
                break;
            case "1"://微信分享
                shareHelper.shareWechat(this, newsContent, null);
                StatService.onEvent(this, "031", "新闻内页微信分享", 1);
                break;
            case "2"://朋友圈分享
                shareHelper.shareWechatMoments(this, newsContent, null);
                StatService.onEvent(this, "031", "新闻内页朋友圈分享", 1);
                break;
            case "3"://微博分享
                shareHelper.shareWeibo(this, newsContent);
                StatService.onEvent(this, "031", "新闻内页微博分享", 1);
                break;
            default:
                break;
        }

    }

    /**
     * Built once and cached. The helper pairs a text-size slider with an action callback.
     */
    private void showMoreMenu() {
        if (selectHelper == null) {
            SlideSelectView.SelectListener selectListener = new SlideSelectView.SelectListener() {
                @Override
                public void onSelect(int position) {
                    // The chosen position becomes the global text size and is persisted. The
                    // article HTML is then reloaded so the new size applies, and onPageFinished
                    // injects the image script again.
                    AppConfig.textSize = position;
                    SettingsStore.getInstance().putInt(PrefKeys.TEXT_SIZE, AppConfig.textSize);
                    if (newsContent == null || detailView == null || detailView.webView == null) {
                        return;
                    }
                    detailView.webView.loadDataWithBaseURL(null, newsContent.getArticleContent(), "text/html", "utf-8", null);
                }
            };
            selectHelper = new ShareHelper(this, selectListener);
            selectHelper.setActionCallback(new ActionCallback() {
                @Override
                public void changeView(ArrayList<Object> arrayList) {
                    selectHelper.dismiss();
                    resetActivity();
                    ArrayList<Object> param = new ArrayList<>();
                    param.add("1");
                    param.add(false);
                    EventBus.getDefault().post(param);
                }

                @Override
                public void handleFail(ArrayList<Object> arrayList) {

                }

                @Override
                public void handleSuccess(ArrayList<Object> arrayList) {
                }

                @Override
                public void handleStart(ArrayList<Object> arrayList) {

                }
            });
        }
        selectHelper.show(newsContent, "13");
    }

    /**
     * The dialog is created once and reused. Nothing is shown until the content has loaded.
     */
    private void showReportDialog() {
        if (reportDialog == null) {
            reportDialog = new ReportDialog(context);
        }
        if (newsContent != null) {
            reportDialog.showReport(newsContent.getArticleId(), "1", "1");
        }
    }

    private void showCommentDialog() {
        // No input is offered before the content loads or for article type "15".
        if (newsContent == null || (TextUtils.equals(newsContent.getArticleType(), "15"))) {
            return;
        }
        if (commentCallback == null) {
            commentCallback = new CommentCallback() {
                @Override
                public void commentSuccess(NewsComment newsComment) {
                    if (commentListView != null)
                        commentListView.addComment(newsComment);
                    if (commentCountView != null) {
                        // The count is read back from the counter's text, with 0 as the fallback
                        // value. For example, "" becomes 0 and then "1", and "12" becomes "13". A
                        // hidden counter is made visible after the first new comment.
                        int count = NumberUtils.parseInt(commentCountView.getText().toString(), 0);
                        count++;
                        commentCountView.setText("" + count);
                        if (commentCountView.getVisibility() == View.GONE) {
                            commentCountView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void commentFail(VolleyError error) {

                }

                @Override
                public void commentStart() {

                }
            };
        }
        CommentManager.getInstance().showCommentInput(this, requestTag, articleId, null, commentCallback);
    }

    /**
     * Acts as a toggle. Scroll state 0 jumps to the comments, and any other state returns to the
     * content. The author bar is updated to match each jump.
     */
    private void scrollToComment() {
        if (scrollView == null || detailView == null || newsContent == null || !pageLoaded ||
                TextUtils.equals(newsContent.getArticleType(), "15")) {
            return;
        }
        if (scrollView.scrollState == 0) {
            scrollView.scrollToComment();
            // 1000 is passed as the scroll offset after jumping to the comments. The bar shows
            // only if that value reaches detailView.getWebviewY().
            onScrollUpdate(1000);
        } else {
            scrollView.scrollToContent();
            onScrollUpdate(detailView.getScrollY());
        }
    }

    private void openAuthorHomepage() {
        if (newsContent == null) {
            return;
        }
        Intent intent = new Intent(this, MyHomepageDynamicActivity.class);
        intent.putExtra("parameter1", newsContent.getAuthorId());
        startActivity(intent);
    }
    /**
     * Slides the author bar down into view when the offset reaches the web view's top position,
     * and back up when it falls below. The visibility checks keep each animation from replaying
     * while the bar is already in its target state.
     */
    private void onScrollUpdate(int scrollY) {
        if (detailView != null && authorLayout != null) {
            if (scrollY >= detailView.getWebviewY() && authorLayout.getVisibility() == View.GONE) {
                if (showAnimation == null) {
                    // The animation moves from one full view height above (-1, relative to self)
                    // to the bar's resting position. fillAfter keeps the end position after the
                    // animation.
                    showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
                    showAnimation.setDuration(300);
                    showAnimation.setFillAfter(true);
                }
                authorLayout.startAnimation(showAnimation);
                authorLayout.setVisibility(View.VISIBLE);
            } else if (scrollY < detailView.getWebviewY() && authorLayout.getVisibility() == View.VISIBLE) {
                if (hideAnimation == null) {
                    hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
                    hideAnimation.setDuration(300);
                    hideAnimation.setFillAfter(true);
                }
                authorLayout.startAnimation(hideAnimation);
                authorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the mask with the first guide and marks it as shown both in preferences and in the
     * static flag, so it appears at most once.
     */
    private void showGuide() {
        View mask = findViewById(R.id.ll_guide_bg);
        View guideImage = findViewById(R.id.iv_guide);
        guideImage.setOnClickListener(this);
        mask.setOnClickListener(this);
        mask.setVisibility(View.VISIBLE);
        SettingsStore.getInstance().putBoolean(PrefKeys.FIRST_GUIDE_SHOWN, true);
        showGuide = false;
    }

    /**
     * Applies only to logged-out users with a known article id, using the local collect store.
     * Logged-in users get their state from the server in bindNewsData.
     */
    private void refreshCollectState() {
        if (!TextUtils.isEmpty(articleId) && !UserManager.getInstance().isLogin()) {
            if (CollectManager.getInstance().isCollected(articleId)) {
                collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
                collectButton.setTag(true);
            } else {
                collectButton.setImageResource(R.drawable.detail_collect_black_selector);
                collectButton.setTag(false);
            }
        }
    }

    /**
     * The Boolean tag on the button is the source of truth. A null tag counts as not collected, so
     * the first tap tries to add the article. The icon and tag change only when the store call
     * returns true, and otherwise a failure toast is shown.
     */
    private void toggleCollect() {
        if (collectButton == null) {
            ToastUtils2.show(R.drawable.handle_fail, "操作失败");
            return;
        }
        Object tag = collectButton.getTag();
        if (tag != null && (Boolean) tag) {
            if (CollectManager.getInstance().removeCollect(articleId)) {
                ToastUtils2.show(R.drawable.infor_pop_collection_cancel, "取消收藏");
                collectButton.setImageResource(R.drawable.detail_collect_black_selector);
                collectButton.setTag(false);
            } else {
                ToastUtils2.show(R.drawable.handle_fail, "操作失败");
            }
        } else if (CollectManager.getInstance().addCollect(articleId)) {
            ToastUtils2.show(R.drawable.infor_pop_collection_yes, "收藏成功");
            collectButton.setImageResource(R.drawable.infor_tabbar_collection_vis);
            collectButton.setTag(true);
        } else {
            ToastUtils2.show(R.drawable.handle_fail, "操作失败");
        }
    }
}
