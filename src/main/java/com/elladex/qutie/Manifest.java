/*
 * Defines the app's custom cloud-to-device message permission name as a string constant.
 */
package com.elladex.qutie;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.elladex.qutie.permission.C2D_MESSAGE";
    }
}
