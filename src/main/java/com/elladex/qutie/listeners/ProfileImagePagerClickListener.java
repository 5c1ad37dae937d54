package com.elladex.qutie.listeners;

/**
 * Told which image of a profile's image pager was tapped.
 */
public interface ProfileImagePagerClickListener {
    /**
     * position is the tapped image's index, and imageUrl is its address.
     */
    void onImageClickedListener(int position, String imageUrl);
}
