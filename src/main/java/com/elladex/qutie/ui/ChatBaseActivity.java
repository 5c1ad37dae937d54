package com.elladex.qutie.ui;

import androidx.appcompat.app.ActionBar;

/**
 * Base of the screens opened over the home screen (chat, location picker): their action bar shows
 * an up arrow, which the screen handles as android.R.id.home.
 */
public class ChatBaseActivity extends BaseActivity {

    /**
     * Puts the up arrow on the window's action bar.
     */
    public void setToolbar() {
        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar leaves mActionBar unchanged and shows no up arrow.
        if (actionBar != null) {
            mActionBar = actionBar;
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }
}
