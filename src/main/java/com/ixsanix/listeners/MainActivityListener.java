/*
 * Declares what a host activity provides: replacing fragments with a title or back-stack option,
 * starting downloads with a completion callback, playing mp3 files, setting the title and an item
 * count, and access to shared pieces such as pull-to-refresh, the sliding menu, the right menu and
 * action-bar views.
 */
package com.ixsanix.listeners;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;

import com.ixsanix.activities.MainActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public interface MainActivityListener {

    public void replaceFragment(Fragment fragment);

    public void downloadFile(String url, DownloadListener listener, Object ... data);
    public void replaceFragment(Fragment fragment, String title);
    public void replaceFragment(Fragment fragment, boolean addToBackStack);
    public MainActivity.AppSection getAppSection();
    public PullToRefreshAttacher getPullToRefreshAttacher();
    public FragmentManager getFragmentManager();
    public void setNewItemCountIntSection(long itemCount);
    public View getRightMenu();
    public SlidingMenu getMenu();
    public View findActionBarsView(int id);
    public void playMp3File(File file, Object ... data);
    public void setTitle(String title);
}
