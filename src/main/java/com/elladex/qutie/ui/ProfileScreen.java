/*
 * Shows a profile screen that hosts one ProfileFragment_, passing it the three intent extras as
 * fragment arguments. The layout set in onCreate lets the generated subclass run initResources,
 * which registers the container and adds the fragment.
 */
package com.elladex.qutie.ui;

import android.os.Bundle;

import com.elladex.qutie.R;
import com.elladex.qutie.fragments.ProfileFragment;
import com.elladex.qutie.fragments.ProfileFragment_;
import com.elladex.qutie.modals.UserCard;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * A screen of its own for a profile: it shows ProfileFragment for the member passed in, or for me.
 */
@EActivity
public class ProfileScreen extends BaseActivity {

    @Extra("is_full_profile")
    boolean mIsFullProfile;

    @Extra("is_my_profile")
    boolean mIsMyProfile;

    @Extra("user")
    UserCard mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
    }

    @AfterViews
    void initResources() {
        setFragmentContainerId(R.id.container);
        // After a rotation or a restore, the fragment manager has already put the fragment back in
        // the container. A new one is added only on first creation; without this check, two
        // fragments would stack.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            ProfileFragment_ fragment = new ProfileFragment_();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ProfileFragment.KEY_USER, mUser);
            bundle.putBoolean(ProfileFragment.KEY_IS_MY_PROFILE, mIsMyProfile);
            bundle.putBoolean(ProfileFragment.KEY_IS_FULL_PROFILE, mIsFullProfile);
            fragment.setArguments(bundle);
            loadFragment(fragment, false, ProfileFragment.BACKSTACK_NAME);
        }
    }
}
