package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Google Mobile Ads native express view: a banner stand-in that also holds
 * video options and a video controller.
 */
public class NativeExpressAdView extends AdView {
    private final j videoController = new j();

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The options are ignored here, while the real view applies them.
     */
    public void setVideoOptions(k options) {
    }

    public j getVideoController() {
        return videoController;
    }
}
