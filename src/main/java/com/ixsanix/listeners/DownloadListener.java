/*
 * Callback interface through which a download reports that it has finished.
 */
package com.ixsanix.listeners;

public interface DownloadListener {

    public void downloadComplete(Object ... data);
}
