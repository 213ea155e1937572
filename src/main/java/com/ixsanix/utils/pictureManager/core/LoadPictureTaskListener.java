/*
 * Callback a LoadPictureTask calls after each load, with null on failure.
 */
package com.ixsanix.utils.pictureManager.core;

import android.graphics.Bitmap;

public interface LoadPictureTaskListener {
    public void complete(PictureItem item, Bitmap result);
}
