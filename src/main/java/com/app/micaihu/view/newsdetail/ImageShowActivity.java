/*
 * Shows a swipeable full-screen gallery of image URLs passed in the intent, starting at a given
 * index, with a caption made of the title and a "current/total" counter. onCreate reads the extras
 * and exits if the list is missing or empty. initViews then wires the views, and refreshViewPager
 * attaches the pager adapter and jumps to the start page. onPageSelected keeps currentIndex and
 * the caption in step with swiping. The download button saves the image at currentIndex through
 * ImageDownloader, whose callback reports back through a Handler that shows a toast.
 */
package com.app.micaihu.view.newsdetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.custom.view.HackyViewPager;
import com.app.micaihu.custom.view.ImageViewAttacher;
import com.app.micaihu.tracking.AppPaths;
import com.app.micaihu.utils.ImageDownloader;
import com.app.micaihu.view.newsdetail.adapter.ImagePagerAdapter;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.statusbar.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;

public class ImageShowActivity extends BaseActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, ImageViewAttacher.OnImageTapListener {
    private HackyViewPager imageViewPager;

    private TextView descView;
    private TextView titleView;
    private ImageView downloadButton;
    private ImagePagerAdapter imagePagerAdapter;

    /**
     * Non-empty whenever initViews and refreshViewPager run, since onCreate finishes early
     * otherwise.
     */
    private ArrayList<String> imageUrls;
    /**
     * Index of the shown page: first taken from the parameter2 extra (default 0), then updated by
     * onPageSelected, and used to pick the URL to download.
     */
    private int currentIndex;
    private boolean isScrolling;
    private  Intent intent;
    private String imageTitle;

    private static final int MSG_DOWNLOAD_SUCCESS = 1010;
    private static final int MSG_DOWNLOAD_FAILURE = 1011;

    /**
     * Created on the thread that constructs the activity, so the result toasts run on that thread
     * whichever thread the download callback uses.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_SUCCESS:
                    try {
                        ToastUtils2.showShort(getResources().getString(R.string.detail_image_down_prompt));
                    } catch (Exception e) {
                    }
                    break;
                case MSG_DOWNLOAD_FAILURE:
                    ToastUtils2.showShort("下载失败,网络异常");
                    break;
            }
        }

    };

    private ImageDownloader.DownloadCallback downloadCallback = new ImageDownloader.DownloadCallback() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSucess(File file) {
            super.onSucess(file);
            // A null file is reported the same way as a failed download.
            if (file == null) {
                downloadHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILURE);
                return;
            }

            // 在相册中显示刚下载的图片
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));

            Message msg = Message.obtain();
            msg.what = MSG_DOWNLOAD_SUCCESS;
            msg.obj = file.getAbsolutePath();
            downloadHandler.sendMessage(msg);
        }

        @Override
        public void onFailure() {
            super.onFailure();
            downloadHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILURE);
        }
    };


    // 初始化视图
    private void initViews() {
        imageViewPager = findViewById(R.id.hvp_imagecontainer);
        descView = findViewById(R.id.tv_desc);
        titleView = findViewById(R.id.tv_apptitle);
        downloadButton = findViewById(R.id.tv_appright);

        titleView.setVisibility(View.GONE);
        downloadButton.setImageResource(R.drawable.imagedetail_download_selector);
        downloadButton.setOnClickListener(this);
        imageViewPager.addOnPageChangeListener(this);
    }

    private void updateTitle(int postion) {
        // Example: title "Cat", position 0 and 4 URLs give "Cat\n1/4". The spans cover [0,4) for
        // the title and newline, [4,6) for "1/" and [6,7) for "4", each with its own text style.
        String titleSource = imageTitle + "\n" + (postion+1) + "/" + imageUrls.size();
        SpannableString descSpan = new SpannableString(titleSource);
        descSpan.setSpan(new TextAppearanceSpan(this, R.style.style_font_size_16), 0, (imageTitle + "\n").length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descSpan.setSpan(new TextAppearanceSpan(this, R.style.style_font_size_18), (imageTitle + "\n").length(),
                (imageTitle + "\n" + (postion+1) + "/").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descSpan.setSpan(new TextAppearanceSpan(this, R.style.style_font_size_14), (imageTitle + "\n" + (postion+1) + "/").length(),
                titleSource.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (descView != null){
            descView.setText(descSpan, TextView.BufferType.SPANNABLE);
        }
    }

    private void refreshViewPager() {
        if (imageViewPager!=null){
            // The adapter is created and the 30dp page margin set only on the first call; later
            // calls just refresh the pages.
            if (imagePagerAdapter==null){
                imagePagerAdapter=new ImagePagerAdapter(imageUrls);
                imagePagerAdapter.setOnImageTapListener(this);
                imageViewPager.setAdapter(imagePagerAdapter);
                imageViewPager.setPageMargin(ScreenUtils.dp2px(this, 30f));
            }else {
                imagePagerAdapter.notifyDataSetChanged();
            }
            // Jumping to currentIndex here applies the parameter2 start position on the first
            // display.
            imageViewPager.setCurrentItem(currentIndex);
        }
        if (descView != null){
            updateTitle(currentIndex);
        }
    }

    // 实现OnClickListener
    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.tv_appright) {
            String imageUrl = imageUrls.get(currentIndex);
            // The file name is the text after the last slash plus ".jpg", so "pics/abc" gives
            // "abc.jpg" and "pics/abc.png" gives "abc.png.jpg".
            String imageName = imageUrls.get(currentIndex).substring(imageUrls.get(currentIndex).lastIndexOf("/") + 1) + ".jpg";
            ImageDownloader.getInstance().download(imageUrl , AppPaths.DOWNLOAD_PATH, imageName, this.downloadCallback);
        }
    }

    // 实现OnImageTapListener
    @Override
    public void onImageTap() {
    }

    // 实现OnPageChangeListener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // 实现OnPageChangeListener
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // Keeps the counter in the caption in step with swipes.
        updateTitle(position);
    }

    // 滑动时的状态改变 实现OnPageChangeListener
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                isScrolling = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isScrolling = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                isScrolling = true;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so it already holds false while the base activity's
        // onCreate runs.
        hasTitleBar=false;//去掉自定义的标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsimagedetail);
        StatusBarUtil.setColor(this,R.color.common_bg_color_8,R.color.common_bg_color_8);

        intent = this.getIntent();
        if (intent != null) {
            imageUrls = intent.getStringArrayListExtra("parameter1");
            currentIndex = intent.getIntExtra("parameter2", 0);
            // A missing title becomes an empty string, so updateTitle does not put the text "null"
            // into the caption.
            imageTitle = intent.getStringExtra("title")!=null ? intent.getStringExtra("title") : "";
            // A missing or empty URL list ends the activity before any view is touched.
            if (imageUrls == null || imageUrls.size() <= 0) {
                ToastUtils2.showShort(getResources().getString(R.string.neterror));
                finish();
                return;
            }
        }else {
            ToastUtils2.showShort(getResources().getString(R.string.neterror));
            finish();
            return;
        }


        initViews();
        refreshViewPager();
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition right after finish sets this screen's exit: no enter animation
        // and a fade-out.
        finish();
        overridePendingTransition(0, R.anim.base_alpha_out);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }
}
