/*
 * Bundles a picture's URL, cache file and target view for one load request.
 */
package com.ixsanix.utils.pictureManager.core;

import android.widget.ImageView;

import java.io.File;
import java.net.URL;

public class PictureItem {

    public final URL url;
    public final File file;
    public final ImageView imageView;

    public PictureItem(URL url, File file, ImageView imageView) {
        this.url = url;
        this.file = file;
        this.imageView = imageView;
    }

    @Override
    public int hashCode() {
        // PictureManager keys its bitmap cache on this value; a null URL counts as 0.
        return (url != null ? url.hashCode() : 0) * 31 + (file != null ? file.hashCode() : 0);
    }
}
