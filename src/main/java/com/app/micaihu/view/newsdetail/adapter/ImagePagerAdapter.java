/*
 * Backs a ViewPager with one page per image URL. Each page is a new ImageView that an
 * ImageViewAttacher wraps for zoom and taps. ImageLoader fills it, and it is added to the
 * container at full size. The page is removed from the container when the pager lets it go.
 */
package com.app.micaihu.view.newsdetail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.micaihu.custom.view.ImageViewAttacher;
import com.app.micaihu.utils.ImageLoader;

import java.util.ArrayList;

/**
 * One zoomable image a page.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final ArrayList<String> urls;
    /**
     * This is read when each page is created, so pages built before a call to
     * setOnImageTapListener keep whichever listener was set at that time.
     */
    private ImageViewAttacher.OnImageTapListener onImageTapListener;

    public ImagePagerAdapter(ArrayList<String> urls) {
        this.urls = urls;
    }

    public void setOnImageTapListener(ImageViewAttacher.OnImageTapListener listener) {
        onImageTapListener = listener;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough to match a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        new ImageViewAttacher(imageView).setOnImageTapListener(onImageTapListener);
        ImageLoader.load(urls.get(position), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
