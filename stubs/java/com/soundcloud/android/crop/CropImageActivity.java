// Stands in for android-crop's CropImageActivity (com.soundcloud.android:android-crop), not served for androidx.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image given as the intent's data to the largest centred square (when asked for a
 * square) and writes it as JPEG to the EXTRA_OUTPUT address; answers RESULT_OK with that
 * address, or Crop.RESULT_ERROR with the failure.
 */
public class CropImageActivity extends Activity {

    /**
     * Crops at once with no screen, unlike android-crop, where the user moves and sizes the crop
     * box before saving.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getData();
        Uri destination = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        boolean square = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0) > 0
                && intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0) == intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Not an image: " + source);
            }
            if (square) {
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2,
                        size, size);
            }
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destination));
        } catch (IOException | RuntimeException e) {
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        }
        finish();
    }
}
