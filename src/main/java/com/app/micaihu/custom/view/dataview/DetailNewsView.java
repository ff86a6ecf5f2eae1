/*
 * Builds the detail page body by inflating view_detail_news into this NestedScrollView and wiring
 * up the fold, the share buttons and the ads. bindActivity has to run before showRecommend,
 * because the top ad, its dislike dialog and related-article taps all use the stored activity.
 * onPageLoaded reveals the lower parts. While attached, scrolls are watched both through the
 * window's tree observer and through an enclosing ScrollView, and both paths end in
 * onTreeScrolled, which reports a position only when it changes. release, pause and resume pass
 * the lifecycle on to the web view.
 */
package com.app.micaihu.custom.view.dataview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.app.micaihu.R;
import com.app.micaihu.ad.dialog.DislikeDialog;
import com.app.micaihu.ad.loader.AdLoader;
import com.app.micaihu.adapter.NewsListAdapter;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.news.NewsContent;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.tracking.ArticleUtils;

import java.util.List;

/**
 * The article part of the detail pages: the web view with its fold, the share row, the top ad, related articles
 * and the bottom ad. The parts under the web view show once the page has loaded.
 */
public class DetailNewsView extends NestedScrollView {
    public CustomWebView webView;
    /** The fold of a tall page: a tap on either shows the whole page. */
    public View expandView;
    public View expandMaskView;
    public ViewGroup bottomAdContainer;
    /**
     * Set true only by onPageLoaded; nothing here resets it.
     */
    public boolean pageLoaded;
    public String requestTag;
    private final View lowerParts;
    private final ViewGroup topAdContainer;
    private final View relatedLayout;
    private final LinearLayout relatedRows;
    private Activity activity;
    private NewsListAdapter relatedAdapter;
    private boolean marketAd;
    private ScrollCallback scrollCallback;
    /** Any scroll in the window: this view's own, or that of the page's scroller holding it (as in the detail layouts). */
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::onTreeScrolled;
    /**
     * The last position reported, so the callback fires only on a change; it starts at 0.
     */
    private int lastScroll;

    public interface ScrollCallback {
        void scroll(int l, int t, int oldl, int oldt);
    }

    public DetailNewsView(Context context) {
        this(context, null);
    }

