package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads banner view: an empty view; a load makes the ad loaded and
 * tells the listener.
 */
public class AdView extends FrameLayout {
    private a_2 listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    /**
     * Reports a load at once without fetching an ad, unlike Google's banner.
     */
    public void a(c_2 request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void destroy() {
    }
}
