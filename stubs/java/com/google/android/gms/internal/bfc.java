package com.google.android.gms.internal;

import com.google.android.gms.ads.j;

/**
 * Stand-in for the Google Mobile Ads wrapper that hands video callbacks to a delegate.
 */
public final class bfc {
    public final j.a_2 a;

    public bfc(j.a_2 callbacks) {
        this.a = callbacks;
    }
}
