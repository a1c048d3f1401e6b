/*
 * Start screen that fetches a promotional app list from a remote JSON feed, shows it in a grid,
 * and leads to VideoGalleyActivity and SaveVideoActivity. The first six feed entries go into
 * featuredApps and the rest into moreApps. Both are static lists shared with Exit_Activity and
 * saved as JSON in the default shared preferences. When offline, the grid shows the saved featured
 * list. A NetworkReceiver then schedules a check four seconds after a connectivity event, which
 * refetches if featuredApps is still empty. onCreate also sets up ads, storage permission and the
 * ffmpeg asset, and back opens Exit_Activity instead of closing.
 */
package videomedia.totalvideoconverter.Splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import videomedia.totalvideoconverter.Activity.SaveVideoActivity;
import videomedia.totalvideoconverter.Activity.VideoGalleyActivity;
import videomedia.totalvideoconverter.R;
import videomedia.totalvideoconverter.utils.FfmpegInstaller;

public class SplashActivity extends Activity
{
	/**
	 * Holds feed entries 0 to 5. Because it is static it outlives the activity, so a later
	 * onCreate that finds it non-empty shows it without fetching.
	 */
	public static ArrayList<AppInfo> featuredApps = new ArrayList<AppInfo>();
	/**
	 * Holds feed entries from the seventh on. Exit_Activity reads it and refills it from
	 * preferences.
	 */
	public static ArrayList<AppInfo> moreApps = new ArrayList<AppInfo>();
	
	CardView startCard, albumCard;

	/**
	 * Only the first name is opened as an asset stream, but the whole array goes to
	 * FfmpegInstaller.installFiles.
	 */
	String[] ffmpegAssets = { "ffmpeg"};

	BroadcastReceiver networkReceiver;
	private GridView appGrid;
	private AppAdapter adapter;
	boolean networkReady = false;
	/**
	 * Set true when a feed response arrives. The delayed check in loadAppsDelayed acts only while
	 * it is false.
	 */
	boolean appsLoaded = false;
	private RelativeLayout rateLayout;
	private TextView policyText;
	int retryCount = 0;
	
	//json data keys
		static String jsonArrayKey = "data";
		static String nameKey = "app_name";
		static String linkKey = "app_link";
		static String iconKey = "app_icon";
		static String accountLinkKey = "account_link";
		/**
		 * Preference key for moreApps, public because Exit_Activity reads the same entry.
		 */
		public static String moreAppsKey="appgridback";
	
	/**
	 * Preference key for featuredApps, which feeds the offline grid.
	 */
	String appListKey = "applistmain";


