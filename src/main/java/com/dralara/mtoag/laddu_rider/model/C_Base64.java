package com.dralara.mtoag.laddu_rider.model;

import android.util.Base64;

/**
 * Base64 encoding of images sent to the server, on one line.
 */
public class C_Base64 {
    public static String encodeBytes(byte[] source) {
        return Base64.encodeToString(source, Base64.NO_WRAP);
    }
}
