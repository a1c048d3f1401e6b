/*
 * Initialising does nothing here, unlike the real Facebook SDK.
 */
package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (analytics): nothing to initialise.
 */
public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
