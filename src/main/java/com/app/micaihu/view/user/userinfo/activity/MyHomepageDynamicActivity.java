/*
 * Shows a user's homepage: a collapsing header with avatar, nickname, signature, follow and fan
 * counts, service info and medals, above a tab strip and a ViewPager of list fragments. start or
 * startForResult pass the uid in "parameter1". onCreate reads it, initView finds the views, and
 * loadUserData requests the page; its success stores homePage and calls bindHomePage, which fills
 * the header and builds the tabs once. userType and isNotSelf choose between the own-page layout
 * (edit button) and the other-user layout (follow buttons). onScroll fades the title bar in. The
 * follow button, the more menu and the block dialog then change homePage in place, and
 * onBackPressed hands the final follow status back to the caller.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.adapter.pager.TabPagerAdapter;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.AttentionStautsBean;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.bean.interactive.BaseOprationListener;
import com.app.micaihu.tracking.Constants;
import com.app.micaihu.tracking.TrackingEvents;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.HackyViewPager;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.utils.BlockListManager;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.EventTracker;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.utils.ShareHelper;
import com.app.micaihu.view.army.activity.ArmyDetailActivity;
import com.app.micaihu.view.army.activity.ArmyMedalListActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.user.userinfo.fragment.CommentListFragment;
import com.app.micaihu.view.user.userinfo.fragment.NavTabFragment;
import com.app.micaihu.view.user.userinfo.fragment.NewsListFragment;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoadHelper;
import com.app.utils.common.statusbar.StatusBarUtil;
import com.app.utils.scrollablelayout.ScrollableHelper;
import com.app.utils.scrollablelayout.ScrollableLayout;
import com.app.utils.stickheaderview.tab.SlidingTabLayout;
import com.app.widget.LoadView;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人主页-动态
 */
