// Stand-in for the Alibaba feedback SDK's FeedbackAPI (not on Maven Central): a plain feedback form sent to the app's server.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.utils.CommentRequestHelper;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The feedback SDK: a form fragment (text + send) whose text goes to the server with the app's version and the
 * extra info the app set.
 */
public class FeedbackAPI {
    /** The screen showing the feedback; set and cleared by it. */
    public static Activity activity;
    private static Application application;
    private static Fragment fragment;
    private static JSONObject appExtInfo;

    public static void init(Application app, String appKey) {
        // appKey is ignored in this stub, while the real SDK uses it to identify the app to its
        // feedback service.
        application = app;
    }

    /** The form; the app puts it on screen once setFeedbackFragment's onReady runs. */
    public static Fragment getFeedbackFragment() {
        if (fragment == null) {
            fragment = new FormFragment();
        }
        return fragment;
    }

    /** Calls onReady when the form exists, else onFail (may be null). */
    public static void setFeedbackFragment(Callable<?> onReady, Callable<?> onFail) {
        try {
            if (fragment != null) {
                onReady.call();
            } else if (onFail != null) {
                onFail.call();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sent with each feedback as the JSON text "extInfo". */
    public static void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    public static void cleanFeedbackFragment() {
        fragment = null;
    }

    public static void cleanActivity() {
        activity = null;
    }

    private static void send(EditText text) {
        Map<String, String> params = new HashMap<>();
        params.put("content", text.getText().toString().trim());
        params.put("extInfo", appExtInfo == null ? "{}" : appExtInfo.toString());
        params.put("appVersion", AppUtils.getAppVersionName());
        CommentRequestHelper.request("http://api.newsapp.example/feedback/submit", new TypeToken<DataBean<Object>>() {
        }.getType(), "FeedbackAPI", params, new JsonCallback<DataBean<Object>>() {
            @Override
            public void onSuccess(DataBean<Object> result) {
                if (result.noError()) {
                    text.setText("");
                }
                Toast.makeText(application, result.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(application, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The form: a title, the text (android.R.id.edit) and the send button (android.R.id.button1). */
    public static class FormFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout form = new LinearLayout(context);
            form.setOrientation(LinearLayout.VERTICAL);
            form.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(context);
            title.setText("意见反馈");
            title.setTextSize(18);
            EditText text = new EditText(context);
            text.setId(android.R.id.edit);
            text.setHint("请输入您的意见或建议");
            text.setMinLines(5);
            text.setGravity(Gravity.TOP);
            Button sendButton = new Button(context);
            sendButton.setId(android.R.id.button1);
            sendButton.setText("提交");
            sendButton.setOnClickListener(v -> send(text));
            form.addView(title);
            form.addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            form.addView(sendButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return form;
        }
    }
}