    public DetailNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_detail_news, this);
        webView = findViewById(R.id.detail_webview);
        expandView = findViewById(R.id.detail_expand);
        expandMaskView = findViewById(R.id.detail_expand_mask);
        bottomAdContainer = findViewById(R.id.detail_bottom_ad);
        lowerParts = findViewById(R.id.detail_lower);
        topAdContainer = findViewById(R.id.detail_top_ad);
        relatedLayout = findViewById(R.id.detail_related);
        relatedRows = findViewById(R.id.detail_related_rows);
        // Unfolding lets the web view take its full content height in place of the fixed height
        // the fold relied on, and hides both fold views; nothing here folds again.
        OnClickListener unfold = v -> {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webView.setLayoutParams(params);
            expandView.setVisibility(GONE);
            expandMaskView.setVisibility(GONE);
        };
        expandView.setOnClickListener(unfold);
        expandMaskView.setOnClickListener(unfold);
    }

    /** The screen showing this view; a screen that is a click listener gets the share buttons' clicks. */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        if (activity instanceof OnClickListener) {
            setShareOnclick((OnClickListener) activity);
        }
    }

    public void setShareOnclick(OnClickListener listener) {
        // iv_appright2 gets the same listener as the four share targets.
        for (int id : new int[]{R.id.detail_stylewechat, R.id.detail_wechatmoments, R.id.detail_weibo, R.id.detail_qq, R.id.iv_appright2}) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    public void setNewsData(NewsContent content) {
        // The article HTML is loaded as a UTF-8 string, with no base URL or history URL.
        webView.loadDataWithBaseURL(null, content.getArticleContent(), "text/html", "utf-8", null);
    }

    /** Market mode shows no native ads. */
    public void setMarketAd(boolean market) {
        marketAd = market;
        // Only hides: turning market mode off does not show the containers again here, though a
        // later top-ad load shows its own container.
        if (market) {
            topAdContainer.setVisibility(GONE);
            bottomAdContainer.setVisibility(GONE);
        }
    }

    /** Top of the web view inside this view. */
    public int getWebviewY() {
        int y = 0;
        // Adds up the tops along the parent chain, e.g. a web view at 40 inside a child at 100
        // gives 140; the web view has to be a descendant of this view for the loop to stop.
        for (View view = webView; view != this; view = (View) view.getParent()) {
            y += view.getTop();
        }
        return y;
    }

    public void setScrollCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the listener lives only as long as the
        // window.
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
        // The tree reports scrolls when the window draws; the page's scroller itself tells at once (API 23+).
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            // Stops at the nearest ScrollView; below API 23 nothing is registered and only the
            // tree observer reports.
            if (parent instanceof ScrollView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((ScrollView) parent).setOnScrollChangeListener((v, l, t, oldl, oldt) -> onTreeScrolled());
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    /** Reports this view's scroll; inside the page's scroller, how far that has moved past this view's top. */
    private void onTreeScrolled() {
        if (scrollCallback == null) {
            return;
        }
        // Starts from this view's own scroll. Inside a ScrollView, it adds how far that scroller
        // has moved past this view's top, e.g. top 300 and scroller at 500 give 0 + 500 − 300 =
        // 200, while scroller at 100 gives −200.
        int t = getScrollY();
        int top = 0;
        for (View view = this; view.getParent() instanceof View; view = (View) view.getParent()) {
            // top accumulates offsets up to the ScrollView's direct child, giving this view's y
            // within the scroller's content.
            top += view.getTop();
            if (view.getParent() instanceof ScrollView) {
                t += ((ScrollView) view.getParent()).getScrollY() - top;
                break;
            }
        }
        if (t != lastScroll) {
            // The old value passed is the previous report, not the previous frame, and the x
            // values are always 0.
            scrollCallback.scroll(0, t, 0, lastScroll);
            lastScroll = t;
        }
    }

    /** The related articles (a tap opens one) and the top ad; the bottom ads (ads) are the screen's, listener is not needed. */
    public void showRecommend(List<NewsEntity> about, List<NativeAd> ads, NativeAd topAd, OnClickListener listener) {
        // Skipped in market mode. The loader's callback fills and shows the container, and picking
        // a dislike reason hides it again.
        if (topAd != null && !marketAd) {
            AdLoader loader = new AdLoader();
            loader.setAdListener((ad, adKey) -> {
                topAdContainer.removeAllViews();
                topAdContainer.addView(ad.getExpressAdView());
                topAdContainer.setVisibility(VISIBLE);
                DislikeDialog dislike = new DislikeDialog(activity, ad.getDislikeInfo().getFilterWords());
                dislike.setOnItemClickListener(word -> topAdContainer.setVisibility(GONE));
                ad.setDislikeDialog(dislike);
            });
            loader.load(activity, topAd, "detailTopAd");
        }
        if (about == null || about.isEmpty()) {
            return;
        }
        // The adapter is kept so that handleResult can rebuild the rows; rows come from its
        // getView rather than from a list view.
        relatedAdapter = new NewsListAdapter(about, getContext(), "1");
        showRelated();
        relatedLayout.setVisibility(VISIBLE);
    }

    private void showRelated() {
        relatedRows.removeAllViews();
        // Every item gets a row at once, since the rows sit in a LinearLayout inside the scroller
        // and are not recycled.
        for (int i = 0; i < relatedAdapter.getCount(); i++) {
            NewsEntity entity = relatedAdapter.getItem(i);
            View row = relatedAdapter.getView(i, null, relatedRows);
            // Each tap opens the article with the activity stored by bindActivity.
            row.setOnClickListener(v -> ArticleUtils.openArticle(entity, activity, "1"));
            relatedRows.addView(row);
        }
    }

    public void onPageLoaded() {
        pageLoaded = true;
        lowerParts.setVisibility(VISIBLE);
    }

    /** Back from a screen started with request 9999: the related rows are drawn again (read ones look read). */
    public void handleResult(String result) {
        if (relatedAdapter != null) {
            showRelated();
        }
    }

    /** Blanks and destroys the web view. */
    public void release() {
        // After this the web view is destroyed, so setNewsData, pause and resume must not reach it
        // again.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.destroy();
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }
}
