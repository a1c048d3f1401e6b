package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads ad request and its builder.
 */
public final class c_2 {

    public static final class a_2 {
        public final c_2 a() {
            return new c_2();
        }
    }
}
