/*
 * Turns on nickname editing in the parent form. The flag is set before super.onCreate because that
 * method reads it for the title and for the field's visibility.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.os.Bundle;

/**
 * Edits the logged-in user's nickname and signature; answers RESULT_OK once saved.
 */
public class UserInforActivity extends EditorUserInfoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        editNickname = true;
        super.onCreate(savedInstanceState);
    }
}
