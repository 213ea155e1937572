/*
 * Checks the graphs screen opened from the menu after login. Its web view first loads graph 1, and
 * a button switches it to graph 2. With no active network, the empty text shows instead. The
 * expected address is built by formatting the graph number into GRAPH.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphsFragmentTest {

    private static final String GRAPH = "http://api.clients.example/api/v2/users/1/graph/%d?key=YOUR_CLIENTS_API_KEY";

    @Test
    public void showsBothGraphs() {
        View view = AppDriver.open(AppDriver.login(), R.id.btnGraphs).getView();
        WebView web = view.findViewById(R.id.webView1);
        assertEquals(String.format(GRAPH, 1), shadowOf(web).getLastLoadedUrl());
        view.findViewById(R.id.btnWaistShouldersAI).performClick();
        assertEquals(String.format(GRAPH, 2), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.isShown());
    }

    @Test
    public void offlineShowsNoGraph() {
        MainActivity main = AppDriver.login();
        // The active network is set to null before the screen opens, so the app sees itself
        // offline and the fragment takes its no-connection path.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View view = AppDriver.open(main, R.id.btnGraphs).getView();
        assertTrue(view.findViewById(R.id.txtEmpty).isShown());
    }
}
