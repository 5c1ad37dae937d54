/*
 * Loads every image path from the media store once, newest first, into mPaths, which the grid
 * adapter and the click handler both index by position. Taps change mSelected. The adapter reads
 * it to dim marked images, and done turns it into GalleryModel results in the order they were
 * marked.
 */
package com.elladex.qutie.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elladex.qutie.R;
import com.elladex.qutie.rest.Constants;

import java.util.ArrayList;

/**
 * The in-app gallery: a grid of the phone's images to pick from. With extra "singleselection" a
 * tap picks one image at once; otherwise taps mark images, up to the photos still free (8 less
 * extra "imagesCount"), and "Done" hands them back. The result carries extra "galleryList", a
 * list of GalleryModel.
 */
public class GallleryActivity extends Activity {

    private final ArrayList<String> mPaths = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private boolean mSingle;
    private int mFree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galllery);
        mSingle = getIntent().getBooleanExtra("singleselection", false);
        // How many more images may be marked: with "imagesCount" 3 this is the limit less 3. When
        // the count reaches the limit it is zero or below, and every new mark shows the limit
        // message.
        mFree = Constants.PROFILE_PICS_MAX_LIMIT - getIntent().getIntExtra("imagesCount", 0);
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the grid empty; try-with-resources closes the cursor either
            // way.
            while (cursor != null && cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
        }
        GridView grid = findViewById(R.id.gallery_grid);
        GalleryAdapter adapter = new GalleryAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = mPaths.get(position);
            if (mSingle) {
                mSelected.add(path);
                done();
            } else if (mSelected.remove(path)) {
                adapter.notifyDataSetChanged();
            } else if (mSelected.size() < mFree) {
                mSelected.add(path);
                adapter.notifyDataSetChanged();
            } else {
                android.widget.Toast.makeText(this, Constants.PHOTO_LIMIT_ERR_MSG, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
        // With nothing marked, Done still returns RESULT_OK with an empty list.
        findViewById(R.id.gallery_done).setOnClickListener(v -> done());
    }

    private void done() {
        ArrayList<GalleryModel> list = new ArrayList<>();
        for (String path : mSelected) {
            list.add(new GalleryModel(path));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("galleryList", list));
        finish();
    }

    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; Glide replaces whatever image the cell held.
            ImageView image = convertView != null ? (ImageView) convertView
                    : (ImageView) getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
            Glide.with(GallleryActivity.this).load(mPaths.get(position)).centerCrop()
                    .placeholder(R.drawable.profile_thumbnail).into(image);
            // Set on every bind, because a recycled cell keeps the alpha of the image it showed
            // before.
            image.setAlpha(mSelected.contains(mPaths.get(position)) ? 0.5f : 1f);
            return image;
        }
    }
}
