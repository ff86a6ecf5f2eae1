/*
 * Shows the feedback screen from the Alibaba feedback SDK. It styles the status bar, registers
 * this activity and a callable that swaps the SDK's feedback fragment into the content container,
 * and attaches device, channel and optional user-id info. onDestroy clears the callback and the
 * activity reference that were registered here.
 */
package com.app.micaihu.view.set;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.app.micaihu.R;
import com.app.micaihu.activity.BaseActivity;
import com.app.micaihu.manager.UserManager;
import com.app.utils.ChannelUtil;
import com.app.utils.common.statusbar.StatusBarUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class AliFeedBackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it during creation; the status bar
        // colors are then set by hand below.
        defaultStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alifeedback);
        StatusBarUtil.setColor(this,R.color.common_bg_color_2, R.color.common_bg_color_10);
        StatusBarUtil.setLightMode(this, true);

        FeedbackAPI.activity = this;
        FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
         Fragment feedbackFragment =  FeedbackAPI.getFeedbackFragment();
         // The transaction is prepared now, but it is only committed when the SDK invokes this
         // callable.
         Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                transaction.replace(com.app.sy.R.id.content,feedbackFragment);
                transaction.commit();
                return null;
            }
        } ;
    FeedbackAPI.setFeedbackFragment(callable  , null);
    JSONObject extInfo = new JSONObject();
        try {
            extInfo.put("SDK", Build.VERSION.SDK_INT);
            extInfo.put("channel", ChannelUtil.getChannel());
            // The uid is added only for a logged-in user; guests send just the SDK level and
            // channel.
            if (UserManager.getInstance().isLogin())
                extInfo.put("uid", UserManager.getInstance().getUser().getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(extInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate, so the SDK keeps no callback or activity
        // after this screen is gone.
        FeedbackAPI.cleanFeedbackFragment();//清除回调
        FeedbackAPI.cleanActivity();//清除对当前activity引用

    }
}
