/*
 * Pairs a line of text with an int icon value, both fixed at construction.
 */
package com.elladex.qutie.modals;

public class MembershipItem {

    String mInfo;
    int mIcon;

    public MembershipItem(String info, int icon) {
        mInfo = info;
        mIcon = icon;
    }

    public String getInfo() {
        return mInfo;
    }

    public int getIcon() {
        return mIcon;
    }
}
