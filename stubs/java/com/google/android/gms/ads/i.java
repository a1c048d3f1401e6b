package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;

/**
 * Stand-in for the Google Mobile Ads entry point: hands out the rewarded ad.
 */
public final class i {
    public static b a(Context context) {
        return new b();
    }
}
