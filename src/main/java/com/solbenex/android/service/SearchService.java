/*
 * Fetches a newline-separated hint list for this device over HTTP and stores it in a
 * SearchSuggestions object that is created lazily and shared by updates and lookups;
 * getSuggestionsForString reads matches back for a typed string.
 */
package com.solbenex.android.service;

import android.content.Context;
import android.util.Log;

import com.solbenex.android.Settings;
import com.solbenex.android.store.SearchSuggestions;

import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import org.obtebex.android.util.io.IOUtility;

public class SearchService {

	private static SearchSuggestions suggestions;

	public static void updateSearchHints(Context context) {
		InputStream inputStream = null;
		try {
			URL url = new URL("http://www.newshub.example/d/sl.txt?c=" + Settings.getDeviceId(context));
			inputStream = url.openStream();
			String streamAsString;

			streamAsString = IOUtility.getInputStreamAsString(inputStream);
			String[] possibleResults = streamAsString.split("\n");

			if (suggestions == null) {
				suggestions = new SearchSuggestions(context);
			}
			
			suggestions.store(possibleResults);
			
		} catch(Exception e) {
			// Any failure while opening, reading or storing is logged and leaves the stored hints
			// as they were; the finally block closes the stream either way.
			Log.e("SearchService", "Error retrieving updated search hints" + e.getLocalizedMessage());
			
		} finally {
			org.obtebex.mobile.util.io.IOUtility.safeClose(inputStream);
		}
	}

	public static Vector<String> getSuggestionsForString(String entry, Context context) {
		if (suggestions == null) {
			suggestions = new SearchSuggestions(context);
		}
		Vector<String> results = suggestions.loadQueriesForString(entry);
		return results;
	}

	public static boolean shouldUpdate(Context context) {

		// A lookup for "a" that returns nothing is taken to mean the store is empty and needs an
		// update.
		Vector<String> testQuery = getSuggestionsForString("a", context);

		if (testQuery.size() == 0) {
			return true;
		} else {
			return false;
		}
	}
}
