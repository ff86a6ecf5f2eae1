/*
 * Lets a signed-in user rate a game from one to five stars and write a text comment, then submits
 * both to a comment endpoint. A rating bar, a byte-limited text field, an expression panel and a
 * menu area share one screen. Focus, clicks and root layout changes decide whether the input bar,
 * the menu and the expression panel are shown. On send, publishComment checks login, text, article
 * id and rating before posting. A success result is broadcast on EventBus and the screen closes,
 * and a login started from here retries the send when it returns OK.
 */
package com.app.micaihu.view.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentResult;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.custom.view.MaxByteLengthEditText;
import com.app.micaihu.custom.view.MaxByteLengthEditTextWithoutEmoji;
import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.custom.view.dataview.MyExpressView;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.net.params.RequestParams;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.micaihu.utils.DialogManager;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.KeyboardHelper;
import com.app.utils.common.ScreenUtils;
import com.blankj.utilcode.util.KeyboardUtils;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

public class GameCommentActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, RatingBarView.OnRatingChangeListener, View.OnLayoutChangeListener, TextWatcher {
    /**
     * Byte limit passed to the content field in initViews, which is a byte count rather than a
     * character count.
     */
    private static final int MAX_CONTENT_BYTES = 600;
    /**
     * Root height change, in pixels, treated as the soft keyboard opening or closing; initViews
     * sets it to a third of the screen height.
     */
    private int keyboardThreshold;
    private RatingBarView ratingBar;
    private LinearLayout bottomLayout;
    private TextView promptText;
    private ImageView expressIcon;
    private View menuLayout;
    private View showExpressButton;
    private TextView sendButton;
    private HorizontalScrollView expressScroll;
    /**
     * Time in milliseconds of the last accepted expression-button tap, used by onClick to drop
     * taps less than 500 ms apart.
     */
    private long lastExpressToggleTime = 0;
    private MaxByteLengthEditText contentEditText;
    private MaxByteLengthEditTextWithoutEmoji plainEditText;
    private View inputLayout;
    private String commentText;
    private String pendingText;
    private MyExpressView expressPanel;
    /**
     * Prompt text for each rating, indexed by stars minus one, so three stars shows element 2.
     */
    private String[] starLabels = {AppApplication.getInstance().getString(com.app.micaihu.R.string.game_one_star),
            AppApplication.getInstance().getString(com.app.micaihu.R.string.game_two_star),
            AppApplication.getInstance().getString(com.app.micaihu.R.string.game_three_star),
            AppApplication.getInstance().getString(com.app.micaihu.R.string.game_four_star),
            AppApplication.getInstance().getString(com.app.micaihu.R.string.game_five_star)};
    /**
     * Zero means the user has not rated yet, and publishComment refuses to send until this becomes
     * 1 to 5.
     */
    private int starScore = 0;

