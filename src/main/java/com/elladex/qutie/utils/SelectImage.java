/*
 * Lets the user pick where an image comes from and reports the result through OnImageSelect.
 * dialogForSelect shows Gallery, Camera and Cancel buttons; each one dismisses the dialog first,
 * and Gallery and Camera then call gallery or takePicture with the tag "gallery" or "camera", so
 * the listener can tell the sources apart. takePicture captures a photo through RxImagePicker,
 * resolves the returned URI to a file path, compresses the image on the UI thread and passes the
 * path returned by AppGlobal.compressImage to the listener.
 */
package com.elladex.qutie.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.elladex.qutie.R;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;

import io.reactivex.functions.Consumer;

import java.io.File;

public class SelectImage {

    public static void dialogForSelect(final Activity activity, final OnImageSelect listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.app_name));
        builder.setMessage("From where you want to choose image?");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gallery(activity, "gallery", listener);

            }
        });

        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                takePicture(activity, "camera", listener);
            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void takePicture(final Activity activity, final String chooseType, final OnImageSelect listener) {
        RxImagePicker.with(activity).requestImage(Sources.CAMERA).subscribe(new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) throws Exception {



                // The URI is resolved to a real file path before compressing, since compressImage
                // takes a path.
                final File file = new File(AppGlobal.getRealPathFromURI(activity, uri.toString()));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failures in compressing or in the listener are printed and swallowed, so
                        // the listener is not called when compression fails.
                        try {
                            String filePath = AppGlobal.compressImage(activity, file.getAbsolutePath());
                            if (listener != null) {
                                listener.onImageSelected(filePath, chooseType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // a failed capture or a photo without a path picks nothing
                throwable.printStackTrace();
            }
        });
    }

    public static void gallery(Activity activity, final String chooseType, OnImageSelect select) {
        // A null listener makes this do nothing, and exceptions the listener throws are printed
        // rather than passed up to the dialog's click handler.
        if (select != null) {
            try {
                select.onImageSelected("", chooseType);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * chooseType carries the tag set by the caller, which is "gallery" or "camera" when the call
     * comes from dialogForSelect.
     */
    public interface OnImageSelect {
        void onImageSelected(String imagePath, String chooseType);
    }
}
