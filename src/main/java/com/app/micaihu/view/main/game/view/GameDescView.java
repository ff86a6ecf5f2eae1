/*
 * Shows a game's detail page as a vertical scroll view with icon, name, up to three type tags,
 * size, grade score and stars, start count, optional HTML video text in a web view, an editor
 * recommendation, a strategy article list and related games. The constructors only store the
 * context, so a host must call initViews first, then setActivity, then the data setters. The
 * setters write straight into the views bound by initViews, and every click handler that opens a
 * page needs the stored activity. StrategyLoader and the two Raiders listeners read this view's
 * gameContent, activity, context and strategyList fields directly, so those package-visible fields
 * are shared state. Scroll offsets go to an optional listener, and height getters report section
 * sizes to the host.
 */
package com.app.micaihu.view.main.game.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.game.GameContent;
import com.app.micaihu.bean.game.GameRaidersEntity;
import com.app.micaihu.bean.game.GameRelated;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.custom.view.listivew.ExpandListview;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.videoplayer.JCVideoPlayerGame;
import com.app.micaihu.view.main.game.GameCommentActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.game.GameScoreActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ClipboardUtils;

import java.util.List;

public class GameDescView extends NestedScrollView implements View.OnClickListener {


    /**
     * Last content passed to setGameContentData. It is null until then, and the click handlers and
     * refreshScore check for that before using it.
     */
    GameContent gameContent;
    JCVideoPlayerGame videoPlayer;
    ImageView appIcon;
    TextView gameNameText;
    TextView sourceTypeText;
    TextView typeTag1;
    TextView typeTag2;
    TextView typeTag3;
    TextView gameTypeText;
    TextView gameSizeText;
    TextView scoreText;
    RatingBarView scoreBar;
    TextView downloadCountText;
    LoadingView loadingView;
    RatingBarView commentScoreBar;
    TextView goCommentText;
    LinearLayout commentButton;
    TextView editorRecommendText;
    CustomWebView webView;
    TextView expandButton;
    ExpandListview strategyList;
    LinearLayout strategyContainer;
    /**
     * Whether the description web view is at full height. It starts false, so the first tap on the
     * expand button expands it.
     */
    private boolean expanded;
    LinearLayout aboutGameContainer;
    LinearLayout relatedGameContainer;
    LinearLayout videoContainer;
    LinearLayout editorContainer;
    TextView editorNameText;
    LinearLayout scoreContainer;
    LinearLayout infoContainer;
    FrameLayout playLayout;
    /**
     * Cached Y of the web view, filled lazily by getWebviewY.
     */
    private float webViewY;
    /**
     * Context from the constructor, used to inflate the layout here and in StrategyLoader and to
     * create related-game rows.
     */
    Context context;

    public GameDescView(Context context) {
        super(context);
        this.context = context;
    }