	//Read app list from shared preferences
	public static ArrayList<AppInfo> readSavedApps(Context cr,String gridkey)
		{ 
			// Returns null when nothing is stored under the key, because Gson maps a null string
			// to null. Callers check for that before use.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cr);
			Gson gson = new Gson();
			String json = prefs.getString(gridkey, null);
			Type type = new TypeToken<ArrayList<AppInfo>>(){}.getType();
			return gson.fromJson(json, type);
		} 
	/**
	 * Sizes the grid to show every row without scrolling, taking the first item's height for all
	 * rows. Example: 8 items in 3 columns give 2 rows plus 1 for the remainder, so the height is 3
	 * item heights. A count of at most cols keeps a single item's height. A null or empty adapter
	 * leaves the grid untouched.
	 */
	public static void setGridHeight(GridView gv,int cols) {

		ListAdapter adapter = gv.getAdapter();
		if (adapter == null || adapter.isEmpty())return;

		int count = adapter.getCount();
		int height = 0;
		View listItem = adapter.getView(0, null,gv);
		// Zero specs are UNSPECIFIED, so the item reports its natural height.
		listItem.measure(0, 0);
		height = listItem.getMeasuredHeight();
		int rows;

		if (count>cols) {
			if(count % cols ==0)
				rows = (int)((float)count/(float)cols);
			else rows = (int)((float)count/(float)cols)+1;
			height *= rows;
		}


		ViewGroup.LayoutParams params = gv.getLayoutParams();
		params.height = height;
		gv.setLayoutParams(params);
		System.out.println("DD Height-" + height);
	}
	/**
	 * Only finds the grid and attaches its tap handler. The adapter comes later from showAppGrid
	 * or showSavedApps, so this must run before either.
	 */
	private void setupGrid() {
		appGrid = (GridView) findViewById(R.id.gridView1);
		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (isOnline()) {
					try
					{
					// The clicked position indexes the list this grid shows: featuredApps, or the saved list.
					Uri uri1 = Uri.parse(((AppInfo) parent.getItemAtPosition(position)).getLink().toString());
					Intent startIntent = new Intent(Intent.ACTION_VIEW,uri1);
					startActivity(startIntent);
					}
					catch(Exception e)
					{
					}
				} else {
					Toast.makeText(SplashActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
	
		
	}
	/**
	 * Creates the ffmpeg directory, then hands the asset stream to FfmpegInstaller. An IOException
	 * is logged through FfmpegInstaller and not rethrown.
	 */
	private void prepareFfmpeg()
	{
		FfmpegInstaller.createDir(FfmpegInstaller.ffmpegDir);

		try
		{
			InputStream is = getAssets().open(ffmpegAssets[0]);
			FfmpegInstaller.installFiles(ffmpegAssets, is);
		}
		catch (IOException e)
		{
			FfmpegInstaller.logError(e);
		}
	}
	private void setupClickListeners()
	{
		albumCard.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(SplashActivity.this,SaveVideoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// The interstitial shows only if it already finished loading, after the
				// saved-video screen is started.
				if (AdsHelper.interstitial.isLoaded()) {
					AdsHelper.interstitial.show();
				}



			}
		});

		startCard.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The ad helper runs before the gallery is started, and a failed start is ignored.
				AdsHelper.showAd(SplashActivity.this);

				try
				{
					Intent intent = new Intent(SplashActivity.this,VideoGalleyActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}catch (Exception e)
				{

				}
			}
		});

		/***
		 * For Rate App
		 */
		rateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (isOnline()) {
					try {
						Uri marketUri = Uri.parse(AdsHelper.marketUrl);
						Intent startIntent = new Intent(Intent.ACTION_VIEW,marketUri);

						// ActivityNotFoundException means no installed app handles the market
						// link, which gets its own toast. Other failures are swallowed.
						try {
							startActivity(startIntent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext()," unable to find market app", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {

					}
				} else {
					Toast.makeText(getApplicationContext(),"No Internet Conection Available", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	private void requestStoragePermission()
	{
		// Request code 1 and the order read-then-write must match the case and grantResults
		// indexes in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
	}

	public boolean hasStoragePermission()
	{
		int res1 = ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
		int res2 = ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		boolean result1 = res1 == PackageManager.PERMISSION_GRANTED;
		boolean result2 = res2 == PackageManager.PERMISSION_GRANTED;
		return result1 && result2;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 1:
				// grantResults follows the requested order, so index 0 is read and index 1 is
				// write. An empty array shows no toast.
				if (grantResults.length > 0)
				{
					boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
					if (readPermission && writePermission)
					{
						Toast.makeText(this,"Permission Granted",Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(this,"Permission Denied",Toast.LENGTH_LONG).show();

					}
				}
				break;
		}
	}

	/**
	 * Builds a fresh adapter over the live featuredApps list on each call and resizes the grid for
	 * 3 columns.
	 */
	void showAppGrid(Context cr){
				adapter = new AppAdapter(cr, featuredApps);
				appGrid.setAdapter(adapter);
			setGridHeight(appGrid,3);
	}
	//save app list to shared preferences
	void saveAppList(Context cr,ArrayList<AppInfo> appList,String gridkey)
	{
	     // commit writes synchronously on the calling thread. parseApps calls this once per entry,
	     // reserializing the whole list every time.
	     SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cr);
	     SharedPreferences.Editor prefsEditor = prefs.edit();
	     Gson gson = new Gson();
	     String json = gson.toJson(appList);
	     prefsEditor.putString(gridkey, json);
	     prefsEditor.commit();
	}
	
	public boolean isOnline() {
		ConnectivityManager cm =
		        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		    return true;
		}
		return false;
	}
	
	/**
	 * Registered in onCreate for Wi-Fi state and connectivity changes. When Wi-Fi or mobile is
	 * available and the device is online, it schedules loadAppsDelayed and then clears appsLoaded.
	 * The delayed check therefore runs unless a fetch completes within those four seconds.
	 */
	public class NetworkReceiver extends BroadcastReceiver
	{
		boolean firstEvent = true;
		@Override
		public void onReceive(Context context, Intent arg1) {
			Log.d("Network Available ", "Flag No 11");
			if(firstEvent){
				firstEvent = false;
				networkReady = true;
				Log.d("Network Available ", "Flag No 22");
			}
			
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo activeNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
             NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
             if ( (activeNetInfo != null && activeNetInfo.isAvailable()) || (mobNetInfo != null && mobNetInfo.isAvailable())) {
            	 Log.d("Network Available ", "Flag No 1");
            	 if (isOnline()) {
            		Log.d("Network Available ", "Flag No 2");
            		loadAppsDelayed(context);
            		networkReady = false;
            		appsLoaded = false;
     			}
            }
		}
		
	}
	
	/**
	 * Fetches the feed off the main thread through JsonFetcher and parses it in onPostExecute on
	 * the main thread. onPreExecute first empties both static lists, so the old entries are gone
	 * before the fetch.
	 */
	private class LoadAppsTask extends
			AsyncTask<String, Void, JSONObject> {

		JSONArray jsonApps = new JSONArray();
		Context context;
		String url;

		LoadAppsTask(String url,Context cr) {
			this.url = url;
			this.context = cr;
		}

		@Override
		protected JSONObject doInBackground(String... params) {

			// The execute arguments are ignored; the URL comes from the constructor.
			return fetchJson(params);
		}

		protected JSONObject fetchJson(String... params) {

			JsonFetcher jfr = new JsonFetcher();
			return jfr.fetch(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			parseApps(result);
		}

		protected void parseApps(JSONObject results) {
			
			// A null result, as from a failed fetch, leaves both lists empty and appsLoaded
			// unchanged.
			if (results != null) {
				appsLoaded = true;
				try {

					// A missing array or field throws JSONException. Entries parsed before it stay
					// in the lists and stay saved.
					jsonApps = results.getJSONArray(jsonArrayKey);

					for (int i = 0; i < jsonApps.length(); i++) {
						AppInfo ai = new AppInfo();
						JSONObject job = jsonApps.getJSONObject(i);
						String app_name = job.getString(nameKey);
						String app_link = job.getString(linkKey);
						String account_link = job.getString(accountLinkKey);
						String app_icon = job.getString(iconKey);
						ai.setName(app_name);
						ai.setLink(app_link);
						ai.setAccountLink(account_link);
						ai.setIcon(app_icon);

						// Indexes 0 to 5 go to featuredApps and 6 upward to moreApps. For example,
						// 10 entries give 6 featured and 4 more.
						if (i < 6) {
							featuredApps.add(ai);
							// Each added entry reshuffles and resaves the whole list, so the final
							// saved copy holds every entry in random order.
							Collections.shuffle(featuredApps);
							saveAppList(context, featuredApps,appListKey);
						}

						else if (i > 5) {

							moreApps.add(ai);
							Collections.shuffle(moreApps);
							saveAppList(context, moreApps,moreAppsKey);

						}
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			// Runs even for a null result, which then shows an empty featured grid.
			showAppGrid(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			featuredApps.clear();
			moreApps.clear();
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);

		AdsHelper.loadInterstitial(SplashActivity.this, AdsHelper.interstitialId);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adviewer);
		AdsHelper.loadBanner(this, layout);

		startCard = (CardView) findViewById(R.id.ivstart);
		albumCard = (CardView) findViewById(R.id.ivalbum);
		rateLayout = (RelativeLayout) findViewById(R.id.rate);
		policyText = (TextView)findViewById(R.id.txtpolicy);
		policyText.setPaintFlags(policyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		policyText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(isOnline())
				{
					Uri uri = Uri.parse(AdsHelper.policyUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				}
			}
		});
		// Storage permission is checked only above API level LOLLIPOP. If granted, the ffmpeg
		// directory is created here; otherwise the permission is requested.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
		{
			if (hasStoragePermission())
			{
				FfmpegInstaller.createDir(FfmpegInstaller.ffmpegDir);
			}
			else
			{
				requestStoragePermission();
			}
		}
		networkReady = true;
		setupGrid();
		
		// featuredApps is static, so a recreated activity that already has entries redraws them
		// without fetching.
		if (featuredApps.size() == 0) {
				if (isOnline()) {
					new LoadAppsTask(AdsHelper.appsUrl, this).execute();
				} else {
					appsLoaded = false;
					if(readSavedApps(SplashActivity.this, appListKey)!=null){
						System.out.println("DD-"+SplashActivity.readSavedApps(SplashActivity.this, appListKey));
						showSavedApps(this);
					}
				}
				} else {
				showAppGrid(SplashActivity.this);
				}
			
		
	
		// The receiver is registered after the first load attempt and unregistered in onDestroy.
		networkReceiver = new NetworkReceiver();
		IntentFilter s_intentFilter = new IntentFilter();
		s_intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		s_intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, s_intentFilter);
		prepareFfmpeg();
		setupClickListeners();
	}
	void showSavedApps(Context cr){
		// Parses the saved featured list again for the adapter, so grid taps read items from this
		// copy rather than featuredApps.
		AppAdapter savedAdapter = new AppAdapter(cr, readSavedApps(this, appListKey));
		appGrid.setAdapter(savedAdapter);
	setGridHeight(appGrid,3);
	}


	/**
	 * The Handler is built on the calling thread's looper. From the receiver that is the main
	 * thread. After 4000 ms, if appsLoaded is false and the device is online, it fetches when
	 * featuredApps is empty and otherwise redraws the grid, swallowing any exception.
	 */
	public void loadAppsDelayed(final Context cr){

		System.out.println("DD-okok");
		Handler loadAdsHandler = new Handler();
		Runnable adsRunnable = new Runnable() {

			@Override
			public void run() {
			    if(appsLoaded==false){
					if (isOnline()) {

						try
						{
							if (featuredApps.size() == 0) {
								new LoadAppsTask(AdsHelper.appsUrl, cr).execute();
							} else {
								showAppGrid(cr);
							}
						}
						catch(Exception e)
						{
						}
					}
			    }
			}
		};
		loadAdsHandler.postDelayed(adsRunnable, 4000);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate. The shared banner is destroyed only if one
		// exists.
		unregisterReceiver(networkReceiver);
		if (AdsHelper.bannerAd != null) {
			AdsHelper.bannerAd.destroy();
		}

		super.onDestroy();
	}	
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed()
	{
		// Back never finishes this screen directly; it opens Exit_Activity, whose buttons close
		// the app.
		Intent intent = new Intent(this,Exit_Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
