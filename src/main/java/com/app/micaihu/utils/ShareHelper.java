/*
 * Shows a bottom share panel for a ShareBean and hands a share to the system chooser. The panel is
 * built once per helper and reused; each show stores the bean in a field that the click handlers
 * read, and sets from the type which optional rows are visible. Share buttons close the panel and
 * call send, which builds a plain-text ACTION_SEND intent. Block and report close the panel and
 * ask the screen through ShareActionListener, and the night switch writes the setting, applies it
 * and tells ActionCallback.
 */
package com.app.micaihu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.app.micaihu.R;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.callback.ActionCallback;
import com.app.micaihu.custom.view.SlideSelectView;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.PrefKeys;
import com.app.utils.common.ToastUtils2;

import java.util.ArrayList;

/**
 * The share panel at the bottom of a screen: the share platforms, and by type the text-size slider,
 * the day/night switch (kept in the settings, applied app-wide), or block (unblock on a blocked user's page) and report.
 * A share sends the title and link through the system chooser.
 */
public class ShareHelper {
    private final Activity activity;
    private final SlideSelectView.SelectListener selectListener;
    private ActionCallback actionCallback;
    private ShareActionListener actionListener;
    /**
     * Created on the first show and kept; null until then, so dismiss before any show does
     * nothing.
     */
    private Dialog panel;
    /**
     * The bean of the latest show; the handlers made once in createPanel read this field, so they
     * always share the current one.
     */
    private ShareBean bean;

    /** What the block/report items of the panel ask of the screen. */
    public interface ShareActionListener {
        void onDeleteClick();

        void onReportClick();

        void onBlockClick();
    }

    public ShareHelper(Activity activity) {
        this(activity, null);
    }

    /** With a listener, the panels of types "1" and "13" also show the text-size slider. */
    public ShareHelper(Activity activity, SlideSelectView.SelectListener selectListener) {
        this.activity = activity;
        this.selectListener = selectListener;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setActionListener(ShareActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Shows the panel for bean. Types: "12", "15", "8", "14" share only; "1" adds the text-size
     * slider, "13" the slider and the day/night switch; "9" adds block and report.
     */
    public void show(ShareBean bean, String type) {
        // Without a bean nothing is shown, only a data-error toast.
        if (bean == null) {
            ToastUtils2.showShort(activity.getString(R.string.dataerror));
            return;
        }
        this.bean = bean;
        if (panel == null) {
            panel = createPanel();
        }
        // Any type not listed, including null, shows the share row alone, because every check here
        // is an equals against a string literal.
        boolean textSize = selectListener != null && ("1".equals(type) || "13".equals(type));
        // The row's visibility follows the check above; the slider inside is moved to
        // AppConfig.textSize on every show, even when the row is hidden.
        panel.findViewById(R.id.share_text_size_layout).setVisibility(textSize ? View.VISIBLE : View.GONE);
        ((SlideSelectView) panel.findViewById(R.id.share_text_size)).setPosition(AppConfig.textSize);
        panel.findViewById(R.id.share_night_mode).setVisibility("13".equals(type) ? View.VISIBLE : View.GONE);
        // The block text below is set for every type, though the block and report row shows only
        // for "9"; it reads unblock only when the bean is a UserHomePage whose getIsBlack is true.
        panel.findViewById(R.id.share_actions).setVisibility("9".equals(type) ? View.VISIBLE : View.GONE);
        ((TextView) panel.findViewById(R.id.share_block)).setText(bean instanceof UserHomePage
                && ((UserHomePage) bean).getIsBlack() ? R.string.share_unblock : R.string.share_block);
        panel.show();
    }

    private Dialog createPanel() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own background show, and bottom
        // gravity with full width makes the panel sit along the screen's bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.share_wechat).setOnClickListener(v -> {
            // Each item closes the panel before acting, so the chooser or the screen's action
            // opens over a dismissed panel.
            dismiss();
            shareWechat(activity, bean, null);
        });
        dialog.findViewById(R.id.share_moments).setOnClickListener(v -> {
            dismiss();
            shareWechatMoments(activity, bean, null);
        });
        dialog.findViewById(R.id.share_qq).setOnClickListener(v -> {
            dismiss();
            shareQQ(activity, bean, null);
        });
        dialog.findViewById(R.id.share_weibo).setOnClickListener(v -> {
            dismiss();
            shareWeibo(activity, bean);
        });
        dialog.findViewById(R.id.share_block).setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onBlockClick();
            }
        });
        dialog.findViewById(R.id.share_report).setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onReportClick();
            }
        });
        ((SlideSelectView) dialog.findViewById(R.id.share_text_size)).setSelectListener(selectListener);
        // The switch's state is read from the settings only here, when the panel is built; the
        // slider's listener set above is null for the one-argument constructor.
        Switch nightMode = dialog.findViewById(R.id.share_night_mode);
        nightMode.setChecked(SettingsStore.getInstance().getBoolean(PrefKeys.NIGHT_MODE, false));
        nightMode.setOnCheckedChangeListener((button, night) -> {
            SettingsStore.getInstance().putBoolean(PrefKeys.NIGHT_MODE, night);
            // Applies the mode app-wide through AppCompat; the screen then gets a one-element list
            // holding the new Boolean.
            AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            if (actionCallback != null) {
                ArrayList<Object> params = new ArrayList<>();
                params.add(night);
                actionCallback.changeView(params);
            }
        });
        dialog.findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
        return dialog;
    }

    public void dismiss() {
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
    }

    public void shareWechat(Activity activity, ShareBean bean, Runnable onDone) {
        send(activity, bean, R.string.share_wechat, onDone);
    }

    public void shareWechatMoments(Activity activity, ShareBean bean, Runnable onDone) {
        send(activity, bean, R.string.share_moments, onDone);
    }

    public void shareQQ(Activity activity, ShareBean bean, Runnable onDone) {
        send(activity, bean, R.string.share_qq, onDone);
    }

    public void shareWeibo(Activity activity, ShareBean bean) {
        send(activity, bean, R.string.share_weibo, null);
    }

    /** Opens the system chooser with the bean's title and link, titled with the platform's name. */
    private static void send(Activity activity, ShareBean bean, int platformRes, Runnable onDone) {
        // The platform only changes the chooser's title; all four share buttons send the same
        // intent, whose text is the title, a space and the link.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, bean.getShareTitle())
                .putExtra(Intent.EXTRA_TEXT, bean.getShareTitle() + " " + bean.getShareUrl());
        activity.startActivity(Intent.createChooser(intent,
                activity.getString(R.string.share_to, activity.getString(platformRes))));
        if (onDone != null) {
            // Runs right after the chooser is started, not when the user has finished sharing.
            onDone.run();
        }
    }
}
