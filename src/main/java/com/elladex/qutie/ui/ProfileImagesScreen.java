/*
 * A missing "images" extra gives an empty pager, and a missing "position" opens the first page.
 */
package com.elladex.qutie.ui;

import androidx.viewpager.widget.ViewPager;

import com.elladex.qutie.adapters.ProfileImagePagerAdapter;
import com.elladex.qutie.utils.PreferenceHelper_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Full-screen pager over the image addresses in extra "images", opened at extra "position".
 */
@EActivity
public class ProfileImagesScreen extends BaseActivity {

    @ViewById(com.elladex.qutie.R.id.image_pager)
    ViewPager mPager;

    @Pref
    PreferenceHelper_ mPref;

    @AfterViews
    void initResources() {
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        // A null list is replaced with an empty one, so the adapter always receives a list.
        mPager.setAdapter(new ProfileImagePagerAdapter(this, images != null ? images : new ArrayList<String>()));
        // ViewPager clamps the index to the available pages. For example, position 7 with 5 images
        // opens the last page.
        mPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
