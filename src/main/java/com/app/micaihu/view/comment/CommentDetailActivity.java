/*
 * Shows one comment passed in as JSON and lets the reader praise it or delete their own. open
 * serializes the comment and the answersDelete flag into the intent and starts the screen for a
 * result. onCreate parses them back, binds the row with CommentAdapter.bind and presets a false
 * result. send posts either action after a login check. A deletion sets the result to true and
 * finishes. A praise updates the count, disables the button and sets the result the caller's list
 * expects.
 */
package com.app.micaihu.view.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.CommentRequestHelper;
import com.app.micaihu.view.comment.adapter.CommentAdapter;
import com.app.utils.common.ToastUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * One comment, opened from a comment row for request code 1: praise it, or delete one's own. It finishes with
 * RESULT_OK and "parameter1": for the article lists ("parameter2" true) whether it was deleted, else whether it was
 * praised.
 */
public class CommentDetailActivity extends BaseActivity {
    /**
     * The comment travels as JSON text, so this screen works on a parsed copy and a praise here
     * does not change the NormalComment in the caller's list.
     */
    private static final Gson GSON = new Gson();
    private NormalComment comment;
    private boolean answersDelete;

    public static void open(Activity activity, NormalComment comment, boolean answersDelete) {
        activity.startActivityForResult(new Intent(activity, CommentDetailActivity.class)
                .putExtra("parameter1", GSON.toJson(comment)).putExtra("parameter2", answersDelete), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_comment_detail);
        setTitleText(getString(R.string.comment_detail_title));
        comment = GSON.fromJson(getIntent().getStringExtra("parameter1"), NormalComment.class);
        answersDelete = getIntent().getBooleanExtra("parameter2", false);
        CommentAdapter.bind(findViewById(R.id.ll_comment), comment);
        // Preset so that leaving with back, without any action, still answers RESULT_OK with
        // false.
        setResult(RESULT_OK, new Intent().putExtra("parameter1", false));
        findViewById(R.id.tv_comment_do_praise).setOnClickListener(v -> send("http://api.newsapp.example/comment/praise"));
        findViewById(R.id.tv_comment_delete).setOnClickListener(v -> send("http://api.newsapp.example/comment/delete"));
    }

    /** The delete button shows on the reader's own comment, where the list takes a deletion; also after a login from here. */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfor user = UserManager.getInstance().getUser();
        // Checked on every resume, so coming back from a login started by send can reveal the
        // button.
        findViewById(R.id.tv_comment_delete).setVisibility(answersDelete && user != null
                && TextUtils.equals(user.getUid(), comment.getUid()) ? View.VISIBLE : View.GONE);
    }

    /** Praises or deletes the comment on the server; logged out, the login opens first. */
    private void send(String url) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().toLogin(this);
            return;
        }
        // The action is picked by URL: ".../comment/delete" ends with "delete" and
        // ".../comment/praise" does not.
        boolean delete = url.endsWith("delete");
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("commentId", comment.getCommentId());
        CommentRequestHelper.addCommonParams(params);
        sendRequest(url, new TypeToken<DataBean<NormalComment>>() {
        }.getType(), params, new JsonCallback<DataBean<NormalComment>>() {
            @Override
            public void onSuccess(DataBean<NormalComment> result) {
                if (!result.noError()) {
                    ToastUtils2.showShort(result.getMsg());
                } else if (delete) {
                    ToastUtils2.showShort(getString(R.string.comment_deleted));
                    setResult(RESULT_OK, new Intent().putExtra("parameter1", true));
                    finish();
                } else {
                    // The count comes from the server's data, then the row is rebound to show it,
                    // and the button is disabled so this screen cannot send a second praise.
                    comment.setPraiseNum(result.getData().getPraiseNum());
                    CommentAdapter.bind(findViewById(R.id.ll_comment), comment);
                    TextView praise = findViewById(R.id.tv_comment_do_praise);
                    praise.setText(R.string.comment_praised);
                    praise.setEnabled(false);
                    praise.setBackgroundResource(R.color.common_font_color_3);
                    // Worked example: with answersDelete true the caller reads parameter1 as
                    // "deleted", so a praise answers false; with answersDelete false it answers
                    // true, meaning praised.
                    setResult(RESULT_OK, new Intent().putExtra("parameter1", !answersDelete));
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network failure only a toast shows, and the result stays as it was.
                ToastUtils2.showShort(getString(R.string.neterror));
            }
        });
    }
}
