/*
 * Marks or unmarks messages as favorites in the runtime Streams store, logging an analytics event
 * and persisting the whole Streams object on each change.
 */
package com.solbenex.android.service.message;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Streams;
import com.solbenex.android.store.StreamsRuntimeStore;

import org.obtebex.android.util.Contexts;

/**
 * Provides miscellaneous operations for interacting with Message objects
 *
 */
public class MessageService {

	/**
	 * Synchronized on the class so concurrent toggles cannot interleave their list change and
	 * persist; isFavorite reads the list without that lock.
	 */
	public static synchronized void setFavorite(Message message, boolean isFavorite) {
		StreamsRuntimeStore storage = StreamsRuntimeStore.instance();
		Streams streams = storage.getStreams();
		if (isFavorite) {
			FlurryAgent.onEvent(Contexts.getMainContext().getString(R.string.flurry_event_favorite_add_article));
			streams.getFavoriteArticles().add(message);
		} else {
			FlurryAgent.onEvent(Contexts.getMainContext().getString(R.string.flurry_event_favorite_remove_article));
			streams.getFavoriteArticles().remove(message);
		}
		storage.persistStreams(streams);
	}

	public static boolean isFavorite(Message message) {
		return StreamsRuntimeStore.instance().getStreams().getFavoriteArticles().contains(message);
	}
}
