/*
 * Serves AppInfo rows to a list or grid. Each row is inflated from app_item and given its name at
 * once. Its icon comes later, once a TaskRunner task has fetched and decoded it and posted it back
 * to the row's ImageView.
 */
package videomedia.totalvideoconverter.Splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import videomedia.totalvideoconverter.EditModel.utils.TaskRunner;
import videomedia.totalvideoconverter.R;

/**
 * Adapter of the promoted-app grids: each app's name, and its icon loaded from its URL off the
 * main thread.
 */
public class AppAdapter extends BaseAdapter
{
	private final Context context;
	private final ArrayList<AppInfo> apps;

	public AppAdapter(Context context, ArrayList<AppInfo> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds a new row and starts another icon
		// download.
		View view = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
		AppInfo app = apps.get(position);
		((TextView) view.findViewById(R.id.appName)).setText(app.getName());
		loadIcon((ImageView) view.findViewById(R.id.appIcon), app.getIcon());
		return view;
	}

	private void loadIcon(final ImageView iconView, final String url) {
		TaskRunner.enqueue(new TaskRunner.Task("", 0L, "") {
			@Override
			public void doWork() {
				try {
					// A null or malformed URL throws MalformedURLException, an IOException, so it
					// lands in the catch below.
					InputStream in = new URL(url).openStream();
					// decodeStream gives null for data it can't decode, which leaves the icon
					// empty.
					final Bitmap icon = BitmapFactory.decodeStream(in);
					in.close();
					// View.post runs the update on the main thread, since views may only be
					// touched there.
					iconView.post(new Runnable() {
						@Override
						public void run() {
							iconView.setImageBitmap(icon);
						}
					});
				} catch (IOException e) {
					Log.e("AppAdapter", "Unable to load icon " + url, e);
				}
			}
		});
	}
}
