package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads ad listener.
 */
public abstract class a_2 {
    public void onAdLoaded() {
    }
}
