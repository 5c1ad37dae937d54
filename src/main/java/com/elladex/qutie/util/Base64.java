package com.elladex.qutie.util;

/**
 * Base64 decoding of values the server sends encoded (the membership expiry date).
 */
public class Base64 {

    public static byte[] decode(byte[] source) {
        // DEFAULT accepts line breaks; malformed input throws IllegalArgumentException.
        return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
    }
}
