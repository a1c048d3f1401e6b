package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.c_2;

/**
 * Stand-in for the Google Mobile Ads rewarded video ad: a load makes it loaded; showing it closes
 * it at once and tells the listener through p_().
 */
public class b {
    private boolean loaded;
    private c listener;

    public boolean a() {
        return loaded;
    }

    public void b() {
        loaded = false;
        listener.p_();
    }

    /**
     * Loads at once and ignores both arguments, while the real rewarded ad fetches one.
     */
    public void a(String adUnitId, c_2 request) {
        loaded = true;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void a(Context context) {
    }

    public void b(Context context) {
    }
}
