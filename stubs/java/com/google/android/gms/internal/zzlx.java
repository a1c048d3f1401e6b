package com.google.android.gms.internal;

/**
 * Stand-in for the Google Mobile Ads video options parcel.
 */
public final class zzlx {
    public boolean a;
    public boolean b;
}
