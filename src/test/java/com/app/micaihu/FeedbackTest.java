/*
 * Submits feedback twice, first with an empty field and then with text. It checks the toasts, the
 * cleared field and what the local server stored, including the JSON extra info.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.login;
import static com.app.micaihu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.app.micaihu.view.set.AliFeedBackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Db;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Test
    public void sendingStoresTheTextWithVersionChannelAndUid() throws Exception {
        LocalServer server = TestSupport.server();
        login("1001");
        AliFeedBackActivity activity = Robolectric.buildActivity(AliFeedBackActivity.class).setup().get();
        EditText text = activity.findViewById(android.R.id.edit);

        // An empty field is refused on the device: only a toast appears and the server's list
        // stays empty.
        activity.findViewById(android.R.id.button1).performClick();
        idleUntil(() -> "请填写反馈内容".equals(toast()));
        assertTrue(server.db.feedbacks.isEmpty());

        text.setText("希望增加夜间模式");
        activity.findViewById(android.R.id.button1).performClick();
        idleUntil(() -> "感谢您的反馈".equals(toast()));
        assertEquals("", text.getText().toString());
        Db.Feedback feedback = server.db.feedbacks.get(0);
        assertEquals("希望增加夜间模式", feedback.content);
        assertEquals("1.0", feedback.appVersion);
        // extInfo is stored as a JSON string; its channel field and the logged-in uid are read
        // back from it.
        JSONObject ext = new JSONObject(feedback.extInfo);
        assertEquals("official", ext.getString("channel"));
        assertEquals("1001", ext.getString("uid"));
    }
}
