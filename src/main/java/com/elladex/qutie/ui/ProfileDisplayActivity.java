/*
 * Once views are bound, the image address passed at launch is loaded into the full-screen view.
 * The avatar placeholder shows while it loads.
 */
package com.elladex.qutie.ui;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elladex.qutie.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the profile picture in extra "default_image" full screen; a tap closes it.
 */
@EActivity(R.layout.activity_profile_display)
public class ProfileDisplayActivity extends BaseActivity {

    @ViewById(R.id.profile_display_image)
    ImageView mImage;

    @AfterViews
    void onViewsCreated() {
        // fitCenter scales the whole picture to fit inside the view while keeping its aspect
        // ratio, so nothing is cropped.
        Glide.with(this).load(getIntent().getStringExtra("default_image")).fitCenter()
                .placeholder(R.drawable.profile_avatar).into(mImage);
    }

    @Click(R.id.profile_display_image)
    void onImageClick() {
        finish();
    }
}
