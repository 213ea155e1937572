/*
 * Common interface for loading a picture from a URL or a file into an ImageView.
 */
package com.ixsanix.utils.pictureManager;

import android.widget.ImageView;

import java.io.File;

public interface IPictureManager {

    public void loadImage(String url, ImageView imageView);

    public void loadImage(File file, ImageView imageView);

}
