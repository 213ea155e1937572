package com.ixsanix;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost and TabSpec run: Robolectric's default TabHost shadow keeps tabs in a list
 * of its own and finds the TabWidget only through an activity the view is already attached to.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * TabSpec gets an empty shadow too, so the framework's own TabSpec code runs instead of
     * Robolectric's.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
