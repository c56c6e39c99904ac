/*
 * Fetches feed pages with XmlPullFeedParser, merges them into a Stream's sorted message set and
 * reports each outcome as a FeedReceivedIntent broadcast from the main thread. retrieveFeed asks
 * for the first page on the caller's thread. retrieveMoreMessagesForFeed asks, on a new thread,
 * for the page that starts after the messages already held. Both share retrieve. The follow state
 * lives in the favorites list of the Streams held by StreamsRuntimeStore, and every change there
 * is written back with persistStreams.
 */
package com.solbenex.android.service.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.intent.FeedReceivedIntent;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.store.StreamsRuntimeStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import org.obtebex.mobile.persistence.PersistableVector;

/**
 * Downloads the messages of a stream and keeps the streams the user follows. A feed is served a
 * page at a time, newest first: the stream's url gives the first page, and the url with
 * "start=K" the page that begins at the K-th message. A full page means more may follow.
 */
public class FeedService {

	/**
	 * A download that returns fewer messages than this sets DOWNLOAD_MORE_AVAILABLE to false.
	 */
	static final int PAGE_SIZE = 20;

	/**
	 * Extra key of the FeedReceivedIntent on success; true when the page just downloaded was full.
	 */
	static final String DOWNLOAD_MORE_AVAILABLE = "DownloadMoreAvailable";

	/**
	 * Synchronous: merges the first page into the stream's items, then broadcasts the result from
	 * the main thread, after the screen that asked for it has finished starting.
	 */
	public static void retrieveFeed(Context context, Stream stream, boolean inCategories) {
		retrieve(context, stream, stream.getUrl());
	}

	/**
	 * Returns at once; the page after the messages the stream holds is merged on a new thread.
	 */
	public static void retrieveMoreMessagesForFeed(final Context context, final Stream stream, boolean inCategories) {
		new Thread(new Runnable() {

			public void run() {
				String url = stream.getUrl();
				// The offset is the number of messages already held. With 20 held, "feed?q=x"
				// becomes "feed?q=x&start=20", and a url without '?' gets "?start=20" appended.
				url += (url.indexOf('?') < 0 ? "?" : "&") + "start=" + stream.getItems().size();
				retrieve(context, stream, url);
			}
		}).start();
	}

