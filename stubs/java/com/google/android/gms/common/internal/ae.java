package com.google.android.gms.common.internal;

/**
 * Stand-in for the Google Mobile Ads precondition check: a null reference throws.
 */
public final class ae {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
