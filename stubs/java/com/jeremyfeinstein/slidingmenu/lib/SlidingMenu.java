package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stands in for jfeinstein's SlidingMenu: content with a left and a right (secondary) menu laid
 * over it, shown and hidden by calls; the touch mode is only stored (no swipe gesture).
 */
public class SlidingMenu extends RelativeLayout {

    private View mMenu;
    private View mSecondaryMenu;
    private int mTouchModeAbove = 0;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(int res) {
        add(res);
    }

    public void setMenu(int res) {
        mMenu = add(res);
        mMenu.setVisibility(GONE);
    }

    public void setSecondaryMenu(int res) {
        mSecondaryMenu = add(res);
        mSecondaryMenu.setVisibility(GONE);
    }

    private View add(int res) {
        View view = LayoutInflater.from(getContext()).inflate(res, this, false);
        addView(view);
        return view;
    }

    public void showMenu() {
        show(mMenu);
    }

    public void showSecondaryMenu() {
        show(mSecondaryMenu);
    }

    public void showContent() {
        show(null);
    }

    /**
     * Switches at once with no slide, unlike SlidingMenu, whose showMenu animates by default.
     */
    private void show(View menu) {
        mMenu.setVisibility(menu == mMenu ? VISIBLE : GONE);
        mSecondaryMenu.setVisibility(menu == mSecondaryMenu ? VISIBLE : GONE);
    }

    /**
     * True while either menu is showing.
     */
    public boolean isMenuShowing() {
        return mMenu.getVisibility() == VISIBLE || mSecondaryMenu.getVisibility() == VISIBLE;
    }

    /**
     * Closes whichever menu is open, or opens the left one.
     */
    public void toggle() {
        if (isMenuShowing())
            showContent();
        else
            showMenu();
    }

    public int getTouchModeAbove() {
        return mTouchModeAbove;
    }

    public void setTouchModeAbove(int i) {
        mTouchModeAbove = i;
    }
}
