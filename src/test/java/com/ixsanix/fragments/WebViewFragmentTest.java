package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.activities.VideoPlayActivity;
import com.ixsanix.db.dbflow.ProductItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** How To Start's embedded page: pull to reload and the app's own adonis:// links. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void pageLoadsAndPullReloads() {
        WebView web = AppDriver.open(AppDriver.login(), R.id.btnHowToStart).getView().findViewById(R.id.webView);
        assertEquals("file:///android_asset/how_to_start.html", shadowOf(web).getLastLoadedUrl());
        AppDriver.pull(web);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void deepLinksOpenScreens() {
        MainActivity main = AppDriver.login();
        AppDriver.open(main, R.id.btnMyProducts);
        AppDriver.waitUntil(() -> ProductItem.findById("12") != null);
        WebView web = AppDriver.open(main, R.id.btnHowToStart).getView().findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        Object[][] links = {{"adonis://nutrition", NutritionCalculatorFragment.class},
                {"adonis://program_selector", TargetCalculatorFragment.class},
                {"adonis://how_to_videos", HowToVideosFragment.class},
                {"adonis://product?id=12", ProductDetailFragment.class}};
        for (Object[] link : links) {
            assertTrue(client.shouldOverrideUrlLoading(web, (String) link[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(link[1], AppDriver.shown(main).getClass());
            main.getFragmentManager().popBackStackImmediate();
            assertEquals(HowToStartFragment.class, AppDriver.shown(main).getClass());
        }
        client.shouldOverrideUrlLoading(web, "adonis://product?id=999");
        assertEquals("Product not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        client.shouldOverrideUrlLoading(web, "adonis://play_video?url=https://media.example/files/starter-intro.mp4");
        assertEquals("https://media.example/files/starter-intro.mp4",
                shadowOf(main).getNextStartedActivity().getStringExtra(VideoPlayActivity.EXTRA_VIDEO_URL));
    }
}
