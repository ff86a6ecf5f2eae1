/*
 * load builds the ad view on the main thread. It wraps the view, its close mark and the dislike
 * words from resources into one express ad and passes it to the listener. Nothing is built when no
 * listener is set, and the listener is read once per call.
 */
package com.app.micaihu.ad.loader;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.ScreenUtils;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an ad the server named into an express ad (picture and title; a tap opens its link, the close mark the
 * dislike dialog) and hands it to the listener on the main thread.
 */
public class AdLoader {
    private AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is made when nativeAd is null. */
    public void load(Activity activity, NativeAd nativeAd, String adKey) {
        if (nativeAd == null || adListener == null) {
            return;
        }
        // Captured now, so a setAdListener that runs before the posted block cannot redirect this
        // ad.
        AdListener listener = adListener;
        // runOnUiThread runs the block at once on the main thread and posts it otherwise, so load
        // may be called from any thread.
        activity.runOnUiThread(() -> {
            // Inflated with no parent, so the root's layout_ attributes are dropped; the
            // listener's screen gives the view its place.
            View view = LayoutInflater.from(activity).inflate(R.layout.view_express_ad, null);
            ImageView image = view.findViewById(R.id.ad_image);
            // The server's size applies only when both sides are above 0. A 300 by 0 ad keeps the
            // layout's own image size.
            if (nativeAd.getWidth() > 0 && nativeAd.getHeight() > 0) {
                image.getLayoutParams().width = ScreenUtils.dp2px(activity, nativeAd.getWidth());
                image.getLayoutParams().height = ScreenUtils.dp2px(activity, nativeAd.getHeight());
            }
            ImageLoader.load(nativeAd.getImageUrl(), image);
            ((TextView) view.findViewById(R.id.ad_title)).setText(nativeAd.getTitle());
            view.setOnClickListener(v -> activity.startActivity(
                    new Intent(activity, WebActivity.class).putExtra("url", nativeAd.getLinkUrl())));
            List<FilterWord> words = new ArrayList<>();
            // Each ad gets a fresh word list, with one FilterWord per string in ad_dislike_words.
            for (String word : activity.getResources().getStringArray(R.array.ad_dislike_words)) {
                words.add(new FilterWord(word));
            }
            listener.adLoad(new TTNativeExpressAd(view, view.findViewById(R.id.ad_close), new DislikeInfo(words)), adKey);
        });
    }
}
