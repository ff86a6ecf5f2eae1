/*
 * Opens the shop article screen for article 3009 against the local server and follows it through
 * its steps. The test checks the HTML handed to the web view, then the page-finished callback that
 * hides the loading view and injects the image script. It goes on to the image viewer opened
 * through the JavaScript bridge, QQ sharing, collecting, and image bytes served through the
 * request interceptor.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.app.micaihu.custom.view.dataview.DetailNewsView;
import com.app.micaihu.view.newsdetail.ImageShowActivity;
import com.app.micaihu.view.shop.CommodityDetailActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CommodityDetailTest {
    @Test
    public void aShopArticleLoadsOpensItsImagesSharesAndCollects() throws Exception {
        LocalServer server = TestSupport.server();
        login("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("parameter1", "3009");
        CommodityDetailActivity activity = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        DetailNewsView view = activity.findViewById(R.id.cdv_detail);
        WebView page = (WebView) view.webView.getView();
        idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<img isShop=\"1\" src="));
        // The shadow web view never loads the page itself, so the test fires onPageFinished by
        // hand; the loading-view and script checks that follow depend on it.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertEquals(View.GONE, activity.findViewById(R.id.lv_loadview).getVisibility());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("window.imagelistner.openImage"));

        String image = server.baseUrl() + "/static/img/pic4.png";
        ((CommodityDetailActivity.ImageJsInterface) shadowOf(page).getJavascriptInterface("imagelistner")).openImage(image + ",", "0");
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(List.of(image), show.getStringArrayListExtra("parameter1"));

        activity.findViewById(R.id.detail_qq).performClick();
        // The share button must start an intent whose standard title extra names the QQ target.
        assertEquals("分享到QQ", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));

        activity.findViewById(R.id.iv_collect).performClick();
        idleUntil(() -> server.db.collects.stream().anyMatch(c -> c.uid.equals("1001") && c.articleId.equals("3009")));

        // an image the page asks for comes through the intercepted response
        WebResourceResponse response = activity.interceptImageRequest(image);
        // The stream is read on a separate thread with a ten-second limit, so a stream that never
        // ends fails the test with a TimeoutException instead of hanging it. The bytes must match
        // the file the server serves.
        byte[] read = Executors.newSingleThreadExecutor().submit(() -> response.getData().readAllBytes()).get(10, TimeUnit.SECONDS);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/static/img/pic4.png")), read);
    }
}
