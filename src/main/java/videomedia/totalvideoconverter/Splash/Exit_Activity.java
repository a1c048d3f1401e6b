/*
 * Shows an exit screen with a grid of promoted apps and yes, no and rate buttons. The grid is
 * backed by SplashActivity's static moreApps list. When that list is empty, it is first filled
 * from the copy saved in preferences under moreAppsKey. Tapping a grid item or rate opens a link
 * from moreApps when a network is active and shows a toast otherwise. Yes and no both broadcast
 * ACTION_CLOSE and finish this activity, and yes also finishes the rest of the task's affinity
 * first.
 */
package videomedia.totalvideoconverter.Splash;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;

import videomedia.totalvideoconverter.R;

public class Exit_Activity extends Activity {
	GridView gridView;
	TextView imageTitle,noButton;
	TextView yesButton;
	RelativeLayout rateLayout;
	private AppAdapter adapter;
	/**
	 * True only when an active network is connected or connecting. Any exception, such as a null
	 * manager, counts as offline.
	 */
	public boolean isOnline() {
		try
		{
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting())
			{
				return true;
			}
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Left empty, so the back key has no effect on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_layout);
		
		gridView = (GridView) findViewById(R.id.list_exit);
		yesButton = (TextView) findViewById(R.id.btnyes);
		noButton = (TextView) findViewById(R.id.btnno);
		rateLayout= (RelativeLayout) findViewById(R.id.btnRate);
		imageTitle = (TextView) findViewById(R.id.imageView1);
		// Any failure here, such as saved JSON that Gson cannot parse, is swallowed and leaves the
		// grid without an adapter.
		try
		{
			// Uses the in-memory moreApps list first, and falls back to the list saved under
			// moreAppsKey.
			if(SplashActivity.moreApps.size()>=1)
			{
				adapter = new AppAdapter(this,SplashActivity.moreApps);
				gridView.setAdapter(adapter);
				Collections.shuffle(SplashActivity.moreApps);
				
			}
			else if(SplashActivity.readSavedApps(getApplicationContext(),SplashActivity.moreAppsKey) != null && SplashActivity.readSavedApps(getApplicationContext(),SplashActivity.moreAppsKey).size()>0)
			{
			
				// The saved list fills moreApps, which the grid's taps and rate read.
				SplashActivity.moreApps.addAll(SplashActivity.readSavedApps(getApplicationContext(),SplashActivity.moreAppsKey));
				adapter = new AppAdapter(this,SplashActivity.moreApps);
				gridView.setAdapter(adapter);
			}
		}
		catch(Exception e)
		{
		}
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				if(isOnline()){
					try
					{
						// The position indexes moreApps directly. An out-of-range position or a
						// null link throws, and the tap is silently ignored.
						Uri uri1 = Uri.parse(SplashActivity.moreApps.get(position).getLink().toString());
						Intent startIntent = new Intent(Intent.ACTION_VIEW,uri1);
						startActivity(startIntent);
					}
					catch(Exception e)
					{
					}
				}
				else
				{
					Toast.makeText(Exit_Activity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		rateLayout.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				if(isOnline())
				{

					try
					{
						// Rate opens the account link of the first entry. With an empty list,
						// get(0) throws and nothing happens.
						Uri uri1 = Uri.parse(SplashActivity.moreApps.get(0).getAccountLink().toString());
						Intent startIntent = new Intent(Intent.ACTION_VIEW,uri1);
						startActivity(startIntent);
					}
					catch(Exception e)
					{
					}
					
				}else{
					Toast.makeText(getApplicationContext(),"No Internet Connection Available" , Toast.LENGTH_SHORT).show();
				}
			}

         });
		yesButton.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) 
			{
				try
				{
					// Finishes this activity and those below it in the task that share its
					// affinity, then tells any ACTION_CLOSE receivers to close.
					Exit_Activity.this.finishAffinity();
					sendBroadcast(new Intent("ACTION_CLOSE"));
					finish();
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Unlike yes, no skips finishAffinity and closes only this screen plus
					// whatever reacts to the broadcast.
					sendBroadcast(new Intent("ACTION_CLOSE"));
					finish();

				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}


	
}