    /**
     * Read from the "parameter1" extra; publishComment refuses to send when it is null or empty.
     */
    private String articleId;

    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            articleId = intent.getStringExtra("parameter1");
        }
    }
    /**
     * Hides the keyboard, the menu area and the expression panel together, so that a later
     * onBackPressed takes the finishing branch.
     */
    private void hideExpressPanel() {
        KeyboardHelper.hideKeyboard(context, contentEditText);
        if (this.menuLayout != null) {
            this.menuLayout.setVisibility(View.GONE);
        }
        if (this.expressPanel != null) {
            this.expressPanel.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        setTitleText(AppApplication.getInstance().getString(com.app.micaihu.R.string.evaluate));
        contentEditText = this.findViewById(com.app.sy.R.id.content);
        contentEditText.setMaxByteLength(MAX_CONTENT_BYTES);
        contentEditText.addTextChangedListener(this);
        contentEditText.setOnClickListener(this);
        contentEditText.setOnFocusChangeListener(this);
        inputLayout = this.findViewById(com.app.micaihu.R.id.comment_input_bar);
        menuLayout = this.findViewById(com.app.micaihu.R.id.menushowLayout);
        showExpressButton = this.findViewById(com.app.micaihu.R.id.iv_showbiaoqing);
        showExpressButton.setOnClickListener(this);
        sendButton = this.findViewById(com.app.micaihu.R.id.tv_send);
        sendButton.setOnClickListener(this);
        expressPanel = this.findViewById(com.app.micaihu.R.id.expresspanel);
        // Links the panel to the content field and the input bar; the 5 and the drawable are
        // passed through as given.
        expressPanel.setup(contentEditText,inputLayout, 5, com.app.micaihu.R.drawable.expression_yuandian,context);
        ratingBar = findViewById(com.app.micaihu.R.id.rbv_star);
        ratingBar.setOnRatingChangeListener(this);
        promptText = findViewById(com.app.micaihu.R.id.tv_prompt);
        // Root layout changes drive onLayoutChange, which detects the keyboard closing from height
        // jumps.
        findViewById(com.app.micaihu.R.id.rl_activity).addOnLayoutChangeListener(this);
        //判断键盘弹起关闭的最大高度，空余三分之二高度时，认为软件已弹起
        keyboardThreshold = ScreenUtils.getScreenHeight()/3;
    }

    /**
     * The checks run in order (login, empty text, article id, rating), so a logged-out user is
     * sent to login before any toast about content or stars.
     */
    private void  publishComment(){
        if (contentEditText == null) {
            return;
        }
        String commentContent = contentEditText.getText().toString().trim();
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().toLogin(context);
            return;
        }
        if(TextUtils.isEmpty(commentContent)){
            ToastUtils2.showShort("评论内容不能为空");
            return;
        }
        if(TextUtils.isEmpty(articleId)){
            ToastUtils2.showShort("评论失败" + " , " + "请稍后再试");
            return;
        }
        if(starScore == 0){
            ToastUtils2.showShort("请打分");
            return;
        }
        UserInfor userInfo = UserManager.getInstance().getUser();
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUid());
        params.put("articleId", articleId);
        params.put("content", commentContent);
        // type "0" with empty commentId and toUid is what this screen sends for a top-level game
        // comment.
        params.put("type", "0");
        params.put("commentId", "");
        params.put("toUid", "");
        //提交用户评论星级
        params.put("star",""+starScore);
        CommentRequestHelper.addCommonParams(params);
        JsonCallback<DataBean<CommentResult>> callback = new JsonCallback<DataBean<CommentResult>>() {
            @Override
            public void onError(VolleyError anError) {
                DialogManager.getInstance().dismissLoadingDialog();
                ToastUtils2.showShort(AppApplication.getInstance().getString(com.app.micaihu.R.string.neterror));
            }

            @Override
            public void onStart() {
                DialogManager.getInstance().showLoadingDialog(GameCommentActivity.this.context, "正在发表中...");
            }

            @Override
            public void onSuccess(DataBean<CommentResult> result) {
                DialogManager.getInstance().dismissLoadingDialog();
                // A response can parse cleanly yet report a server error; noError() separates the
                // two, and the server's message is shown otherwise.
                if (result.noError()) {
                    ToastUtils2.showShort("发表成功");
                    // The panel and menu are hidden before onBackPressed, otherwise a visible menu
                    // would make the back press only collapse it instead of closing the screen.
                    hideExpressPanel();
                    NewsComment nc = result.getData().toComment();
                    // Other screens listening on EventBus receive the new comment built from the
                    // result.
                    EventBus.getDefault().post(nc);
                    onBackPressed();
                } else {
                    ToastUtils2.showShort(result.getMsg());
                }
            }

        };
        // The TypeToken keeps the generic type so the JSON body can be parsed into
        // DataBean<CommentResult>.
        sendRequest("http://api.game-comments.example/comment/publishComment",  new TypeToken<DataBean<CommentResult>>() {}.getType(), params, callback);
    }
    /**
     * When both menu and panel are visible, the menu is hidden at once; otherwise the menu is
     * shown 300 ms later, after the keyboard has had time to go away.
     */
    private void toggleExpressPanel(){
        if(menuLayout == null||expressPanel == null ){
            return;
        }
        if (menuLayout.getVisibility() == View.VISIBLE&&expressPanel.getVisibility() == View.VISIBLE) {
            expressPanel.toggle();
            menuLayout.setVisibility(View.GONE);
        } else {
            expressPanel.toggle();
            //键盘可见的情况下点击，这时候需要延迟调用键盘隐藏函数
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    menuLayout.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }
    /**
     * Switches from expression mode to typing mode: hides menu and panel, makes sure the input bar
     * is visible and raises the keyboard.
     */
    private void showInputPanel() {
        if(menuLayout != null){
            menuLayout.setVisibility(View.GONE);
        }
        if (expressPanel != null) {
            expressPanel.setVisibility(View.GONE);
        }
        if (inputLayout != null && inputLayout.getVisibility() == View.GONE) {
            inputLayout.setVisibility(View.VISIBLE);
        }
        KeyboardHelper.showKeyboard(contentEditText);

        //根据tag的值确定是否需要设置键盘高度
        if (null != inputLayout&&null!=menuLayout) {
            //若果没有设置过键盘高度，则需要设置，否则不需要设置键盘高度
            if (inputLayout.getTag() != null) {
                //已经处理好了键盘，不需要再处理，直接return
                return;
            } else {
                //显示键盘以后，判断键盘高度
                new Handler().postDelayed(new Runnable() {

                    // Runs once per screen: the input bar's tag stays null until this measurement
                    // is stored, so later calls return early.
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        inputLayout.getLocationOnScreen(location);
                        float currentbottombar = location[1] + inputLayout.getHeight();
                        // Keyboard height is the gap between the bar's bottom edge and the screen
                        // bottom; for example a 1920 px screen with the bar at y 1100 and 120 px
                        // tall gives 1920 - 1220 = 700.
                        int currentKeyboardHeight = (int)(ScreenUtils.getScreenHeight() - currentbottombar);
                        ViewGroup.LayoutParams layoutParams = menuLayout.getLayoutParams();
                        // The menu area takes that height, so the expression panel fills the space
                        // the keyboard used.
                        layoutParams.height = currentKeyboardHeight;
                        inputLayout.setTag(true);
                    }
                }, 1000);
            }
        }
    }
    @Override
    public void onRatingChanged(float score) {
        // The score is stored only when these views exist, so a change before initViews leaves
        // starScore at 0.
        if(promptText!=null&&contentEditText!=null&&sendButton!=null){
            starScore = (int )score;
            // A score of 3.0 becomes 3 and selects starLabels[2].
            promptText.setText(starLabels[starScore-1]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login this screen started succeeds, the comment is sent again only if text is
        // present and a rating was chosen, which avoids empty-field toasts.
        if(requestCode == UserManager.REQUEST_LOGIN&&resultCode == RESULT_OK){
            if (contentEditText != null && !TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
                if(starScore>0){
                    publishComment();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        //当底部表情按钮被点击时又直接点击了返回按钮
        if (null != menuLayout && menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            //动画
            overridePendingTransition(0, com.app.micaihu.R.anim.translate_slide_out_bottom);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.app.sy.R.id.content) {
            showInputPanel();
        } else if (id == com.app.micaihu.R.id.iv_showbiaoqing) {
            long currentTime = System.currentTimeMillis();
            // Taps within 500 ms of the last accepted one are ignored, so the panel toggle and its
            // 300 ms delayed menu change cannot overlap.
            if (currentTime - lastExpressToggleTime > 500) {
                toggleExpressPanel();
                lastExpressToggleTime = System.currentTimeMillis();
            }
        } else if (id == com.app.micaihu.R.id.tv_send) {
            publishComment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view in it.
        setContentLayout(com.app.micaihu.R.layout.activity_game_comment);
        readIntentParams();
        initViews();
        //评论框获取焦点
        contentEditText.setFocusable(true);
        //打开输入框
        contentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                //弹出键盘
                KeyboardUtils.showSoftInput(contentEditText);
                inputLayout.setVisibility(View.VISIBLE);
                //获取焦点
                contentEditText.requestFocus();
            }
        },500);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == com.app.sy.R.id.content) {
            if(expressPanel!=null){
                // The expression panel is pointed back at the content field whenever that field's
                // focus changes, so chosen expressions go into it.
                expressPanel.setMsgEditView(contentEditText);
            }
        }
        if (hasFocus) {
            if (showExpressButton != null) {
                showExpressButton.setVisibility(View.VISIBLE);
            }
            // Gaining focus always switches to typing mode, hiding the expression panel.
            showInputPanel();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //布局没有因键盘弹起而变矮
        boolean heightLowMode = (oldBottom == 0) || (bottom == 0)||
                (oldBottom - bottom) <= keyboardThreshold;
        //布局变高超过阈值，说明键盘已收起
        boolean heightHighMode = (oldBottom != 0) && (bottom != 0) &&
                (bottom - oldBottom) > keyboardThreshold;
        //键盘收起且表情面板未显示时，隐藏输入栏
        if (heightLowMode&&heightHighMode&&expressPanel.getVisibility() == View.GONE) {
            inputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen collapses the menu so it is not left open when the user returns.
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        }
    }
}
