// Stands in for RxImagePicker (com.mlsdev.rximagepicker), not served for androidx.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Takes an image from the camera and hands its address to the subscriber: a headless fragment on
 * the calling activity starts the camera with a file of the app's own as the output and emits that
 * file's address once the camera answers RESULT_OK; a cancelled capture completes with nothing.
 */
public class RxImagePicker {

    private static final String TAG = "rximagepicker";
    private final Context context;

    private RxImagePicker(Context context) {
        this.context = context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    /**
     * The source is ignored and the camera is always used. The library can also take an image from
     * the gallery.
     */
    public Observable<Uri> requestImage(Sources source) {
        return Observable.create(emitter -> {
            PickerFragment fragment = new PickerFragment();
            fragment.emitter = emitter;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitNow();
        });
    }

    /** Starts the camera and waits for its answer. */
    public static class PickerFragment extends Fragment {

        ObservableEmitter<Uri> emitter;
        private File output;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            output = new File(requireContext().getExternalFilesDir(null), "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri target = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".provider", output);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, target)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            if (emitter != null) {
                if (resultCode == Activity.RESULT_OK) {
                    emitter.onNext(Uri.fromFile(output));
                }
                emitter.onComplete();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
