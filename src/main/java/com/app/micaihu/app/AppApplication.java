/*
 * Sets up process-wide state in onCreate, in an order later steps rely on. The utility library
 * comes first, then the API base and the storage paths, then Fresco, whose disk cache uses those
 * paths. After that come the saved text size, image and night-mode settings, then feedback and the
 * block lists.
 */
package com.app.micaihu.app;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.app.micaihu.R;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.AppPaths;
import com.app.micaihu.tracking.PrefKeys;
import com.app.micaihu.utils.BlockListManager;
import com.app.utils.NetworkUtil;
import com.app.utils.common.image.ImageLoader;
import com.blankj.utilcode.util.Utils;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

public class AppApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // No X5 core ships with the app: pages render in the system WebView.
        QbSdk.forceSysWebView();
        // A system property named apiBase overrides the api_base string resource.
        AppConfig.apiBase = System.getProperty("apiBase", getString(R.string.api_base));
        AppPaths.ROOT_PATH = getExternalFilesDir(null) + "/";
        AppPaths.DOWNLOAD_PATH = AppPaths.ROOT_PATH + "download/";
        AppPaths.DATA_CACHE_DIR = getCacheDir() + "/data/";
        AppPaths.IMAGE_CACHE_DIR = getCacheDir() + "/" + AppPaths.IMAGE_DIR;
        // Java-heap buffers: the default native memory chunks need a library that is not loaded everywhere.
        // The disk cache is under AppPaths.IMAGE_CACHE_DIR, which the settings measure and clear.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this).setBaseDirectoryPath(new File(AppPaths.IMAGE_CACHE_DIR))
                        .setBaseDirectoryName("fresco").build()).build());
        // The text size defaults to 1 when it was never saved.
        AppConfig.textSize = SettingsStore.getInstance().getPreferences().getInt(PrefKeys.TEXT_SIZE, 1);
        AppConfig.wifiOnlyImages = SettingsStore.getInstance().getBoolean(PrefKeys.WIFI_ONLY_IMAGES, false);
        // As SetActivity does when the switch is toggled: no images on mobile data when only wifi loads them.
        AppPaths.loadImages = !(NetworkUtil.getNetworkType() == 2 && AppConfig.wifiOnlyImages);
        // The image loader gets the same flag, so its loads follow AppPaths.loadImages.
        ImageLoader.getInstance().setImageLoadEnabled(AppPaths.loadImages);
        // Set before any screen is created, so the first screen already uses the saved mode.
        AppCompatDelegate.setDefaultNightMode(SettingsStore.getInstance().getBoolean(PrefKeys.NIGHT_MODE, false)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        FeedbackAPI.init(this, "app-feedback");
        BlockListManager.getInstance().loadAll();
    }
}
