// Stands in for RxImagePicker (com.mlsdev.rximagepicker), not served for androidx.
package com.mlsdev.rximagepicker;

/**
 * Where RxImagePicker takes an image from.
 */
public enum Sources {
    /**
     * Only CAMERA is defined here. The library's Sources also has GALLERY.
     */
    CAMERA
}
