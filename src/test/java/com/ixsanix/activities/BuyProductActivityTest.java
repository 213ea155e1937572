/*
 * Drives the app from login through the product list and detail to the buy screen, then plays the
 * part of the page's script to check what comes back. The intent the main screen starts for a
 * result is handed to a freshly built BuyProductActivity, and that activity's result intent is
 * later fed back to the main screen so the detail's price button can be checked.
 */
package com.ixsanix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.db.dbflow.Product;
import com.ixsanix.fragments.ProductDetailFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The buy page of a product, opened from its detail; the stand-in takes no payments. */
@RunWith(RobolectricTestRunner.class)
public class BuyProductActivityTest {

    @Test
    public void aPurchaseInThePageStaysUnpaid() throws Exception {
        MainActivity main = AppDriver.login("bob@example.com", "secret2");
        View list = AppDriver.open(main, R.id.btnMyProducts).getView();
        TwoWayView products = list.findViewById(R.id.verticalLayoutAgr), modules = list.findViewById(R.id.verticalLayoutImmersion);
        // Both lists fill in the background; the product list must have a row to click and the
        // module list exactly two rows before the test goes on.
        AppDriver.waitUntil(() -> products.getChildCount() > 0 && modules.getChildCount() == 2);
        products.performItemClick(products.getChildAt(0), 0, 0);
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ProductDetailFragment);
        main.findViewById(R.id.btnProdDetailPrice).performClick();
        main.findViewById(R.id.btnProdDetailPrice).performClick();
        // The buy screen is built from the very intent the main screen asked to start, so its URL
        // extra is what the page must load.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        BuyProductActivity buy = Robolectric.buildActivity(BuyProductActivity.class, request).setup().get();
        WebView page = buy.findViewById(R.id.wvBuyProduct);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(request.getStringExtra("URL"), url);

        // The WebView here runs no pages: the test posts the page's form and hands the answer's
        // script argument to the page's "Android" interface, as the page's script would.
        String answer = HttpRequest.post(url).form("user", "2").body();
        // The answer's text between "showProduct(" (12 characters) and the last ");" is a script
        // string literal; wrapping it in brackets makes a JSON array whose first string is the
        // unescaped JSON, e.g. showProduct("{\"a\":1}"); yields {"a":1}.
        String json = new JSONArray("[" + answer.substring(answer.indexOf("showProduct(") + 12, answer.lastIndexOf(");")) + "]").getString(0);
        ((BuyProductActivity.MyJavascriptBridge) shadowOf(page).getJavascriptInterface("Android")).showProduct(json);
        assertTrue(buy.isFinishing());
        assertEquals(102, shadowOf(buy).getResultCode());
        Intent result = shadowOf(buy).getResultIntent();
        Product bought = result.getParcelableExtra("NEW_PRODUCT");
        assertEquals("Starter Program", bought.getName());
        assertFalse(bought.hasAccess());

        // Returning the buy screen's result to the main screen is what makes the detail redraw its
        // price button with the product's price.
        shadowOf(main).receiveResult(request, 102, result);
        AppDriver.waitUntil(() -> main.findViewById(R.id.btnProdDetailPrice) != null
                && "$49.00".equals(((Button) main.findViewById(R.id.btnProdDetailPrice)).getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnProdDetailPrice).getVisibility());
    }
}
