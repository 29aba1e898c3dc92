package net.gartevex.infoapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the app's content, read from assets/content.json, and the current language, and opens
 * the screens that the manifest registers for tt:// uris.
 */
public class ContentManager implements LocationListener {
	/**
	 * Null until init runs; each call to init replaces it.
	 */
	private static ContentManager instance;

	public boolean multilingual = false;
	/** The latest fix, while location updates are enabled. */
	public Location location;

	private final Context context;
	private final JSONObject content;
	private int languageId;

	public static void init(Context context) {
		// The application context outlives every screen, so the singleton holds on to no activity.
		instance = new ContentManager(context.getApplicationContext());
	}

	public static ContentManager getInstance() {
		return instance;
	}

	private ContentManager(Context context) {
		this.context = context;
		try {
			InputStream in = context.getAssets().open("content.json");
			// The \\A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token.
			content = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
		} catch (IOException | JSONException e) {
			// Read and parse failures both end construction, so no ContentManager exists without
			// content.
			throw new IllegalStateException("content.json can't be read", e);
		}
		// The first language is the default until setLanguage is called; an empty languages list
		// makes get(0) throw.
		languageId = getLanguages().get(0).getAsInteger("id");
	}

	/** The content's languages, each with id and name. */
	public ArrayList<ContentValues> getLanguages() {
		ArrayList<ContentValues> languages = new ArrayList<ContentValues>();
		// The content must have a languages array: optJSONArray gives null otherwise, and length()
		// then fails.
		JSONArray all = content.optJSONArray("languages");
		for (int i = 0; i < all.length(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("id", all.optJSONObject(i).optInt("id"));
			cv.put("name", all.optJSONObject(i).optString("name"));
			languages.add(cv);
		}
		return languages;
	}

	public void setLanguage(int languageId) {
		this.languageId = languageId;
	}

	public boolean isKeypadEnabled() {
		return content.optBoolean("keypad");
	}

	/**
	 * The current language's pois, sort 1 by name and 2 by number; a markup other than null keeps
	 * only the pois with that markup.
	 */
	public ArrayList<ContentValues> getPois(final int sort, String markup) {
		ArrayList<ContentValues> pois = new ArrayList<ContentValues>();
		JSONArray all = content.optJSONArray("pois");
		for (int i = 0; i < all.length(); i++) {
			JSONObject poi = all.optJSONObject(i);
			// With null as the fallback, a poi without markup never matches a non-null markup.
			if (poi.optInt("language") != languageId || (markup != null && !markup.equals(poi.optString("markup", null)))) {
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put("id", poi.optInt("id"));
			cv.put("name", poi.optString("name"));
			cv.put("description", poi.optString("description"));
			cv.put("number", poi.optString("number"));
			pois.add(cv);
		}
		Collections.sort(pois, new Comparator<ContentValues>() {
			@Override
			public int compare(ContentValues a, ContentValues b) {
				if (sort == 1) {
					return a.getAsString("name").compareToIgnoreCase(b.getAsString("name"));
				}
				// Numbers compare as integers, giving 2, 5, 7, 10 rather than the string order 10,
				// 2, 5, 7; every number must parse, or parseInt throws NumberFormatException.
				return Integer.compare(Integer.parseInt(a.getAsString("number")), Integer.parseInt(b.getAsString("number")));
			}
		});
		return pois;
	}

	/** The current language's poi with that id, or null. */
	public ContentValues getPoi(String poiId) {
		return findPoi("id", poiId);
	}

	public boolean hasPoiWithNumber(String number) {
		return findPoi("number", number) != null;
	}

	/** The id of the current language's poi with that number, or null. */
	public String getPoiIdForNumber(String number) {
		ContentValues poi = findPoi("number", number);
		return poi == null ? null : poi.getAsString("id");
	}

	private ContentValues findPoi(String key, String value) {
		// Each lookup rebuilds and sorts the whole list. With duplicate values, the poi with the
		// lowest number wins, and a null value matches nothing.
		for (ContentValues cv : getPois(2, null)) {
			// ids are stored as Integer, so getAsString turns 12 into "12" to compare with the
			// string argument.
			if (cv.getAsString(key).equals(value)) {
				return cv;
			}
		}
		return null;
	}

	/**
	 * Opens the screen that the manifest registers for the uri, handing its last path segment on
	 * as the "param" extra.
	 */
	public void dispatchIntent(String uri) {
		Uri data = Uri.parse(uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, data);
		// context is the application context, and starting an activity from outside an activity
		// needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (data.getLastPathSegment() != null) {
			intent.putExtra("param", data.getLastPathSegment());
		}
		context.startActivity(intent);
	}

	public void setEnableLocationUpdates(boolean enable) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (enable) {
			// Zero minimum time and distance deliver every fix, on the looper of the calling
			// thread.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		} else {
			// location keeps the last fix after removal.
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	// Abstract before API 30, where the system calls them.
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
