/*
 * Holds at most one prompt and one loading dialog; showing either closes the previous one of its
 * kind first. The confirm listener is set separately before showDialog, captured when the prompt
 * is built, and kept until dismissAll clears it.
 */
package com.app.micaihu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import java.util.HashMap;

/**
 * The app's prompt dialog (confirm/cancel) and its loading dialog, one of each at a time.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private AlertDialog dialog;
    private ProgressDialog loadingDialog;
    /**
     * Stays set across prompts until dismissAll, so a later prompt shown without a new
     * setConfirmListener reuses it.
     */
    private ConfirmListener confirmListener;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /** Answers of the prompt dialog. */
    public interface ConfirmListener {
        void onConfirm();

        default void onCancel() {
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * A prompt with the texts under "title", "desc", "btnPosi" and "btnNega"; the buttons tell the
     * listener set before (onConfirm / onCancel) and close the dialog.
     */
    public void showDialog(Activity activity, HashMap<String, String> params) {
        dismissDialog();
        // Captured now, so a setConfirmListener call after the prompt is up does not change whom
        // its buttons tell.
        ConfirmListener listener = confirmListener;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(params.get("title"))
                .setMessage(params.get("desc"))
                .setPositiveButton(params.get("btnPosi"), (d, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(params.get("btnNega"), (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Also cleared when a button has already closed the prompt, which otherwise leaves the
        // field set until this runs.
        dialog = null;
    }

    public void showLoadingDialog(Activity activity, String msg) {
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /** Closes both dialogs and forgets the listener (a closing screen calls it). */
    public void dismissAll() {
        dismissDialog();
        dismissLoadingDialog();
        confirmListener = null;
    }
}
