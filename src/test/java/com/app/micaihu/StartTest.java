/*
 * Drives the app from its launch screen. It builds LunchActivity, lets its pending work run, and
 * checks that it starts MainActivity and finishes. It then builds MainActivity from that same
 * Intent and checks three things: the page title, the ten views in the entry row, and that
 * clicking the first entry starts EditorRecommendActivity.
 */
package com.app.micaihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.view.lunch.LunchActivity;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.msgcenter.EditorRecommendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheHomeHub() {
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(lunch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lunch.isFinishing());

        // Passing the captured Intent gives MainActivity the same extras the launcher sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("资讯攻略", ((TextView) main.findViewById(R.id.page_head_title)).getText().toString());
        LinearLayout entries = main.findViewById(R.id.main_entries);
        assertEquals(10, entries.getChildCount());
        TextView picks = (TextView) entries.getChildAt(0);
        assertEquals("编辑推荐", picks.getText().toString());
        picks.performClick();
        assertEquals(EditorRecommendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
