/*
 * Callback that receives the URL of a file that was removed.
 */
package com.ixsanix.listeners;

public interface OnFileRemovedListener {

    public void onFileRemoved(String url);
}
