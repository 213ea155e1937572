package com.ixsanix.BO;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class has useful method to perform particular image related actions.
 * It doesn't contain any persistance logic.
 */
public class CameraBO {


    public static final String IMAGE_DIRECTORY_NAME = "Adonis";

    private static Uri mFileUri = null;


    /**
     * Returns the Uri of a newly generated file, or of the last generated one; null when the
     * directory cannot be created.
     */
    public static Uri getOutputMediaFileUri(boolean newGenerate){


        // Reuses the last Uri unless a new one is asked for, so a caller can read back the file it
        // just handed to the camera.
        if(mFileUri == null || newGenerate){
            // getOutputMediaFile returns null when the directory cannot be created.
            File file = getOutputMediaFile();
            mFileUri = file == null ? null : Uri.fromFile(file);
        }


        return mFileUri;
    }



    /**
     * Returns a new timestamped image file in the external pictures directory
     * @return The file, or null if the directory cannot be created
     */
    private static File getOutputMediaFile(){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        File mediaFile = null;
        // Returns null instead of a file when the directory cannot be made; callers must expect
        // it.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }


        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());


        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp  + ".jpg");




        return mediaFile;
    }
}
