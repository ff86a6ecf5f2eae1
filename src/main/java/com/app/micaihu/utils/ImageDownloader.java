/*
 * Downloads one URL at a time on a single background thread into a given file, reporting through a
 * DownloadCallback whose methods default to doing nothing. onStart is called at once on the
 * caller's thread; onSucess or onFailure comes later from the download thread.
 */
package com.app.micaihu.utils;

import com.app.micaihu.tracking.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves images to files in the background.
 */
public class ImageDownloader {
    private static final ImageDownloader INSTANCE = new ImageDownloader();
    /**
     * One thread, so queued downloads run one after another in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }

    /** Fetches url into dirPath/fileName; the callback's results come on the download thread. */
    public void download(String url, String dirPath, String fileName, DownloadCallback callback) {
        callback.onStart();
        executor.execute(() -> {
            File file = new File(dirPath, fileName);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.mapUrl(url)).openConnection();
                // Any answer other than 200 counts as a failure before the file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                callback.onSucess(file);
            } catch (IOException e) {
                // Removes a partly written file so a failed download leaves nothing behind.
                file.delete();
                callback.onFailure();
            }
        });
    }

    public static class DownloadCallback {
        public void onStart() {
        }

        public void onSucess(File file) {
        }

        public void onFailure() {
        }
    }
}
