package com.elladex.qutie.utils;

/**
 * Screen size measured at launch, shared by the screens that size their cards from it.
 */
public class Util {

    public static int mResolvedHeight = 0;
    public static int mResolvedWidth = 0;

    public static void setResolvedHeight(int height) {
        mResolvedHeight = height;
    }

    public static void setResolvedWidth(int width) {
        mResolvedWidth = width;
    }
}
