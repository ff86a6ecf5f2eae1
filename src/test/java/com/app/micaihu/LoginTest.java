/*
 * Logs in through LoginActivity by nickname against the local server. It checks that UserManager
 * then holds user 1002 and that the activity finishes with RESULT_OK.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.app.micaihu.manager.UserManager;
import com.app.micaihu.view.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginByNicknameStoresTheUserAndReturnsOk() {
        TestSupport.server();
        // Asserting the logged-out state first shows that the later login comes from this screen.
        assertFalse(UserManager.getInstance().isLogin());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("雷霆战鹰");
        activity.findViewById(R.id.btn_login).performClick();
        // The activity finishing marks the login response as handled, so idleUntil runs the looper
        // until then.
        idleUntil(activity::isFinishing);
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("1002", UserManager.getInstance().getUser().getUid());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
