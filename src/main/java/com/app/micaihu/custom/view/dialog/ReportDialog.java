/*
 * Shows a title-less list of report reasons taken from a string array. Picking a reason closes the
 * dialog, then posts that reason with the article id, type and source to the report endpoint. The
 * server's message, or a network error, comes back as a toast. showReport must run before a pick,
 * because report reads the fields it sets, and they stay null until then.
 */
package com.app.micaihu.custom.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.utils.common.ToastUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The report dialog: a list of reasons; the one picked is sent with the article, and the answer toasted.
 */
public class ReportDialog extends Dialog {
    private final String[] reasons;
    private String articleId;
    private String type;
    private String source;

    public ReportDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);
        // The same final array feeds the adapter and the click lookup, so a click position always
        // maps to the reason shown at that row.
        reasons = context.getResources().getStringArray(R.array.report_reasons);
        ListView list = findViewById(R.id.report_reasons);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, reasons));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes before the request goes out, so the result only ever appears as a
            // toast and never inside the dialog.
            dismiss();
            report(reasons[position]);
        });
    }

    /** Shows the reasons for reporting articleId; type and source go along with the report. */
    public void showReport(String articleId, String type, String source) {
        this.articleId = articleId;
        this.type = type;
        this.source = source;
        show();
    }

    private void report(String reason) {
        Map<String, String> params = new HashMap<>();
        // The uid goes along only when the user is logged in; a logged-out report carries the
        // other parameters without it.
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUser().getUid());
        }
        params.put("articleId", articleId);
        params.put("type", type);
        params.put("source", source);
        params.put("reason", reason);
        CommentRequestHelper.addCommonParams(params);
        CommentRequestHelper.request("http://api.newsapp.example/news/report", new TypeToken<DataBean<Object>>() {
        }.getType(), "ReportDialog", params, new JsonCallback<DataBean<Object>>() {
            @Override
            public void onSuccess(DataBean<Object> result) {
                ToastUtils2.showShort(result.getMsg());
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils2.showShort(getContext().getString(R.string.neterror));
            }
        });
    }
}
