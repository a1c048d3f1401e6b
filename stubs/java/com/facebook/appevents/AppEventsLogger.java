/*
 * activateApp logs nothing here, unlike the real logger's activation event.
 */
package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's app events logger: records nothing.
 */
public final class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
