package com.google.android.gms.internal;

import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads logger.
 */
public final class sw {
    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
