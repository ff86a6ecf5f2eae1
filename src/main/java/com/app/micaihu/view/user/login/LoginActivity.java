/*
 * Sends the trimmed nickname to the login endpoint. On a good answer it stores the returned user
 * and token, reloads the block list and closes with RESULT_OK. An empty nickname is refused before
 * any request is sent. A server error or network failure only shows a toast and leaves the screen
 * open so the user can try again.
 */
package com.app.micaihu.view.user.login;

import android.os.Bundle;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.callback.JsonCallback;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.utils.BlockListManager;
import com.app.utils.account.AccountStore;
import com.app.utils.common.ToastUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Login by nickname; returns RESULT_OK to the screen that asked for it.
 */
public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login);
        setTitleText(getString(R.string.login_title));
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        String nickName = ((EditText) findViewById(R.id.et_nickname)).getText().toString().trim();
        if (nickName.isEmpty()) {
            ToastUtils2.showShort(getString(R.string.login_hint));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("nickName", nickName);
        sendRequest("http://api.newsapp.example/user/login", new TypeToken<DataBean<LoginResult>>() {
        }.getType(), params, new JsonCallback<DataBean<LoginResult>>() {
            @Override
            public void onSuccess(DataBean<LoginResult> result) {
                if (!result.noError()) {
                    ToastUtils2.showShort(result.getMsg());
                    return;
                }
                // The user and token are stored before the block list is loaded and before
                // finishing, so the screen that receives RESULT_OK already finds the session set.
                UserManager.getInstance().setUserInfo(result.getData().user);
                AccountStore.getInstance().setAccessToken(result.getData().token);
                BlockListManager.getInstance().loadAll();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils2.showShort(getString(R.string.neterror));
            }
        });
    }

    /**
     * This is the data part of the login answer as requested through the TypeToken above: the
     * user's profile and the access token.
     */
    private static class LoginResult {
        UserInfor user;
        String token;
    }
}
