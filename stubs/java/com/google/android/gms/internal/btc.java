package com.google.android.gms.internal;

/**
 * Stand-in for the Google Mobile Ads marker annotation.
 */
public @interface btc {
}
