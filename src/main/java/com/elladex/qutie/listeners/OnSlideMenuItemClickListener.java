package com.elladex.qutie.listeners;

/**
 * Told which sliding-menu entry was tapped, by its icon id and title.
 */
public interface OnSlideMenuItemClickListener {
    /**
     * drawableId identifies the entry, and title is its shown text.
     */
    void onSlideMenuItemClick(int drawableId, String title);
}
