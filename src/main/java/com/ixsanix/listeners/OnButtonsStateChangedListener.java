/*
 * Callback that DownloadButtonListener runs after deleting or stopping a download.
 */
package com.ixsanix.listeners;

public interface OnButtonsStateChangedListener {

    public void onButtonsStateChanged();
}
