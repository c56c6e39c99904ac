/*
 * Downloads this device's interest suggestions, parses them with InterestParser, stores them in
 * the SuggestionsStore singleton and broadcasts a CategoriesReceivedIntent whose flag tells
 * listeners whether that worked. cacheImagesFromInterests works only from what the store already
 * holds, so it finds icons to fetch only after some earlier retrieval has persisted suggestions.
 */
package com.solbenex.android.service.interest;

import android.content.Context;
import android.util.Log;

import com.solbenex.android.Settings;
import com.solbenex.android.intent.CategoriesReceivedIntent;
import com.solbenex.android.model.suggestions.SuggestionListItem;
import com.solbenex.android.model.suggestions.Suggestions;
import com.solbenex.android.service.images.ImageService;
import com.solbenex.android.store.SuggestionsStore;

import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.mobile.persistence.PersistableTable;
import org.obtebex.mobile.persistence.PersistableVector;

/**
 * Interest service handles retrieving interests from the server and managing
 * the persistence of these interests
 *
 */
public class InterestService {

	public InterestService() {
	}
	
	public void retrieveInterests(Context context) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			// The device is identified to the server through the c query parameter.
			HttpGet httpGet = new HttpGet(Settings.INTERESTS_URL + "?c=" + Settings.getDeviceId(context));
	        httpGet.setHeader("Content-Type", "text/xml");

			// response handling
	        HttpResponse response = httpclient.execute(httpGet);
	        
	        Suggestions result = InterestParser.parse(response.getEntity().getContent());
			
			// Persisting happens before the success broadcast, so receivers that read the store
			// when they get it see the new data.
			SuggestionsStore.instance().persistSuggestions(result);
			
			context.sendBroadcast(new CategoriesReceivedIntent(true));

		} catch (Exception ex) {
			// Any failure, whether network, XML or store, is logged and reported as a false
			// broadcast rather than thrown to the caller.
			Log.e("InterestService#retrieveInterests", "Error retrieving receipts", ex);
			context.sendBroadcast(new CategoriesReceivedIntent(false));
		} finally {
			// Runs on success and failure alike, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
	}


	
	public void cacheImagesFromInterests(Context context) {
		Suggestions suggestions = SuggestionsStore.instance().loadSuggestions();
		if (suggestions != null) {
			PersistableTable lists = suggestions.getLists();
			if (lists != null) {
				Iterator itr = lists.values().iterator();
				
				while (itr.hasNext()) {
					PersistableVector list = (PersistableVector)itr.next();
					for (int i = 0; i < list.size(); i++) {
						SuggestionListItem item = (SuggestionListItem)list.get(i);
						// Only items whose icon attribute equals the __url__ marker, in any letter
						// case, have their iconurl value downloaded and cached, with a new
						// ImageService for each such item.
						if (item.getIcon().equalsIgnoreCase("__url__")) {
							new ImageService(context).downloadAndCacheImage(item.getIconUrl());
						}
					}
				}
			}
		}
	}
}
