/*
 * Gates ads on connectivity and hands banner loading to AdsHelper.
 */
package videomedia.totalvideoconverter.Splash;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

/**
 * Ads of the convert screen: they show only while the device is online.
 */
public class AdUtils
{
	public static boolean shouldShowAds(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null with no default network, which counts as offline; a link
		// still connecting counts as online.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	public static void loadBanner(Activity activity, RelativeLayout layout) {
		AdsHelper.loadBanner(activity, layout);
	}
}
