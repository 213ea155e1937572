/*
 * Opens the walkthrough from the menu and checks the text of the pager's pages, where pages joins
 * each child's R.id.text, one per line. The main looper is idled after opening and after
 * setCurrentItem(2), so the ViewPager has built its page views before they are read.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsanix.AppDriver;
import com.ixsanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The walkthrough's pages in the main screen's pager, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughFragmentTest {

    private static String pages(ViewGroup pager) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only pages the ViewPager has created are children, so this covers the current page
            // and the neighbours it keeps, not every page.
            s.append(((TextView) pager.getChildAt(i).findViewById(R.id.text)).getText()).append('\n');
        }
        return s.toString();
    }

    @Test
    public void swipesThroughPages() {
        ViewPager pager = (ViewPager) AppDriver.open(AppDriver.login(), R.id.btnWalkthrough).getView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages(pager).startsWith("Welcome to the Adonis Index App!"));
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages(pager).contains("The community button takes you to our forum"));
    }
}
