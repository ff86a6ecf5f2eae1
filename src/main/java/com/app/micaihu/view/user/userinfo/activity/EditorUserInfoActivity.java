/*
 * Fills the form from UserManager's current user. On save it posts the uid, the trimmed signature
 * and, when editNickname is set, the trimmed nickname. A good answer's user replaces the one held
 * in UserManager, and the screen then closes with RESULT_OK. An error answer or network failure
 * shows a toast and keeps the form open. Subclasses turn on nickname editing by setting
 * editNickname before they call super.onCreate.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.utils.common.ToastUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the logged-in user's signature; saving stores it on the server and in UserManager, then closes.
 */
public class EditorUserInfoActivity extends BaseActivity {
    /** Whether the nickname is edited too; set before super.onCreate. */
    protected boolean editNickname;
    private EditText nicknameEdit;
    private EditText signatureEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate so the base class's onCreate sees it. If the activity
        // is already finishing afterwards, the rest is skipped and no view or user is touched.
        shouldCheckLogin = true;
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentLayout(R.layout.activity_edit_user_info);
        setTitleText(getString(editNickname ? R.string.user_info_edit : R.string.user_signature_edit));
        UserInfor user = UserManager.getInstance().getUser();
        nicknameEdit = findViewById(R.id.et_nickname);
        // The nickname field is always filled in and is only hidden when editNickname is false;
        // save then leaves the nickname out of the request.
        nicknameEdit.setText(user.getNickName());
        nicknameEdit.setVisibility(editNickname ? View.VISIBLE : View.GONE);
        signatureEdit = findViewById(R.id.et_signature);
        signatureEdit.setText(user.getSignature());
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    private void save() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("signature", signatureEdit.getText().toString().trim());
        if (editNickname) {
            params.put("nickName", nicknameEdit.getText().toString().trim());
        }
        sendRequest("https://api.homepage-service.example/my/updateInfo", new TypeToken<DataBean<UserInfor>>() {
        }.getType(), params, new JsonCallback<DataBean<UserInfor>>() {
            @Override
            public void onSuccess(DataBean<UserInfor> result) {
                if (!result.noError() || result.getData() == null) {
                    ToastUtils2.showShort(result.getMsg());
                    return;
                }
                // The user in the server's answer, not the typed text, is what gets stored.
                UserManager.getInstance().setUserInfo(result.getData());
                ToastUtils2.showShort(getString(R.string.user_info_saved));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils2.showShort(getString(R.string.neterror));
            }
        });
    }
}
