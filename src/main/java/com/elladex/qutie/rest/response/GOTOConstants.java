/*
 * Holds shared static state for picking and cropping an image: a chosen Uri, a cropped Bitmap,
 * names for intent extras and modes, and file paths.
 */
package com.elladex.qutie.rest.response;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

public class GOTOConstants {

    public static Uri IMAGE_URI;


    public interface IntentExtras{

        String IMAGE_PATH = "image-path";

    }

    public static Bitmap CROPPED_BITMAP_IMAGE;

    public interface PicModes{
        public String CAMERA = "Camera";
        public String GALLERY = "Gallery";
    }



    public static String FILE_PATH;
    public static final String IMAGE_NAME = "temp.png";
    /**
     * Built once, when the class loads, from the external storage directory plus a fixed folder
     * and "temp.png".
     */
    public static String IMAGE_PATH = Environment.getExternalStorageDirectory()
            .toString()+ "/Save Image Tutorial/"+ IMAGE_NAME;

}
