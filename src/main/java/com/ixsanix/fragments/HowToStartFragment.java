/*
 * Builds a WebViewFragment whose arguments point it at a bundled HTML page in the app's assets,
 * with a fixed screen title.
 */
package com.ixsanix.fragments;

import android.os.Bundle;

public class HowToStartFragment extends WebViewFragment {

    public static HowToStartFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("KEY_URL", "file:///android_asset/how_to_start.html");
        args.putString("KEY_TITLE", "How To Start");

        HowToStartFragment fragment = new HowToStartFragment();
        fragment.setArguments(args);

        return fragment;
    }
}