	private static void retrieve(final Context context, Stream stream, String url) {
		FeedReceivedIntent intent;
		try {
			// Any failure in download or parsing lands in the catch below. The stream's items and
			// lastUpdated then stay unchanged, and a failure intent is broadcast instead.
			TreeSet<Message> messages = new XmlPullFeedParser(context, url).parse();
			for (Message message : messages) {
				// Ties each new message to its stream, so ArticleDownloadedDrawable can reach the
				// stream's category for its placeholder.
				message.setStream(stream);
			}
			// Builds a new set and swaps it in rather than adding to the held one, so a set
			// returned earlier by getItems is not changed while it is iterated. Messages that
			// compare equal to held ones are not added again.
			TreeSet<Message> items = new TreeSet<Message>(stream.getItems());
			items.addAll(messages);
			stream.setItems(items);
			stream.setLastUpdated(new Date());

			intent = new FeedReceivedIntent(true);
			// Counted on the downloaded page, not the merged set: a page of 20 gives true even if
			// some were already held, and a page of 13 gives false.
			intent.putExtra(DOWNLOAD_MORE_AVAILABLE, messages.size() >= PAGE_SIZE);
		} catch (Exception e) {
			Log.e("FeedService#retrieve", "Error retrieving feed " + url, e);
			intent = new FeedReceivedIntent(false);
		}
		// intent is assigned in both branches, so the Runnable cannot capture it; this final copy
		// can.
		final FeedReceivedIntent result = intent;
		// Posting also defers the send past the current main-thread work, even when retrieve
		// itself runs on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			public void run() {
				context.sendBroadcast(result);
			}
		});
	}

	/**
	 * Keeps the newest page of messages only.
	 */
	public static void trimToOnePage(Stream stream) {
		TreeSet<Message> page = new TreeSet<Message>();
		// Takes the first PAGE_SIZE messages in the set's own order: 35 held become 20, 7 held
		// stay 7, and an empty stream gets an empty set.
		for (Message message : stream.getItems()) {
			if (page.size() == PAGE_SIZE) {
				break;
			}
			page.add(message);
		}
		stream.setItems(page);
	}

	/**
	 * Persists the stored streams. A copy of a stored stream (one that travelled in an Intent) first
	 * hands its new-content flag to the equal streams held in memory.
	 */
	public static void updateStreamInMemory(Stream stream) {
		StreamsRuntimeStore storage = StreamsRuntimeStore.instance();
		// Holds the store's lock for the whole scan and persist, serialising with any other code
		// that locks the same store.
		synchronized (storage) {
			Streams streams = storage.getStreams();
			if (streams == null) {
				return;
			}
			PersistableVector[] lists = { streams.getFavoriteStreams(), streams.getFeaturedStreams(), streams.getStreams(),
					streams.getGridStreams(), streams.getTopTenTopics(), streams.getTopTenSources() };
			// held becomes true when this exact object sits in any list; its flag is then already
			// in memory and only persisting remains.
			boolean held = false;
			for (PersistableVector list : lists) {
				for (Object element : list) {
					held |= element == stream;
				}
			}
			if (!held) {
				for (PersistableVector list : lists) {
					for (Object element : list) {
						// Stream.equals returns false for non-Stream elements before the cast is
						// reached. The same url may appear in several lists, and each matching
						// copy gets the flag.
						if (stream.equals(element)) {
							((Stream) element).setHasNewContent(stream.hasNewContent());
						}
					}
				}
			}
			storage.persistStreams(streams);
		}
	}

	public static boolean isFavorite(Stream stream) {
		Streams streams = StreamsRuntimeStore.instance().getStreams();
		// contains uses Stream.equals, so a copy with the same url counts as followed. With
		// nothing stored, the answer is false.
		return streams != null && streams.getFavoriteStreams().contains(stream);
	}

	/**
	 * Locks the FeedService class, so two follow toggles cannot interleave their read, change and
	 * persist steps.
	 */
	public static synchronized void setFavorite(Stream stream, boolean isFavorite, Context context) {
		StreamsRuntimeStore storage = StreamsRuntimeStore.instance();
		Streams streams = storage.getStreams();
		if (streams == null) {
			// With nothing stored, a new Streams holding just this change is made and persisted.
			streams = new Streams();
		}
		if (isFavorite) {
			FlurryAgent.onEvent(context.getString(R.string.flurry_event_favorite_add_stream));
			// Checked first, so following the same url twice leaves a single entry.
			if (!streams.getFavoriteStreams().contains(stream)) {
				streams.getFavoriteStreams().add(stream);
			}
		} else {
			FlurryAgent.onEvent(context.getString(R.string.flurry_event_favorite_remove_stream));
			// remove matches by url, so the stored object goes even when stream is a copy.
			streams.getFavoriteStreams().remove(stream);
		}
		storage.persistStreams(streams);
	}

	/**
	 * Turns an RSS date such as "Tue, 15 Dec 2009 14:30:00 +0000" into the form Message parses,
	 * "15 12 2009 14:30:00 +0000", in GMT. A date that does not parse is returned as it is.
	 */
	public static String updateDateString(String pubDate) {
		// Locale.US keeps English month names parsable whatever the device language.
		SimpleDateFormat rss = new SimpleDateFormat("dd MMM yyyy HH:mm:ss Z", Locale.US);
		try {
			// Example: "Tue, 15 Dec 2009 14:30:00 +0100" loses its day name and comes out as "15
			// 12 2009 13:30:00 +0000". With no comma, indexOf gives -1 and the whole string is
			// parsed. pubDate must not be null, since only ParseException is caught.
			Date date = rss.parse(pubDate.substring(pubDate.indexOf(',') + 1).trim());
			SimpleDateFormat message = new SimpleDateFormat("dd MM yyyy HH:mm:ss Z", Locale.US);
			message.setTimeZone(TimeZone.getTimeZone("GMT"));
			return message.format(date);
		} catch (ParseException e) {
			return pubDate;
		}
	}
}
