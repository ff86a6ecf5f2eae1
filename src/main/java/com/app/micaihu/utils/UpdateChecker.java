/*
 * Posts the installed version code to the update endpoint and, when the answer says a newer
 * version exists, shows a dialog whose download button opens the given link. A check the user did
 * not ask for stays silent unless there is an update. A manual one also toasts the server's
 * message, the up-to-date text or the network error.
 */
package com.app.micaihu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.callback.JsonCallback;
import com.app.utils.common.AppInstallUtils;
import com.app.utils.common.ToastUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a newer version than this one is out; if so offers its download.
 */
public class UpdateChecker {
    /** Checks; manual (the user asked) also tells when there is nothing newer or the check failed. */
    public void checkUpdate(Activity activity, boolean manual) {
        Map<String, String> params = new HashMap<>();
        // The installed build's numeric version code is sent as a string form field.
        params.put("versionCode", String.valueOf(AppInstallUtils.getVersionCode()));
        // Tagged as the screen's own requests, so the answer is dropped once the screen is closed.
        CommentRequestHelper.request("http://api.newsapp.example/app/checkUpdate", new TypeToken<DataBean<Update>>() {
        }.getType(), activity.getClass().getSimpleName(), params, new JsonCallback<DataBean<Update>>() {
            @Override
            public void onSuccess(DataBean<Update> result) {
                // A successful answer without data is handled like an error, toasting the server's
                // message on a manual check.
                if (!result.noError() || result.getData() == null) {
                    if (manual) {
                        ToastUtils2.showShort(result.getMsg());
                    }
                } else if (result.getData().hasUpdate) {
                    showUpdate(activity, result.getData());
                } else if (manual) {
                    ToastUtils2.showShort(activity.getString(R.string.update_latest));
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (manual) {
                    ToastUtils2.showShort(activity.getString(R.string.neterror));
                }
            }
        });
    }

    private void showUpdate(Activity activity, Update update) {
        // The download is handed to whatever app handles ACTION_VIEW for the URL; the negative
        // button only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_title, update.versionName))
                .setMessage(update.desc)
                .setPositiveButton(R.string.update_download, (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.url))))
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    /** The server's answer about the newest version. */
    private static class Update {
        /**
         * Filled by Gson by field name, so these names must match the keys of the answer's data
         * object.
         */
        boolean hasUpdate;
        String versionName;
        String desc;
        String url;
    }
}
