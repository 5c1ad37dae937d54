package com.elladex.qutie.listeners;

/**
 * Told when a membership purchase ends, with whether the member is now paid.
 */
public interface OnMembershipChangeListener {
    /**
     * isPaid is true when the member holds a paid membership afterwards.
     */
    void membershipUpdated(boolean isPaid);
}
