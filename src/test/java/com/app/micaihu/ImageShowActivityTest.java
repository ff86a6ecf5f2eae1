/*
 * Checks ImageShowActivity, which pages through the image URLs given in parameter1, starting at
 * index parameter2, under a caption of the title and the position. Saving fetches the current
 * page's image from the local server and writes it under AppPaths.DOWNLOAD_PATH. The test compares
 * the saved bytes with the file the server serves from stubs/server/static/img.
 */
package com.app.micaihu;

import static com.app.micaihu.TestSupport.idleUntil;
import static com.app.micaihu.TestSupport.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.micaihu.tracking.AppPaths;
import com.app.micaihu.view.newsdetail.ImageShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {
    /**
     * Start index 1 with three images gives the caption 2/3, because the caption counts from 1.
     */
    private ImageShowActivity open(ArrayList<String> urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                .putStringArrayListExtra("parameter1", urls).putExtra("parameter2", 1).putExtra("title", "Cats");
        return Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
    }

    /**
     * Each call starts the local server through TestSupport and builds URLs under its /static/img
     * path.
     */
    private static ArrayList<String> images(String... names) {
        String base = TestSupport.server().baseUrl();
        ArrayList<String> urls = new ArrayList<>();
        for (String name : names) {
            urls.add(base + "/static/img/" + name);
        }
        return urls;
    }

    @Test
    public void pagesShowTheirCaptionAndSaveTheCurrentImage() throws Exception {
        ImageShowActivity activity = open(images("pic1.png", "pic2.png", "pic3.png"));
        TextView caption = activity.findViewById(R.id.tv_desc);
        assertEquals("Cats\n2/3", caption.getText().toString());

        ((ViewPager) activity.findViewById(R.id.hvp_imagecontainer)).setCurrentItem(2);
        assertEquals("Cats\n3/3", caption.getText().toString());

        activity.findViewById(R.id.tv_appright).performClick();
        idleUntil(() -> "图片已保存到相册".equals(toast()));
        // The saved file is named after the image with .jpg appended, yet its bytes must equal the
        // source PNG exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/static/img/pic3.png")),
                Files.readAllBytes(new File(AppPaths.DOWNLOAD_PATH, "pic3.png.jpg").toPath()));
    }

    @Test
    public void aMissingImageToastsTheFailureAndLeavesNoFile() {
        ImageShowActivity activity = open(images("pic1.png", "gone.png"));
        activity.findViewById(R.id.tv_appright).performClick();
        idleUntil(() -> "下载失败,网络异常".equals(toast()));
        // After a failed fetch, no file by that name may be left behind.
        assertFalse(new File(AppPaths.DOWNLOAD_PATH, "gone.png.jpg").exists());
    }

    @Test
    public void anEmptyListToastsAndFinishes() {
        // images() is not called, so no server is started for this case. The activity toasts and
        // finishes during setup.
        ImageShowActivity activity = open(new ArrayList<>());
        assertEquals("网络异常，请检查网络", toast());
        assertTrue(activity.isFinishing());
    }
}