public class MyHomepageDynamicActivity extends BaseActivity implements View.OnClickListener,
        ShareHelper.ShareActionListener, DialogManager.ConfirmListener,
        ScrollableLayout.OnScrollListener {

    /**
     * Holds one fragment per navigation entry; each page change points scrollableLayout at the new
     * page's scrollable container.
     */
    private HackyViewPager viewPager;
    /**
     * Created only by the first bind that has tabs; later binds refill the same fragments list but
     * skip the block that builds the adapter.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Collapses the header as the content scrolls and reports each scroll to onScroll. Its helper
     * must always point at the visible fragment's container.
     */
    private ScrollableLayout scrollableLayout;



    /**
     * Switched between the white and the dark back icon by updateTitleAlpha and hideTitleInfo.
     */
    private ImageView leftBackIcon;
    /**
     * warZoneText and armyGroupText both open ArmyDetailActivity, and only once groupId has been
     * filled by bindHomePage.
     */
    private TextView warZoneText;
    private TextView armyGroupText;
    private TextView militaryServicesText;

    /**
     * 标题栏
     */
    private View titleBar;
    /**
     * 头部主体的容器
     */
    private LinearLayout headLayout;
    /**
     * 标题栏上边的虚拟头像
     */
    ImageView headImage;
    /**
     * 军衔头像
     */
    CustomImageView rankIcon;
    private View junxianLayout;
    /**
     * 标题栏标题
     */
    TextView titleText;
    /**
     * 关注按钮
     */
    TextView attentionButton;

    /**
     * nicknameText and bigHeadImage are looked up in bindHomePage rather than initView, so they
     * stay null until the first successful load; refreshUserInfo null-checks them for that reason.
     */
    private TextView nicknameText;
    private TextView userIdText;
    private TextView signatureText;
    private TextView attentionNumText;
    private TextView fansNumText;
    private ImageView arrowIcon;
    private ImageView bigHeadImage;
    /**
     * 页签类型选择
     */
    private SlidingTabLayout tabLayout;

    /**
     * Kept in the same order as the page's nav list; every entry is cast to
     * ScrollableHelper.ScrollableContainer when its page is selected.
     */
    private ArrayList<Fragment> fragments;
    /**
     * 标题栏关注按钮
     */
    private TextView attentionButtonTop;

    private ImageView moreButton;


    /**
     * Visible only on the viewer's own page; its click opens profile editing with request code 1.
     */
    private TextView editButton;
    private ImageView vipIcon;
    private ImageView signatureIcon;
    private LinearLayout signatureLayout;

    /**
     * Null until the first successful load. Menus, follow toggling, blocking and the back result
     * all check it first and skip their work while it is null.
     */
    UserHomePage homePage;
    /**
     * Group id from the loaded page; the war zone and army group clicks do nothing while it is
     * empty.
     */
    private String groupId;

    /**
     * "1" means the viewer's own page and "2" someone else's; it is sent to the server as "type".
     * A logged-out viewer keeps the starting value "2".
     */
    String userType = "2";

    /**
     * HomeUid
     */
    String homeUid;

    /**
     * Switches between loading, error, empty and content states. Its error page reports clicks to
     * this activity, and onClick's error_page case retries from there.
     */
    private LoadView loadView;

    /**
     * 是否默认选中类型为5的导航页签
     */
    private boolean openNavTab;
    /**
     * Created on the first open of the more menu and reused after that.
     */
    private ShareHelper shareHelper;
    /**
     * 标题栏信息布局
     */
    private LinearLayout titleInfoLayout;
    /**
     * Cleared and refilled with one image per honour icon on each bind.
     */
    private LinearLayout medalLayout;

    /**
     * 屏蔽状态切换回调
     */
    private BaseOprationListener operationListener = new BaseOprationListener() {
        @Override
        public void onOprationEnd() {
            // Runs after a block operation finishes. It flips the local flag so the next menu
            // shows the new state without a reload.
            if (homePage == null) {
                return;
            }
            // The getter returns a boolean, but the setter takes the strings "0" and "1".
            if (homePage.getIsBlack()) {
                homePage.setIsBlack("0");
            } else {
                homePage.setIsBlack("1");
            }
        }
    };

    @Override
    public void onDeleteClick() {

    }

    @Override
    public void onReportClick() {

    }

    /**
     * Puts only the uid in "parameter1"; no "parameter2" is set, so openNavTab stays false for
     * pages opened this way.
     */
    public static void start(Activity activity, String homeUid){
        Intent intent = new Intent();
        intent.setClass(activity, MyHomepageDynamicActivity.class);
        intent.putExtra("parameter1", homeUid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
    }

    /**
     * The caller receives the follow status in "parameter1" when the page closes, because
     * onBackPressed sets it as the result.
     */
    public static void startForResult(Activity activity, String homeUid, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MyHomepageDynamicActivity.class);
        intent.putExtra("parameter1", homeUid);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate runs, so the value is in place for the base class during
        // creation.
        shouldCheckLogin=false;
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);
        Intent intent=getIntent();
        if (intent!=null){
            homeUid=intent.getStringExtra("parameter1");
            // When true, bindHomePage selects the tab whose nav type is "5" instead of the one the
            // server marks as selected.
            openNavTab=intent.getBooleanExtra("parameter2",false);
        }
        setContentView(R.layout.activity_myhomepage_dynamic);
        // initView must run before loadUserData, because loadUserData already changes
        // attentionButton and editButton.
        initView();
        loadUserData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the viewer's own page, this picks up profile edits made elsewhere (avatar, name,
        // signature) each time the page comes back into view, without a network call.
        refreshUserInfo();
    }

    /**
     * 是自己的主页时，用当前登录用户的资料刷新头部显示
     */
    private void refreshUserInfo() {
        if (isNotSelf()){
            return;
        }
        UserInfor user=UserManager.getInstance().getUser();
        if(user!=null){
            if(bigHeadImage!=null){
                ImageLoader.loadWithPlaceholder(user.getHeadPic(), bigHeadImage,R.drawable.task_head_nologging_nor);
            }
            if(headImage!=null){
                ImageLoader.loadWithPlaceholder(user.getHeadPic(), headImage,R.drawable.task_head_nologging_nor);
            }
            if(titleText!=null){
                titleText.setText(user.getNickName());
            }
            if(nicknameText!=null){
                nicknameText.setText(user.getNickName());
            }
            if(signatureText!=null&&signatureIcon!=null){
                // An empty signature becomes a green prompt with a visible edit icon. A set
                // signature shows in the normal font colour, with the icon hidden.
                if (TextUtils.isEmpty(user.getSignature())){
                    signatureText.setText(AppApplication.getInstance().getString(R.string.user_signature_edit));
                    signatureIcon.setVisibility(View.VISIBLE);
                    signatureIcon.setAlpha(1F);
                    signatureText.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_bg_green_5));
                }else {
                    signatureText.setText(user.getSignature());
                    signatureIcon.setVisibility(View.GONE);
                    signatureText.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_font_color_3));
                }
            }
        }
    }

    private void initView() {
        userIdText = findViewById(R.id.tvUserId);
        // Needs a non-null homeUid. Only the last five characters are shown: for uid "1234567",
        // substring(2, 7) gives "军牌 34567". A uid shorter than five characters leaves the text
        // unchanged.
        int length = homeUid.length();
        if(length>=5){
            userIdText.setText("军牌"+" "+homeUid.substring(length-5,length));
        }
        scrollableLayout = findViewById(R.id.scrollableLayout);
        scrollableLayout.setOnScrollListener(this);
        // The header collapses until only this height is left: a 44dp title bar plus the status
        // bar height.
        scrollableLayout.setScrollTitleHeight(ScreenUtils.dp2px(this,44) + StatusBarUtil.getStatusBarHeight(this));


        titleBar = findViewById(R.id.title);
        // Pads the title bar down by the status bar height so its content sits below the status
        // bar.
        titleBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        militaryServicesText = findViewById(R.id.tvMilitaryServices);
        warZoneText = findViewById(R.id.tvWarZone);
        armyGroupText = findViewById(R.id.tvArmyGroupInfo);

        headLayout = findViewById(R.id.rl_homepage_head);
        headLayout.setOnClickListener(this);
        headImage = findViewById(R.id.civ_headimg);
        junxianLayout = findViewById(R.id.ll_junxian);
        rankIcon = findViewById(R.id.civ_junxian);
        junxianLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_headtitle);
        attentionButton = findViewById(R.id.home_header_attention_bt);
        attentionButtonTop = findViewById(R.id.home_header_attention_bt_top);
        attentionButton.setOnClickListener(this);
        // Both follow buttons share one case in onClick, so either of them toggles the follow.
        attentionButtonTop.setOnClickListener(this);


        signatureText = findViewById(R.id.signature);


        attentionNumText = findViewById(R.id.tv_attentionnum);
        fansNumText = findViewById(R.id.tv_fansnum);
        arrowIcon = findViewById(R.id.iv_arraw);
        tabLayout = findViewById(R.id.navig_tab);
        viewPager = findViewById(R.id.view_pager);
        editButton = findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);
        vipIcon = findViewById(R.id.iv_v);
        signatureIcon = findViewById(R.id.iv_signature);
        signatureLayout = findViewById(R.id.ll_signature);
        signatureLayout.setOnClickListener(this);

        loadView = findViewById(R.id.ld_loadview);
        // A tap on the error page is handled by this activity's onClick.
        loadView.setErrorPageClickListener(this);

        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);

        leftBackIcon = findViewById(R.id.iv_appleft);

        titleInfoLayout = findViewById(R.id.ll_title_info);

        medalLayout = findViewById(R.id.llMedal);
        medalLayout.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against page events that arrive before bindHomePage has built the
                // fragments.
                if (scrollableLayout == null) {
                    return;
                }
                if (fragments==null){
                    return;
                }

                // Uses the page position as an index into fragments, so the list must match the
                // adapter's page order.
                scrollableLayout.getHelper().setCurrentScrollableContainer(
                        (ScrollableHelper.ScrollableContainer) fragments.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // "parameter1" picks the starting list ("0" here, "1" for the fans entry below), and
        // "parameter2" carries the homepage uid.
        findViewById(R.id.llAttention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyHomepageDynamicActivity.this, AttentionAndFansSwitchPageActivity.class);
                intent.putExtra("parameter1","0");
                intent.putExtra("parameter2",homeUid);
                MyHomepageDynamicActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.llFans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyHomepageDynamicActivity.this, AttentionAndFansSwitchPageActivity.class);
                intent.putExtra("parameter1","1");
                intent.putExtra("parameter2",homeUid);
                MyHomepageDynamicActivity.this.startActivity(intent);
            }
        });

        warZoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both ids are required; before the first bind groupId is still null, so the click
                // does nothing.
                if (StringUtils.isEmpty(groupId) ||
                        StringUtils.isEmpty(homeUid)) {
                    return;
                }
                Intent intent = new Intent(MyHomepageDynamicActivity.this, ArmyDetailActivity.class);
                intent.putExtra(Constants.IntentExtras.KEY_UID,homeUid);
                intent.putExtra(Constants.IntentExtras.KEY_ID,groupId);
                ActivityUtils.startActivity(intent);
            }
        });
        armyGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(groupId) ||
                        StringUtils.isEmpty(homeUid)) {
                    return;
                }
                Intent intent = new Intent(MyHomepageDynamicActivity.this, ArmyDetailActivity.class);
                intent.putExtra(Constants.IntentExtras.KEY_UID,homeUid);
                intent.putExtra(Constants.IntentExtras.KEY_ID,groupId);
                ActivityUtils.startActivity(intent);
            }
        });
    }

    /**
     * 判断是不是别人的主页（未登录时也算别人）
     */
    private boolean isNotSelf() {
        // Short-circuits on the login check, so getUser is only read when a user is logged in.
        // A logged-out viewer always counts as "not self".
        return !UserManager.getInstance().isLogin() ||
                !TextUtils.equals(UserManager.getInstance().getUser().getUid(), homeUid);
    }

    /**
     * 弹出更多
     */
    private void showMoreMenu() {
        // The menu needs the loaded page object, so nothing opens before the first successful
        // load.
        if (homePage == null) {
            return;
        }

        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }

        // Puts the homepage uid into the article id slot of the object passed to the share helper.
        homePage.setArticleId(homeUid);

        // The mode string sent to the share helper depends on whose page it is and whether that
        // user is an author. Only the non-author branch registers this activity as the action
        // listener, which is how onBlockClick gets called.
        if (isNotSelf()){
            if(homePage.getIsAuthor()){
                shareHelper.show(homePage,"14");
            }else {
                shareHelper.show(homePage,"9");
                shareHelper.setActionListener(this);
            }
        } else {
            shareHelper.show(homePage,"8");
        }
    }


    private void bindHomePage(DataBean<UserHomePage> dataBean) {
        // Called only after onSuccess has assigned homePage. If the views or the data are missing,
        // the server message is shown and nothing is bound.
        if (homePage == null || attentionButton == null) {
            if (loadView != null) {
                loadView.showError(dataBean.getMsg());
            } else {
                ToastUtils2.showLong(dataBean.getMsg());
            }
            ToastUtils2.showLong(dataBean.getMsg());
            return;
        }

        groupId = homePage.getGid();

        // A banned account gets an empty page whose go button opens MainActivity through onClick.
        // Returning here leaves the title info hidden, as onStart left it.
        if (homePage.getIsForbid()){
            loadView.showEmptyPage(R.drawable.user_per_homepage_banspeech,getString(R.string.my_home_fengjin),null,getString(R.string.msg_empty_go));
            loadView.setEmptyGoClickListener(this);
            return;
        }

        // Stores the homepage uid on the page object, alongside the article id that showMoreMenu
        // sets.
        homePage.setIToUid(homeUid);

        // The first lookup of bigHeadImage; the click that opens the full-size avatar is attached
        // here, after homePage exists.
        bigHeadImage = findViewById(R.id.img_head);
        ImageLoader.loadWithPlaceholder(homePage.getHeadPic(), bigHeadImage,R.drawable.task_head_nologging_nor);
        ImageLoadHelper.getInstance().loadImage(rankIcon,homePage.getRankIcon());
        bigHeadImage.setOnClickListener(this);
        ImageLoader.loadWithPlaceholder(homePage.getHeadPic(), headImage,R.drawable.task_head_nologging_nor);
        nicknameText = findViewById(R.id.txt_nickname);
        nicknameText.setText(homePage.getNickName());
        titleText.setText(homePage.getNickName());
        TextView militaryServiceTime= findViewById(R.id.txt_time);
        militaryServiceTime.setText(homePage.getMilitaryTime());
        TextView rankTitle = findViewById(R.id.tv_userTitle);
        rankTitle.setText(homePage.getRankName());

        // On someone else's page, an empty signature falls back to a generic string with no edit
        // icon, and the arrow is hidden. The own-page branch below matches refreshUserInfo.
        if (isNotSelf()){
            signatureText.setText(TextUtils.isEmpty(homePage.getSignature())?
                    AppApplication.getInstance().getString(R.string.user_signature):homePage.getSignature());
            signatureIcon.setVisibility(View.GONE);
            signatureText.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_font_color_3));
            arrowIcon.setVisibility(View.GONE);
        }else {
            arrowIcon.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(homePage.getSignature())){
                signatureText.setText(AppApplication.getInstance().getString(R.string.user_signature_edit));
                signatureIcon.setVisibility(View.VISIBLE);
                signatureText.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_bg_green_5));
            }else {
                signatureText.setText(homePage.getSignature());
                signatureIcon.setVisibility(View.GONE);
                signatureText.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_font_color_3));
            }
        }


        // Missing counts show as "0", so the text never shows a null or an empty value.
        fansNumText.setText(TextUtils.isEmpty(homePage.getFans()) ? "0" : homePage.getFans());
        attentionNumText.setText(TextUtils.isEmpty(homePage.getFollows()) ? "0" : homePage.getFollows());

        // userType was chosen in loadUserData before the request went out. It picks the edit
        // button or the follow button and its state.
        if (USER_TYPE_SELF.equals(userType)) {
            editButton.setVisibility(View.VISIBLE);
            attentionButton.setVisibility(View.GONE);
        } else if (USER_TYPE_OTHER.equals(userType)) {
            editButton.setVisibility(View.GONE);
            attentionButton.setVisibility(View.VISIBLE);
            updateAttentionButton();
        }
        if (homePage.getVip()) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        // The last nav entry marked selected wins. A type "5" entry overrides it when openNavTab
        // is set. For entries [type "0" selected, type "5"] with openNavTab true, selectTab ends
        // at 1.
        int selectTab=0;
        if (homePage.getNavList() != null&&!homePage.getNavList().isEmpty()) {
            if (fragments==null){
                fragments = new ArrayList<>();
            }
            fragments.clear();
            for (int i = 0; i < homePage.getNavList().size(); i++) {
                if (homePage.getNavList().get(i).getSelected()){
                    selectTab=i;
                }
                String type = homePage.getNavList().get(i).getNavType();
                // Only the first tab gets the list that came with the page response: comments for
                // type "0", news for types "1" to "4". Other tabs receive no list here.
                if (TextUtils.equals("0", type)) {// 评论
                    CommentListFragment fragment = CommentListFragment.newInstance(homePage.getNavList().get(i), homeUid);
                    if (i == 0) {
                        fragment.setCommentList(homePage.getCmtList());
                    }
                    fragments.add(fragment);
                } else if (TextUtils.equals("1", type) || TextUtils.equals("2", type) ||
                        TextUtils.equals("3", type) || TextUtils.equals("4", type)) {
                    NewsListFragment fragment = NewsListFragment.newInstance(homePage.getNavList().get(i), homeUid);
                    if (i == 0) {
                        fragment.setNewsList(homePage.getNewsList());
                    }
                    fragments.add(fragment);
                } else if (TextUtils.equals("5",type)){
                    NavTabFragment fragment = NavTabFragment.newInstance(homePage.getNavList().get(i), homeUid);
                    fragments.add(fragment);
                    if (openNavTab){
                        selectTab=i;
                    }
                }
            }
            // Titles follow the nav list order; a null entry leaves its title null.
            if (pagerAdapter == null) {
                String[] titles = new String[homePage.getNavList().size()];
                for (int i = 0; i < homePage.getNavList().size(); i++) {
                    if (homePage.getNavList().get(i) == null) {
                        continue;
                    }
                    titles[i] = homePage.getNavList().get(i).getName();
                }
                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
                viewPager.setAdapter(pagerAdapter);
                // Set directly because setCurrentItem to the page already shown, such as 0, raises
                // no onPageSelected, and the layout would then have no container.
                scrollableLayout.getHelper().setCurrentScrollableContainer(
                        (ScrollableHelper.ScrollableContainer) fragments.get(selectTab));
                tabLayout.setViewPager(viewPager);
                viewPager.setCurrentItem(selectTab);
                // A limit equal to the tab count keeps every tab's fragment alive while switching.
                viewPager.setOffscreenPageLimit(homePage.getNavList().size());
                tabLayout.setTabSelected(selectTab);
            }
        }
        // Reveals the title info at alpha 0, so the bar stays clear until the user scrolls.
        showTitleInfo();
        List<String> honourIconList = homePage.getHonourIconList();
        if(honourIconList!=null){
            // Clears old icons first, so repeated binds don't stack medals. Each medal is 35x38dp
            // with a 10dp right margin, centred vertically.
            medalLayout.removeAllViews();
            for (int i=0;i< honourIconList.size();i++){
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(35),SizeUtils.dp2px(38));
                layoutParams.rightMargin=SizeUtils.dp2px(10);
                layoutParams.gravity= Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(layoutParams);
                ImageLoader.load(honourIconList.get(i),imageView);
                medalLayout.addView(imageView);
            }
        }

        // Each service line is hidden when NumberUtils.isEmpty reports it empty; otherwise it is
        // shown with the server text.
        if(NumberUtils.isEmpty(homePage.getMilitaryServices())){
            militaryServicesText.setVisibility(View.GONE);
        }else{
            militaryServicesText.setVisibility(View.VISIBLE);
            militaryServicesText.setText(homePage.getMilitaryServices());
        }
        if(NumberUtils.isEmpty(homePage.getWarZone())){
            warZoneText.setVisibility(View.GONE);
        }else{
            warZoneText.setVisibility(View.VISIBLE);
            warZoneText.setText(homePage.getWarZone());
        }
        if(NumberUtils.isEmpty(homePage.getArmyGroup())){
            armyGroupText.setVisibility(View.GONE);
        }else{
            armyGroupText.setVisibility(View.VISIBLE);
            armyGroupText.setText(homePage.getArmyGroup());
        }

        // The content appears only at the end of a successful bind; the error and forbidden paths
        // return before this line.
        loadView.showContent();
    }

    private static final String USER_TYPE_SELF = "1";
    private static final String USER_TYPE_OTHER = "2";

    /**
     * Fetches the full page and binds it through bindHomePage. The viewer's uid is sent only when
     * logged in, and userType is decided from it before the request. For other users the follow
     * button is first reset to the not-following look until the data arrives.
     */
    private void loadUserData() {
        HashMap<String, String> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
            if (TextUtils.equals(homeUid, UserManager.getInstance().getUser().getUid())) {
                userType = USER_TYPE_SELF;
                attentionButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
            } else {
                userType = USER_TYPE_OTHER;
                editButton.setVisibility(View.GONE);
                attentionButton.setVisibility(View.VISIBLE);
                // The level picks the state of the button's left drawable. It uses the same value
                // as the not-following case in updateAttentionButton.
                attentionButton.getCompoundDrawables()[0].setLevel(4);
                attentionButton.setText("关注");
            }
        }
        params.put("toUid", homeUid);
        params.put("type", "" + userType);
        JsonCallback<DataBean<UserHomePage>> callback = new JsonCallback<DataBean<UserHomePage>>() {

            // On a network failure the error page appears, and the title info stays hidden because
            // the page has no data to show.
            @Override
            public void onError(VolleyError error) {
                if (loadView != null) {
                    loadView.showError(getString(R.string.neterror));
                    hideTitleInfo();
                }
            }

            // Hides the title info while loading, so the grey bar and dark back icon show over the
            // loading view.
            @Override
            public void onStart() {
                if (loadView != null) {
                    loadView.showLoading(null);
                    hideTitleInfo();
                }
            }

            @Override
            public void onSuccess(DataBean<UserHomePage> dataBean) {
                // A response counts as good only with no error flag and non-null data. Otherwise
                // the server message is shown as a toast and on the error page.
                if (dataBean.noError() && dataBean.getData() != null) {
                    homePage = dataBean.getData();
                    bindHomePage(dataBean);
                } else {
                    ToastUtils2.showLong(dataBean.getMsg());
                    if (loadView != null) {
                        loadView.showError(dataBean.getMsg());
                    } else {
                        ToastUtils2.showLong(dataBean.getMsg());
                    }
                }
            }

        };

        CommentRequestHelper.request("https://api.homepage-service.example/my/personalHome", new TypeToken<DataBean<UserHomePage>>() {

        }.getType(), requestTag, params, callback);
    }

    /**
     * Puts the title bar in its plain state for loading and error: content hidden, grey
     * background, dark back icon.
     */
    private void hideTitleInfo() {
        if(titleInfoLayout==null||attentionButtonTop==null||moreButton==null||titleBar==null
        ||leftBackIcon==null){
            return;
        }
        titleInfoLayout.setVisibility(View.GONE);
        titleBar.setBackgroundColor(
                getResources().getColor(R.color.common_bg_color_2));
        leftBackIcon.setImageResource(R.drawable.common_back_selector);
    }

    /**
     * Reverses hideTitleInfo. updateTitleAlpha(0F) then makes the bar transparent with white icons
     * until the user scrolls.
     */
    private void showTitleInfo() {
        if(titleInfoLayout==null||titleBar==null||leftBackIcon==null||moreButton==null){
            return;
        }
        titleInfoLayout.setVisibility(View.VISIBLE);
        titleBar.setBackgroundColor(
                getResources().getColor(R.color.white));
        moreButton.setVisibility(View.VISIBLE);
        leftBackIcon.setImageResource(R.drawable.left_back_click_white_selector);
        updateTitleAlpha(0F);
    }



    /**
     * Sends a follow or unfollow for homeUid; a logged-out viewer is sent to login instead. The
     * server's reply decides the new button state and fan count.
     */
    private void toggleAttention() {
        if (homePage == null) {
            return;
        }

        if (!UserManager.getInstance().isLogin() ||
                UserManager.getInstance().getUser() == null) {
            UserManager.getInstance().toLogin(this);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("toUid", homeUid);
        // "1" asks to follow and "2" to unfollow. Any status other than "0", including null, is
        // treated as already following, so it sends an unfollow.
        String attentionType="1";//关注
        if (TextUtils.equals(homePage.getIsAttention(),"0")){
            // Records a statistics event labelled with the chosen action before the request is
            // sent.
            StatService.onEvent(this, "051", "关注", 1);
        }else{
            StatService.onEvent(this, "051", "取消关注", 1);
            attentionType="2";//取消关注
        }
        params.put("type", attentionType);
        JsonCallback<DataBean<AttentionStautsBean>> callback = new JsonCallback<DataBean<AttentionStautsBean>>() {

            @Override
            public void onError(VolleyError error) {
                DialogManager.getInstance().dismissLoadingDialog();
                ToastUtils2.showLong(getResources().getString(R.string.neterror));
            }

            @Override
            public void onStart() {
                super.onStart();
                // A loading dialog covers the request; both the error path and the success path
                // dismiss it.
                DialogManager.getInstance().showLoadingDialog(MyHomepageDynamicActivity.this, getResources().getString(R.string.homepage_attention_start));
            }

            @Override
            public void onSuccess(DataBean<AttentionStautsBean> dataBean) {
                if (homePage == null || attentionButton == null) {
                    return;
                }
                DialogManager.getInstance().dismissLoadingDialog();
                if (dataBean.noError() && dataBean.getData() != null) {
                    AttentionStautsBean bean = dataBean.getData();

                    // Stores the server's status, so later toggles, scroll handling and the back
                    // result all use it.
                    homePage.setIsAttention(bean.getStatus());
                    int fansNum = NumberUtils.parseInt(homePage.getFans(), 0);

                    // Status "0" means no longer following: fans drop by one, e.g. "12" becomes
                    // "11". The top button stays in its current visibility.
                    if ("0".equals(bean.getStatus())) {
                        attentionButton.getCompoundDrawables()[0].setLevel(4);
                        attentionButton.setText("关注");
                        attentionButton.setSelected(true);
                        attentionButtonTop.getCompoundDrawables()[0].setLevel(3);
                        attentionButtonTop.setText("关注");
                        fansNum = NumberUtils.parseInt(homePage.getFans(), 0) - 1;
                        moreButton.setVisibility(View.VISIBLE);
                        ToastUtils2.showShort("已取消关注");
                    } else if ("1".equals(bean.getStatus())) {
                        attentionButton.getCompoundDrawables()[0].setLevel(5);
                        attentionButton.setText("已关注");
                        attentionButton.setSelected(false);
                        attentionButtonTop.getCompoundDrawables()[0].setLevel(6);
                        attentionButtonTop.setText("已关注");
                        fansNum = NumberUtils.parseInt(homePage.getFans(), 0) + 1;
                        moreButton.setVisibility(View.VISIBLE);
                        attentionButtonTop.setVisibility(View.GONE);
                        ToastUtils2.showShort("关注成功");
                    } else if ("2".equals(bean.getStatus())) {
                        attentionButton.getCompoundDrawables()[0].setLevel(1);
                        attentionButton.setText("互相关注");
                        attentionButton.setSelected(false);
                        attentionButtonTop.getCompoundDrawables()[0].setLevel(2);
                        attentionButtonTop.setText("互相关注");
                        fansNum = NumberUtils.parseInt(homePage.getFans(), 0) + 1;
                        moreButton.setVisibility(View.VISIBLE);
                        attentionButtonTop.setVisibility(View.GONE);
                        ToastUtils2.showShort("关注成功");
                    }
                    // Any other status leaves fansNum at the parsed value, so the count text is
                    // rewritten unchanged.
                    homePage.setFans("" + fansNum);
                    fansNumText.setText(homePage.getFans());
                } else {
                    ToastUtils2.showShort(dataBean.getMsg());
                }

            }

        };

        CommentRequestHelper.request("https://api.homepage-service.example/my/follow", new TypeToken<DataBean<AttentionStautsBean>>() {

        }.getType(), requestTag, params, callback);
    }

    /**
     * 更新关注按钮状态
     */
    private void updateAttentionButton() {
        // Matches the button states in toggleAttention's success handler, without toasts or fan
        // count changes. An unknown status leaves both buttons as they are.
        if (homePage == null || attentionButton == null || attentionButtonTop == null) {
            return;
        }
        if ("0".equals(homePage.getIsAttention())){
            attentionButton.getCompoundDrawables()[0].setLevel(4);
            attentionButton.setText("关注");
            attentionButton.setSelected(true);
            attentionButtonTop.getCompoundDrawables()[0].setLevel(3);
            attentionButtonTop.setText("关注");
        }else if("1".equals(homePage.getIsAttention())){
            attentionButton.getCompoundDrawables()[0].setLevel(5);
            attentionButton.setText("已关注");
            attentionButton.setSelected(false);
            attentionButtonTop.getCompoundDrawables()[0].setLevel(6);
            attentionButtonTop.setText("已关注");
        }else if ("2".equals(homePage.getIsAttention())){
            attentionButton.getCompoundDrawables()[0].setLevel(1);
            attentionButton.setText("互相关注");
            attentionButton.setSelected(false);
            attentionButtonTop.getCompoundDrawables()[0].setLevel(2);
            attentionButtonTop.setText("互相关注");
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the current follow status to a caller that used startForResult. No result is set
        // if the page never loaded.
        if(homePage!=null){
            Intent intent=new Intent();
            intent.putExtra("parameter1",homePage.getIsAttention());
            setResult(RESULT_OK,intent);
        }
        // If MainActivity is not in the back stack, it is opened first, so leaving this page does
        // not close the app.
        if(ActivityUtils.isActivityExistsInStack(MainActivity.class)){
            finish();
            overridePendingTransition(0, R.anim.base_slide_right_out);
        }else{
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            // The signature row is clickable on every page, but only opens the editor on the
            // viewer's own page.
            case R.id.ll_signature:
                if (!isNotSelf()){
                    startActivity(new Intent(this,EditorUserInfoActivity.class));
                }

                break;
            case R.id.home_header_attention_bt:
            case R.id.home_header_attention_bt_top:
                EventTracker.onEvent(TrackingEvents.attentionButtonClick,"个人中心");
                toggleAttention();
                break;
            case R.id.iv_more:
                showMoreMenu();
                break;
            case R.id.empty_text_go:
                startActivity(new Intent(this,MainActivity.class));
                break;
            // A retry needs a login; a logged-out viewer is sent to login instead of reloading.
            case R.id.error_page:
                if (UserManager.getInstance().isLogin()) {
                    loadUserData();
                } else {
                    UserManager.getInstance().toLogin(this);
                }
                break;
            // Request code 1 sends the result to the branch in onActivityResult that reloads only
            // the viewer's own page.
            case R.id.edit_btn:
                if (TextUtils.equals(userType, USER_TYPE_SELF) && UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(this, UserInforActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            // homePage is non-null here, because this click listener is attached only in
            // bindHomePage, after homePage has been set.
            case R.id.img_head:
                Intent intent=new Intent(this, ImageShowActivity.class);
                ArrayList<String> urls=new ArrayList<>();
                urls.add(homePage.getHeadPic());
                intent.putStringArrayListExtra("parameter1",urls);
                intent.putExtra("parameter2",0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.base_alpha_in,R.anim.base_slide_remain);
                StatService.onEvent(this,"051","点击头像",1);
                break;
            // Opens the medal list for this uid with a fixed id and a true flag.
            case R.id.llMedal:
                Intent intentMedal = new Intent(this, ArmyMedalListActivity.class);
                intentMedal.putExtra(Constants.IntentExtras.KEY_UID, homeUid);
                intentMedal.putExtra(Constants.IntentExtras.KEY_ID, "1005");
                intentMedal.putExtra(Constants.IntentExtras.KEY_FLAG,true);
                startActivity(intentMedal);
                break;
            default:
                break;
        }
    }


    @Override
    public void onScroll(int currentY, int maxY) {
        if(titleBar==null||headImage==null||titleText==null||
                attentionButtonTop==null||
                moreButton==null){
            return;
        }
        float currentYF = currentY;
        // Scroll progress from 0 to 1: with currentY 150 and maxY 300, al is 0.5, so the bar
        // background alpha becomes 127.
        float al = currentYF / maxY;

        updateTitleAlpha(al);

        LogUtils.d("currentYF->" + currentYF + " maxY->" + maxY + " al->" + al);
        // On the viewer's own page the more button stays visible at any scroll position.
        if (USER_TYPE_SELF.equals(userType)) {
            moreButton.setVisibility(View.VISIBLE);
        } else if (USER_TYPE_OTHER.equals(userType)) {
            if (homePage == null) {
                return;
            }
            // When not following, the top follow button appears only once the title alpha passes
            // 0.4, which is 40% of the collapse. Below that the top button is hidden and the more
            // button shown.
            if ("0".equals(homePage.getIsAttention())){
                if (titleText.getAlpha() > .4f) {
                    attentionButtonTop.setVisibility(View.VISIBLE);
                } else {
                    attentionButtonTop.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                }
            }
            else if("1".equals(homePage.getIsAttention())){
                moreButton.setVisibility(View.VISIBLE);
            }else if ("2".equals(homePage.getIsAttention())){
                moreButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fades the title bar, name, small avatar and top follow button together. Past 0.2 the menu
     * and back icons switch from white to dark so they stay readable on the lighter bar.
     */
    private void updateTitleAlpha(float al) {
        titleBar.getBackground().setAlpha((int)(al*255));
        titleText.setAlpha(al);
        headImage.setAlpha(al);
        attentionButtonTop.setAlpha(al);

        if(al>0.2F){
            moreButton.setImageResource(R.drawable.detail_menu_black_selector);
            leftBackIcon.setImageResource(R.drawable.common_back_selector);
        } else {
            moreButton.setImageResource(R.drawable.detail_menu_white_selector);
            leftBackIcon.setImageResource(R.drawable.left_back_click_white_selector);
        }
    }

    @Override
    public void onBlockClick() {
        // Asks first; the block itself runs in onConfirm.
        showDefriendDialog();
    }

    /**
     * Builds the confirm dialog from string resources. Registering this activity as confirm
     * listener routes the positive button to onConfirm.
     */
    private void showDefriendDialog() {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", getResources().getString(R.string.dialog_defriend_title));
        params.put("desc", getString(R.string.dialog_defriend_msg));
        params.put("btnPosi", getString(R.string.common_confirm));
        params.put("btnNega", getString(R.string.common_cancel));
        DialogManager.getInstance().setConfirmListener(this);
        DialogManager.getInstance().showDialog(this, params);
    }

    @Override
    public void onConfirm() {
        // Needs a login and a loaded page; otherwise the user is sent to login instead of being
        // blocked.
        if(!UserManager.getInstance().isLogin()||homePage==null){
            UserManager.getInstance().toLogin(this);
            return;
        }
        // operationListener flips homePage's black flag once the block operation reports its end.
        BlockListManager.getInstance().blockUser(this, homePage, operationListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 为编辑资料页返回
        if(requestCode==1){
            if(USER_TYPE_SELF.equals(userType)){
                loadHomePage();
            }
        }else{
            if(resultCode==RESULT_OK) {
                if (homePage == null) {
                    loadUserData();
                } else {
                    loadHomePage();
                }
            }
        }
        // Results that carry data are also passed on to the share SDK; any exception it throws is
        // printed and the method goes on.
        if(data!=null){
            try{
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Silent refresh: no loading state, no error display and an empty request tag. On success it
     * replaces homePage and updates only the edit, follow and more buttons; the header and tabs
     * keep their old content.
     */
    private void loadHomePage() {
        HashMap<String, String> params = new HashMap<>();
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
            if (TextUtils.equals(homeUid, UserManager.getInstance().getUser().getUid())) {
                userType = USER_TYPE_SELF;
            } else {
                userType = USER_TYPE_OTHER;
            }
        }
        params.put("toUid", homeUid);
        params.put("type", "" + userType);
        JsonCallback<DataBean<UserHomePage>> callback = new JsonCallback<DataBean<UserHomePage>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(DataBean<UserHomePage> dataBean) {
                if (attentionButton == null || attentionButton == null) {
                    return;
                }
                if (dataBean.noError() && dataBean.getData() != null) {
                    // Replaces the page object, so a later follow toggle reads the fresh follow
                    // status and fan count.
                    homePage = dataBean.getData();

                    if (USER_TYPE_SELF.equals(userType)) {
                        editButton.setVisibility(View.VISIBLE);
                        attentionButton.setVisibility(View.GONE);
                        moreButton.setVisibility(View.VISIBLE);
                    } else if (USER_TYPE_OTHER.equals(userType)) {
                        editButton.setVisibility(View.GONE);
                        attentionButton.setVisibility(View.VISIBLE);
                        updateAttentionButton();
                    }
                }
            }

        };

        CommentRequestHelper.request("https://api.homepage-service.example/my/personalHome",
                new TypeToken<DataBean<UserHomePage>>() {
            }.getType(), "", params, callback);
    }
}
