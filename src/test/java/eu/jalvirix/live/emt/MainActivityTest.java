/*
 * Starts MainActivity under Robolectric and checks that its web view was told to load the bundled
 * start page, and that the page exists in assets and is not empty.
 */
package eu.jalvirix.live.emt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsTheStartPageThatConfigNames() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Uses the same view id 100 as PluginTestCase.plugin.
        String url = shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
        System.out.println("MainActivity loaded " + url);
        assertEquals("file:///android_asset/www/index.html", url);
        try (InputStream page = activity.getAssets().open("www/index.html")) {
            // A first byte other than -1 shows that the page holds content.
            assertTrue(page.read() != -1);
        }
    }
}
