/*
 * Checks the settings screen SetActivity against the local server: text size, cache size and
 * clearing, the Wi-Fi-only images and push switches, logout, the blacklist, about and channel
 * rows, and the version check. Most tests call TestSupport.server() first so the screen's requests
 * reach that server, then open builds a new screen each time it is called. A setting is checked in
 * up to three places: the static AppConfig or AppPaths fields, the SettingsStore preferences, and
 * a second screen opened afterwards. firstCover borrows MessagesTest helpers to show a topic list
 * whose cover images fill the image cache.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.login;
import static com.app.micaihu.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.micaihu.custom.view.SwitchButton;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.manager.SettingsStore;
import com.app.micaihu.manager.UserManager;
import com.app.micaihu.tracking.AppConfig;
import com.app.micaihu.tracking.AppPaths;
import com.app.micaihu.tracking.PrefKeys;
import com.app.micaihu.view.newsdetail.NewsTopicsActivity;
import com.app.micaihu.view.set.BlacklistActivity;
import com.app.micaihu.view.set.SetActivity;
import com.app.micaihu.view.user.login.LoginActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    private static SetActivity open() {
        return Robolectric.buildActivity(SetActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        // Null until an alert dialog has been shown, which is why the update test polls for it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void textSizeChosenHereIsTheSizeArticlesUse() {
        TestSupport.server();
        SetActivity activity = open();
        TextView label = activity.findViewById(R.id.textView_size);
        // The starting size 1 is labelled "中".
        assertEquals("中", label.getText().toString());

        activity.findViewById(R.id.option_textsize).performClick();
        // button5 picks the size that is stored as 4, labelled "超大"; the choice takes effect only
        // when the positive button confirms it.
        dialog().findViewById(R.id.button5).performClick();
        dialog().findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog().isShowing());
        assertEquals("超大", label.getText().toString());
        assertEquals(4, AppConfig.textSize);
        assertEquals(4, SettingsStore.getInstance().getPreferences().getInt(PrefKeys.TEXT_SIZE, 1));
        // A new CustomWebView reads the stored size itself: size 4 gives text zoom 150, as on the
        // article screen.
        CustomWebView article = new CustomWebView(activity);
        article.loadDataWithBaseURL(null, "<p>正文</p>", "text/html", "utf-8", null);
        assertEquals(150, article.getSettings().getTextZoom());
    }

    /** The cover of a topic's first article row. */
    private static ImageView firstCover() {
        // Opens topic 5001 and waits until the list has a row beyond its headers, since covers
        // live only in article rows.
        NewsTopicsActivity topics = MessagesTest.open(NewsTopicsActivity.class, "parameter1", "5001");
        ListView list = MessagesTest.list(topics);
        idleUntil(() -> list.getChildCount() > list.getHeaderViewsCount());
        return list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_news_cover);
    }

    @Test
    public void aScreensImagesFillTheCacheItsSizeShowsAndClearingEmptiesIt() throws IOException {
        TestSupport.server();
        // A 2 MiB zero-filled file in the data cache gives the size shown below a known base.
        write(new File(AppPaths.DATA_CACHE_DIR, "list.json"), 2 * 1024 * 1024);
        ImageView cover = firstCover();
        idleUntil(() -> cover.getDrawable() != null);
        SetActivity activity = open();
        TextView size = activity.findViewById(R.id.clear);
        // Shown halved and rounded up: the images' few KB add a hundredth.
        idleUntil(() -> "1.01MB".equals(size.getText().toString()));

        activity.findViewById(R.id.option_clear).performClick();
        // Confirming removes both cache directories, not just their files, and the label drops to
        // 0.0MB.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "0.0MB".equals(size.getText().toString()));
        assertEquals("缓存已清理", toast());
        assertFalse(new File(AppPaths.DATA_CACHE_DIR).exists());
        assertFalse(new File(AppPaths.IMAGE_CACHE_DIR).exists());

        // With nothing cached, clearing again only reports that there is no cache.
        activity.findViewById(R.id.option_clear).performClick();
        assertEquals("暂无缓存", toast());
    }

    @Test
    public void wifiOnlyImagesAndPushSwitchesPersist() {
        TestSupport.server();
        SetActivity activity = open();
        SwitchButton wifi = activity.findViewById(R.id.option_wifi);
        SwitchButton push = activity.findViewById(R.id.option_pull);
        // Out of the box Wi-Fi-only images are off and push is on.
        assertFalse(wifi.isChecked());
        assertTrue(push.isChecked());
        wifi.performClick();
        push.performClick();
        // Turning Wi-Fi-only on switches AppPaths.loadImages off at once, without waiting for a
        // restart.
        assertTrue(AppConfig.wifiOnlyImages);
        // Robolectric's phone is on mobile data.
        assertFalse(AppPaths.loadImages);

        // A second screen reads the switches back from storage, proving both were saved.
        SetActivity again = open();
        SwitchButton wifiAgain = again.findViewById(R.id.option_wifi);
        assertTrue(wifiAgain.isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.option_pull)).isChecked());
        wifiAgain.performClick();
        // The default passed here is true, so false means false was really written when the switch
        // went off.
        assertFalse(SettingsStore.getInstance().getBoolean(PrefKeys.WIFI_ONLY_IMAGES, true));
        assertTrue(AppPaths.loadImages);
    }

    @Test
    public void startedWithWifiOnlyImagesOnMobileDataAListCoverStaysUnloaded() throws InterruptedException {
        // The preference is written before the application's onCreate runs again, so startup reads
        // it as it would on a new launch.
        SettingsStore.getInstance().putBoolean(PrefKeys.WIFI_ONLY_IMAGES, true);
        // a new start; Robolectric's phone is on mobile data
        RuntimeEnvironment.getApplication().onCreate();
        TestSupport.server();
        ImageView cover = firstCover();
        // Real time passes so any background image load would have finished and posted its result
        // before the looper idles; the cover must still have no drawable.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cover.getDrawable());
    }

    @Test
    public void logoutClearsTheUserAndHidesTheRow() {
        TestSupport.server();
        login("1001");
        List<Object> loggedOut = new ArrayList<>();
        // Records each payload posted on the "logOutSuccess" channel; exactly one true is
        // expected.
        LiveEventBus.get("logOutSuccess").observeForever(loggedOut::add);
        SetActivity activity = open();
        View logout = activity.findViewById(R.id.textView_cancel_login);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(List.of(true), loggedOut);
        assertTrue(activity.isFinishing());
        // A screen opened after logout hides the logout row.
        assertEquals(View.GONE, open().findViewById(R.id.textView_cancel_login).getVisibility());
    }

    @Test
    public void blacklistAskForLoginAboutOpensThePageAndTitleTapsShowTheChannel() throws IOException {
        TestSupport.server();
        SetActivity activity = open();
        activity.findViewById(R.id.option_blacklist).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The first tap, while logged out, only leads to login; after logging in the same row
        // opens the blacklist.
        TestSupport.login("1001");
        activity.findViewById(R.id.option_blacklist).performClick();
        assertEquals(BlacklistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.option_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
        // The about URL is passed through AppConfig.mapUrl before a real HTTP request, so its page
        // is fetched from the local server.
        HttpURLConnection page = (HttpURLConnection) new URL(AppConfig.mapUrl(about.getStringExtra("url"))).openConnection();
        assertTrue(page.getContentType().startsWith("text/html"));
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("资讯攻略") && html.contains("1.1"));

        View title = activity.findViewById(R.id.page_head_title);
        // Four taps on the title show nothing; the fifth shows the channel and version toast.
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        title.performClick();
        assertEquals("当前渠道:\nno_channel\n1", toast());
    }

    @Test
    public void updateCheckTellsWhetherTheServerHasANewerVersion() {
        LocalServer server = TestSupport.server();
        SetActivity activity = open();
        activity.findViewById(R.id.option_vertion).performClick();
        idleUntil(() -> dialog() != null);
        // The server's latest version, 1.1, is newer than the app's, so the dialog names it.
        assertEquals("发现新版本 1.1", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Confirming opens the APK's URL under the server's address with ACTION_VIEW.
        assertEquals(server.baseUrl() + "/static/apk/app-1.1.apk", download.getDataString());

        // With the server's versionCode lowered to 1, the same check finds nothing newer and only
        // shows a toast.
        server.db.latestVersion.versionCode = 1;
        activity.findViewById(R.id.option_vertion).performClick();
        idleUntil(() -> "已是最新版本".equals(toast()));
    }

    private static void write(File file, int bytes) throws IOException {
        // Creates the parent directories, then writes a zero-filled file of exactly bytes bytes.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }
}