    public GameDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

    }

    public GameDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }


    /**
     * Inflates the layout into this view and binds each child. Nothing else in the class inflates,
     * so this must run once before any setter or getter that touches a child. Four views get this
     * class as their click listener, and all of them are handled in onClick. Auto direction is
     * turned off on the player, and the web view background is made transparent.
     */
    public void initViews() {
        inflate(context, R.layout.view_gamestretegy, this);
        appIcon = this.findViewById(R.id.ivAppIcon);
        strategyContainer = this.findViewById(R.id.ll_about_strategy);
        videoPlayer = this.findViewById(R.id.jc_videoplayer);
        gameNameText = this.findViewById(R.id.tv_game_name);
        sourceTypeText = this.findViewById(R.id.tv_game_info1);
        typeTag1 = this.findViewById(R.id.tvGameType1);
        typeTag2 = this.findViewById(R.id.tvGameType2);
        typeTag3 = this.findViewById(R.id.tvGameType3);
        gameSizeText = this.findViewById(R.id.tv_game_info2);
        gameTypeText = this.findViewById(R.id.tv_game_info3);
        scoreText = this.findViewById(R.id.tv_game_score);
        scoreBar = this.findViewById(R.id.rb_game_score);
        downloadCountText = this.findViewById(R.id.tv_down_count);
        loadingView = this.findViewById(R.id.btn_opration);
        commentScoreBar = this.findViewById(R.id.rb_comment_scroe);
        goCommentText = this.findViewById(R.id.tv_gocomment);
        commentButton = this.findViewById(R.id.btn_comment);
        editorRecommendText = this.findViewById(R.id.tv_editor_recommend);
        webView = this.findViewById(R.id.cwv_content_webview);
        expandButton = this.findViewById(R.id.tv_expends);
        strategyList = this.findViewById(R.id.elv_about_strategy);
        aboutGameContainer = this.findViewById(R.id.ll_about_game_container);
        relatedGameContainer = this.findViewById(R.id.ll_relatedgame_container);
        videoContainer = this.findViewById(R.id.ll_videocontent_container);
        editorContainer = this.findViewById(R.id.ll_editor_container);
        editorNameText = this.findViewById(R.id.tv_editor_name);
        scoreContainer = this.findViewById(R.id.ll_scroe);
        infoContainer = this.findViewById(R.id.ll_info_container);
        playLayout = this.findViewById(R.id.fl_paly_layout);
        editorNameText.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        scoreContainer.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        videoPlayer.setmAutoDirection(false);
        webView.setBackgroundColor(Color.TRANSPARENT);

    }

    public void scrollToInfo() {
        // fullScroll with FOCUS_DOWN moves to the bottom of the content.
        fullScroll(View.FOCUS_DOWN);
    }

    public void scrollToStrategy() {

        // FOCUS_UP jumps back to the top of the content.
        fullScroll(View.FOCUS_UP);

    }

    /**
     * 获取视频正文的容器
     */
    public LinearLayout getContent() {
        return videoContainer;
    }

    public CustomWebView getCwvContentWebview() {
        return webView;
    }

    public JCVideoPlayerGame getJcVideoplayer() {
        return videoPlayer;
    }

    /**
     * 信息区与播放区的总高度
     */
    public int getStickyTop() {
        // Returns 0 when called before initViews. Heights are also 0 until the first layout pass,
        // so an info block of 300 px over a 200 px player gives 500 only after layout.
        if (null == infoContainer || null == playLayout) {
            return 0;
        }
        return infoContainer.getHeight() + playLayout.getHeight();
    }

    public int getVideoTinyTop() {
        if (null == playLayout) {
            return 0;
        }
        return playLayout.getHeight();
    }

    /**
     * 首次获取时记录webView的Y偏移量
     */
    public float getWebviewY() {
        // Zero doubles as "not read yet", so while the web view sits at Y 0 the position is
        // re-read on every call. Once a non-zero value is stored, it is kept even if the layout
        // later moves.
        if (webViewY == 0 && webView != null) {
            webViewY = this.webView.getY();
        }
        return webViewY;
    }

    /**
     * Expects initViews to have run and gameContent to be non-null.
     */
    public void setGameContentData(GameContent gameContent) {

        this.gameContent = gameContent;
        ImageLoader.displayImage(gameContent.getAppIcon(), appIcon,
                10, R.drawable.game_icon_defpic);


        //视频正文内容
        if (TextUtils.isEmpty(gameContent.getVideoContent())) {
            // With no video HTML the whole block is hidden and the web view is never loaded.
            videoContainer.setVisibility(GONE);
        } else {
            videoContainer.setVisibility(VISIBLE);
            // The body is wrapped into a full page and loaded with no base URL, as an inline UTF-8
            // HTML string.
            String finalWindowHtml = webView.wrapHtml(gameContent.getVideoContent());
            webView.loadDataWithBaseURL(null, finalWindowHtml, "text/html", "utf-8", null);
        }
        gameNameText.setText(gameContent.getAppName());
        if (TextUtils.isEmpty(gameContent.getSourceType())) {
            sourceTypeText.setVisibility(GONE);
        } else {
            sourceTypeText.setText(gameContent.getSourceType());
        }
        String appType = gameContent.getAppType();
        // The type string is split on commas into at most three tags. For example, "RPG,Strategy"
        // fills and shows tags 1 and 2, while tag 3 keeps the visibility it already had; entries
        // past the third are dropped.
        if (!StringUtils.isEmpty(appType)) {
            String[] split = appType.split(",");
            int length = split.length;
            if (length > 0) {
                typeTag1.setText(split[0]);
                typeTag1.setVisibility(VISIBLE);
            }
            if (length > 1) {
                typeTag2.setText(split[1]);
                typeTag2.setVisibility(VISIBLE);
            }
            if (length > 2) {
                typeTag3.setText(split[2]);
                typeTag3.setVisibility(VISIBLE);
            }
        }
        gameTypeText.setText(gameContent.getGameType());
        gameSizeText.setText(gameContent.getAppSize());
        editorNameText.setText(gameContent.getSourceDesc());

        // The grade is halved for the star bar, so "8.6" gives 4.3 stars. 0.0f is passed as the
        // fallback for a value that does not parse.
        scoreBar.setStar(NumberUtils.parseFloat(gameContent.getGradeScore(), 0.0f) / 2);
        // Two trailing spaces pad the score text, and an empty grade shows "0.0".
        scoreText.setText((TextUtils.isEmpty(gameContent.getGradeScore()) ? "0.0" : gameContent.getGradeScore()) + "  ");
        // The start count gets the "次" suffix, or reads "0次" when empty.
        downloadCountText.setText((TextUtils.isEmpty(gameContent.getPerStartNum()) ? "0次" : gameContent.getPerStartNum() + "次"));

        commentScoreBar.setStar(NumberUtils.parseFloat(gameContent.getLatestStar(), 0.0f));
        if (TextUtils.isEmpty(gameContent.getEditRecommend())) {
            editorContainer.setVisibility(GONE);
        } else {
            editorContainer.setVisibility(VISIBLE);
            editorRecommendText.setText(gameContent.getEditRecommend());
        }

        goCommentText.setText(AppApplication.getInstance().getString(R.string.game_go_comment));
        // Attaches the content object as the button's default tag and a label under R.id.tag_four.
        loadingView.setTag(gameContent);
        loadingView.setTag(R.id.tag_four, "游戏详情");
    }

    /**
     * 设置游戏攻略的文章页
     */
    public void setAboutStretegyData(List<GameRaidersEntity> data) {
        // Null or empty data hides the strategy section and posts nothing.
        if (data == null || data.isEmpty()) {
            strategyContainer.setVisibility(GONE);
            return;
        } else {
            strategyContainer.setVisibility(VISIBLE);
        }
        // Binding is posted to the list's message queue instead of running now. StrategyLoader
        // reads gameContent when it runs, so setGameContentData must have been called by then.
        strategyList.postDelayed(new StrategyLoader(this, data), 0);
    }

    /**
     * 设置相关游戏列表
     */
    public void setAboutGameList(List<GameRelated> data) {

        // Returns quietly if initViews has not bound the containers.
        if (aboutGameContainer == null || relatedGameContainer == null) {
            return;
        }
        if (data == null || data.isEmpty()) {
            relatedGameContainer.setVisibility(GONE);
            return;
        }
        relatedGameContainer.setVisibility(VISIBLE);
        // Old rows are cleared, so a repeated call replaces the list instead of appending to it.
        // Each row gets this view as its click listener, and a row's clicks arrive in onClick
        // under R.id.relatedview.
        aboutGameContainer.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            RelatedGameView relatedGameView = new RelatedGameView(context, data.get(i), i);
            relatedGameView.setOnClickListener(this);
            aboutGameContainer.addView(relatedGameView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_scroe: {
                // The score, comment and related-game pages need the host activity from
                // setActivity. Without it, or while it is finishing, the tap is ignored.
                if (activity == null || activity.isFinishing() || gameContent == null) {

                    return;
                }
                Intent intent = new Intent(activity, GameScoreActivity.class);
                // Passes the article id and title as "parameter1" and "parameter2", and the plot
                // image under IMAGE_URL_KEY.
                intent.putExtra("parameter1", gameContent.getArticleId());
                intent.putExtra("parameter2", gameContent.getArticleTitle());
                intent.putExtra(IMAGE_URL_KEY, gameContent.getPlotImg());
                activity.startActivity(intent);
                break;
            }

            case R.id.tv_editor_name: {
                if (gameContent != null) {
                    // Tapping the editor name copies the source QQ value to the clipboard and
                    // shows a toast. Nothing happens when the value is empty.
                    String sourceQQ = gameContent.getSourceQQ();
                    if (!StringUtils.isEmpty(sourceQQ)) {
                        ClipboardUtils.copyText(sourceQQ);
                        ToastUtils.showShort("已复制成功");
                    }
                }
                break;
            }
            case R.id.btn_comment:
            case R.id.btn_comment_gone: {
                if (activity == null || activity.isFinishing() || gameContent == null) {

                    return;
                }
                Intent intent = new Intent(activity, GameCommentActivity.class);
                intent.putExtra("parameter1", gameContent.getArticleId());
                activity.startActivity(intent);

                break;
            }
            case R.id.relatedview: {

                try {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The row's tag is read as the game id. A tag that is not a String throws
                    // ClassCastException, which the catch logs instead of crashing.
                    RelatedGameView relatedGameView = (RelatedGameView) v;
                    String gameId = (String) relatedGameView.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("parameter1", gameId);
                    intent.setClass(activity, GameDetailActivity.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.tv_expends: {
                // The field is passed in and the method then flips it, so successive taps
                // alternate between expanding and collapsing.
                toggleExpanded(expanded);
                break;
            }
            default:
                break;

        }
    }

    //toggle记录展开收起状态
    private void toggleExpanded(boolean expanded) {
        // Acts only when the web view exists and is visible; otherwise the state and button text
        // stay unchanged.
        if (videoContainer != null && webView != null) {
            if (webView.getVisibility() == VISIBLE && expandButton != null) {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                // When expanded, collapses to a fixed 220 dp converted to pixels and sets the
                // button to "show all".
                if (expanded) {
                    layoutParams.height = ScreenUtils.dp2px(AppApplication.getInstance(), 220);
                    webView.setLayoutParams(layoutParams);
                    // requestLayout makes this scroll view re-measure around the web view's new
                    // height.
                    this.requestLayout();
                    this.expanded = false;
                    expandButton.setText(AppApplication.getInstance().getString(R.string.game_desc_show_all));
                } else {
                    // When collapsed, lets the web view take its full content height and switches
                    // the button label.
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    webView.setLayoutParams(layoutParams);
                    this.requestLayout();
                    this.expanded = true;
                    expandButton.setText(AppApplication.getInstance().getString(R.string.game_desc_show_up));
                }
                try {
                    // The page's scroller is re-measured so it sees the new height. A host that is not
                    // a GameDetailActivity throws on the cast; this is caught and the refresh is
                    // skipped.
                    GameDetailActivity activity = (GameDetailActivity) this.activity;
                    if (activity != null && !activity.isFinishing() && activity.getScrollView() != null) {
                        activity.getScrollView().refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives this view's scroll position in pixels: new left and top, followed by old left and
     * top.
     */
    public interface OnViewScrollListener {
        void onViewScrolled(int l, int t, int ol, int ot);
    }

    private GameDescView.OnViewScrollListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int ol, int ot) {
        super.onScrollChanged(l, t, ol, ot);
        // Forwarded after the superclass handles the scroll. With no listener set, scrolling only
        // moves the view.
        if (this.scrollListener != null)
            this.scrollListener.onViewScrolled(l, t, ol, ot);
    }

    public void setOnViewScrollListener(GameDescView.OnViewScrollListener listener) {
        this.scrollListener = listener;
    }


    /**
     * Host screen, set by setActivity. Every page launch, including those from the strategy
     * listeners, goes through it.
     */
    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void release() {
    }


    /**
     * Extra key carrying the plot image URL to the score page.
     */
    public static final String IMAGE_URL_KEY = "image_url";


    /**
     * Re-reads the same gameContent object, so it shows values changed on that object since
     * setGameContentData. It returns early before initViews or before any content has been set.
     */
    public void refreshScore() {
        if (null == commentScoreBar || downloadCountText == null || null == gameContent) {
            return;
        }
        commentScoreBar.setStar(NumberUtils.parseFloat(gameContent.getLatestStar(), 0.0f));
        scoreText.setText(gameContent.getGradeScore());
        scoreBar.setStar(NumberUtils.parseFloat(gameContent.getGradeScore(), 0.0f) / 2);
        downloadCountText.setText(gameContent.getPerStartNum() + "次");
    }
}
