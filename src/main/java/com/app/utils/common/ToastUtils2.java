package com.app.utils.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.app.micaihu.app.AppApplication;

/**
 * Toasts that may be asked for from any thread.
 */
public class ToastUtils2 {
    public static void showShort(String msg) {
        Runnable show = () -> Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
