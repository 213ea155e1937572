package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.BO.UrlBO;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.activities.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The embedded pages of How To Start and FAQ: pull to reload and the app's own adonis:// links. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void pageLoadsAndPullReloads() {
        WebView web = AppDriver.open(AppDriver.login(), R.id.btnHowToStart).getView().findViewById(R.id.webView);
        assertEquals("file:///android_asset/how_to_start.html", shadowOf(web).getLastLoadedUrl());
        AppDriver.pull(web);
        // A single pull gives exactly one reload.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** Issue 15: the menu's FAQ loads the stand-in server's FAQ page. */
    @Test
    public void faqPageLoadsFromTheMenu() {
        WebView web = AppDriver.open(AppDriver.login(), R.id.btnFaq).getView().findViewById(R.id.webView);
        assertEquals(UrlBO.URL_FAQ_ADONIS, shadowOf(web).getLastLoadedUrl());
        // The page is fetched here too, so the test needs the server that answers that URL.
        HttpRequest page = HttpRequest.get(UrlBO.URL_FAQ_ADONIS);
        assertTrue(page.ok());
        assertTrue(page.body().contains("<h1>FAQ</h1>"));
    }

    /** Each of the FAQ page's own links opens its screen; those it pushes go back to the page. */
    @Test
    public void deepLinksOpenScreens() {
        MainActivity main = AppDriver.login();
        // My Products is opened and its background tasks finished before the FAQ. The product link
        // is expected to open ProductDetailFragment, while an unknown id gives an alert instead.
        AppDriver.open(main, R.id.btnMyProducts);
        AppDriver.waitForBackgroundTasks();
        WebView web = AppDriver.open(main, R.id.btnFaq).getView().findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        Map<String, Class<?>> screens = Map.of("nutrition", NutritionCalculatorFragment.class,
                "program_selector", TargetCalculatorFragment.class, "product", ProductDetailFragment.class,
                "how_to_videos", HowToVideosFragment.class, "forum", CommunityForumFragment.class);
        Matcher link = Pattern.compile("href='(adonis://(\\w+)[^']*)'").matcher(HttpRequest.get(UrlBO.URL_FAQ_ADONIS).body());
        int links = 0;
        for (; link.find(); links++) {
            // Links in the HTML are escaped, so &amp; is turned back into & before the client sees
            // the URL. Returning true means the client handled the link itself.
            assertTrue(client.shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));
            shadowOf(Looper.getMainLooper()).idle();
            // The video link is not in the map: it starts VideoPlayActivity with the video's URL
            // as an extra instead of showing a fragment.
            if (link.group(2).equals("play_video")) {
                assertEquals("https://media.example/videos/lateral-raise.mp4",
                        shadowOf(main).getNextStartedActivity().getStringExtra(VideoPlayActivity.EXTRA_VIDEO_URL));
            } else {
                assertEquals(screens.get(link.group(2)), AppDriver.shown(main).getClass());
                // Only screens pushed onto the back stack can be popped; for those, popping must
                // show the FAQ's WebViewFragment again.
                if (main.getFragmentManager().popBackStackImmediate())
                    assertEquals(WebViewFragment.class, AppDriver.shown(main).getClass());
            }
        }
        assertEquals(6, links);
        client.shouldOverrideUrlLoading(web, "adonis://product?id=999");
        // An id with no product shows an alert rather than a screen.
        assertEquals("Product not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // a forum link without a thread number opens the forum
        assertTrue(client.shouldOverrideUrlLoading(web, "adonis://forum?title=Forum"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommunityForumFragment.class, AppDriver.shown(main).getClass());
    }
}
