/*
 * Shows short or long text toasts and a centred icon toast with the application context, so no
 * activity has to be alive. Every request goes through onMain, which runs it at once on the main
 * thread or posts it to the main looper from any other thread.
 */
package com.app.utils.common;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;

/**
 * Toasts that may be asked for from any thread.
 */
public class ToastUtils2 {
    public static void showShort(String msg) {
        // The lambda captures msg, so a posted toast still shows the text passed in this call.
        onMain(() -> Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showLong(String msg) {
        onMain(() -> Toast.makeText(AppApplication.getInstance(), msg, Toast.LENGTH_LONG).show());
    }

    /** A short toast in the middle of the screen, the icon above the text. */
    public static void show(int iconRes, String msg) {
        onMain(() -> {
            // Inflated with no parent; the layout must hold views with ids toast_icon and
            // android.R.id.message, because the casts and setters below use them directly.
            View view = LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.toast_icon, null);
            ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(iconRes);
            ((TextView) view.findViewById(android.R.id.message)).setText(msg);
            // A toast with a custom view is built with new Toast and setView, not makeText.
            Toast toast = new Toast(AppApplication.getInstance());
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    private static void onMain(Runnable show) {
        // Comparing loopers tells whether the caller is on the main thread; a thread with no
        // looper gets null and takes the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // A posted toast runs after the main thread's current message finishes, and posts from
            // one thread keep their order.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
