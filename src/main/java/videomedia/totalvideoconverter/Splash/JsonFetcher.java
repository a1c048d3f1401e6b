/*
 * Reads a URL's whole body as text and parses it as one JSON object.
 */
package videomedia.totalvideoconverter.Splash;

import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches a JSON document over HTTP.
 */
public class JsonFetcher
{
	/**
	 * Returns the JSONObject at url, or null when it can't be fetched or read.
	 */
	public JSONObject fetch(String url) {
		try {
			InputStream in = new URL(url).openStream();
			// The \A delimiter makes the whole stream a single token; an empty body throws, and
			// like bad JSON it ends as null.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return new JSONObject(body);
		} catch (Exception e) {
			Log.e("JsonFetcher", "Unable to fetch " + url, e);
			return null;
		}
	}
}
