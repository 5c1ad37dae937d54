package com.elladex.qutie.listeners;

import com.elladex.qutie.modals.UserCard;

/**
 * Told when a profile's member data has loaded, so the qlick, friend and chat bar can follow it.
 */
public interface OnProfileBottomUpdateListener {
    /**
     * user carries the loaded member data the bar is rebuilt from.
     */
    void updateBottomLayout(UserCard user);
}
