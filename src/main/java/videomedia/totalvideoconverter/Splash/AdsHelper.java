/*
 * Keeps the current interstitial and banner in static fields, so there is one of each for the
 * whole app and each load replaces the last.
 */
package videomedia.totalvideoconverter.Splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.c_2;

/**
 * The app's ads, and the addresses that the start screen opens. appsUrl points at the
 * promoted-apps stand-in server on this machine (stubs/server).
 */
public class AdsHelper
{
	public static InterstitialAd interstitial;
	public static AdView bannerAd;
	public static String interstitialId = "YOUR_AD_UNIT_ID";
	public static String appsUrl = "http://localhost:8000/apps.json";
	public static String marketUrl = "market://details?id=videomedia.totalvideoconverter";
	public static String policyUrl = "http://localhost:8000/privacy_policy.html";

	/**
	 * A fresh InterstitialAd replaces the stored one on each call, and its load request starts at
	 * once.
	 */
	public static void loadInterstitial(Context context, String adUnitId) {
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(adUnitId);
		interstitial.a(new c_2.a_2().a());
	}

	public static void loadBanner(Activity activity, ViewGroup layout) {
		bannerAd = new AdView(activity);
		// The banner is attached to the layout before its request starts.
		layout.addView(bannerAd);
		bannerAd.a(new c_2.a_2().a());
	}

	/**
	 * Shows the interstitial when it has loaded, and loads the next one.
	 */
	public static void showAd(Activity activity) {
		// Needs loadInterstitial to have run once, since interstitial starts null; an ad still
		// loading is skipped, not waited for.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
		loadInterstitial(activity, interstitialId);
	}
}
