package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads reward item.
 */
public interface a_2 {
}
