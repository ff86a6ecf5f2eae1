/*
 * Shows one bottom comment input at a time and posts what is typed to the comment-publish
 * endpoint. showCommentInput closes any earlier input, keeps the new callback and dialog in the
 * singleton's fields, and wires the send button to send. send's answer goes back through that
 * shared callback field: a success closes the input via release before reporting the new comment,
 * while a failure keeps it open. release is also what a leaving screen calls, after which late
 * answers find no callback.
 */
package com.app.micaihu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentResult;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.utils.common.ToastUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The comment input of the detail screens: a bottom dialog whose send button posts the comment.
 */
public class CommentManager {
    private static final String PUBLISH_URL = "http://api.game-comments.example/comment/publishComment";
    private static final CommentManager INSTANCE = new CommentManager();
    /**
     * Only one input exists at a time; showCommentInput and release replace or clear dialog and
     * callback together.
     */
    private Dialog dialog;
    private CommentCallback callback;

    public static CommentManager getInstance() {
        return INSTANCE;
    }

    /** Opens the input for a comment on articleId, or a reply to replyTo when not null; a logged-out user goes to login. */
    public void showCommentInput(Activity activity, String tag, String articleId, NewsComment replyTo, CommentCallback callback) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().toLogin(activity);
            return;
        }
        // Closes an input still open from an earlier call, whose callback is forgotten with it.
        release();
        this.callback = callback;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comment_input);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard to show with the dialog, so typing can start at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        EditText input = dialog.findViewById(R.id.et_comment_input);
        if (replyTo != null) {
            input.setHint(activity.getString(R.string.comment_reply_hint, replyTo.getNickName()));
        }
        dialog.findViewById(R.id.tv_comment_send).setOnClickListener(
                v -> send(tag, articleId, replyTo, input.getText().toString().trim()));
        dialog.show();
    }

    private void send(String tag, String articleId, NewsComment replyTo, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("articleId", articleId);
        params.put("content", content);
        // type "0" is a new comment on the article and "1" a reply; a new comment sends commentId
        // and toUid empty, a reply sends the replied comment's id and its author's uid.
        params.put("type", replyTo == null ? "0" : "1");
        params.put("commentId", replyTo == null ? "" : replyTo.getCommentId());
        params.put("toUid", replyTo == null ? "" : replyTo.getUid());
        CommentRequestHelper.addCommonParams(params);
        CommentRequestHelper.request(PUBLISH_URL, new TypeToken<DataBean<CommentResult>>() {
        }.getType(), tag, params, new JsonCallback<DataBean<CommentResult>>() {
            @Override
            public void onStart() {
                // onStart runs synchronously inside CommentRequestHelper.request, so this is the
                // callback of the input whose send button was tapped.
                if (callback != null) {
                    callback.commentStart();
                }
            }

            @Override
            public void onSuccess(DataBean<CommentResult> result) {
                if (!result.noError()) {
                    fail(result.getMsg(), new VolleyError(result.getMsg()));
                    return;
                }
                // Kept in a local because release clears the field; the comment is reported only
                // after the dialog is closed.
                CommentCallback posted = callback;
                release();
                if (posted != null) {
                    posted.commentSuccess(result.getData().toComment());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network and parse errors show the app's generic network-error text instead of
                // the error's own message.
                fail(AppApplication.getInstance().getString(R.string.neterror), error);
            }
        });
    }

    /** Tells the user and the caller; the input stays open to try again. */
    private void fail(String msg, VolleyError error) {
        ToastUtils2.showShort(msg);
        if (callback != null) {
            callback.commentFail(error);
        }
    }

    /** Closes the input and forgets the screen's callback. */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        callback = null;
    }
}
