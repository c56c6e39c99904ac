/*
 * Supplies the shared pieces of the home-screen widgets. Subclasses give the layout, and the
 * protected helpers fill RemoteViews from the Streams that getWidgetStreams returns. Each row
 * helper takes the featured stream at a fixed index, shows its name and category image, and wires
 * a PendingIntent that opens its feed. Data comes only from StreamsRuntimeStore.
 * updateFeaturedStreams starts a download whose result appears in a later update, not the current
 * one.
 */
package com.solbenex.android.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.ui.FeedView;
import com.solbenex.android.ui.phone.FeedActivity;
import com.solbenex.android.ui.tablet.TabletActivity;

import java.util.Date;

import org.obtebex.android.util.intent.Intents;
import org.obtebex.mobile.util.DateFormat;

/**
 * Base of the home-screen widgets: row N shows featured stream N-1, and a tap on it opens that
 * stream's feed.
 */
public abstract class AbstractSolbenexWidgetProvider extends AppWidgetProvider {

	protected abstract int getWidgetLayout();

	/**
	 * The stored streams as the widgets show them: as in Top News, only the featured entries with a
	 * category, so its header rows are left out. Null while nothing is stored.
	 */
	protected Streams getWidgetStreams() {
		Streams stored = StreamsRuntimeStore.instance().getStreams();
		if (stored == null) {
			return null;
		}
		// A fresh Streams holds the filtered list and carries over the featured update time that
		// updateFeaturedTime shows.
		Streams streams = new Streams();
		streams.setFeaturedLastUpdatedTime(stored.getFeaturedLastUpdatedTime());
		for (Object stream : stored.getFeaturedStreams()) {
			// Non-Stream entries and streams with a null category are skipped. Stored [X, A, B],
			// where only X has no category, gives A on row 1 and B on row 2.
			if (stream instanceof Stream && ((Stream) stream).getCategory() != null) {
				streams.getFeaturedStreams().add(stream);
			}
		}
		return streams;
	}

	/**
	 * Starts a featured download in the background and returns at once; the store holds the
	 * result for the next update.
	 */
	protected void updateFeaturedStreams(Context context) {
		// The application context is passed because the download goes on after this method
		// returns.
		CategoryService.retrieveFeaturedCategoriesAsync(context.getApplicationContext());
	}

	protected void updateFeaturedTime(Streams streams, RemoteViews views) {
		Date updated = streams.getFeaturedLastUpdatedTime();
		// With no recorded time, the label is set to empty text rather than left showing an old
		// time.
		views.setTextViewText(R.id.refreshed_time, updated == null ? "" : DateFormat.toHumanShortFormat(updated));
	}

	protected void addFirstRow(Context context, Streams streams, RemoteViews views) {
		addRow(context, streams, views, 0, R.id.widget_row_1, R.id.widget_text_1, R.id.widget_image_1);
	}

	protected void addSecondRow(Context context, Streams streams, RemoteViews views) {
		addRow(context, streams, views, 1, R.id.widget_row_2, R.id.widget_text_2, R.id.widget_image_2);
	}

	protected void addThirdRow(Context context, Streams streams, RemoteViews views) {
		addRow(context, streams, views, 2, R.id.widget_row_3, R.id.widget_text_3, R.id.widget_image_3);
	}

	protected void addFourthRow(Context context, Streams streams, RemoteViews views) {
		addRow(context, streams, views, 3, R.id.widget_row_4, R.id.widget_text_4, R.id.widget_image_4);
	}

	protected void addFifthRow(Context context, Streams streams, RemoteViews views) {
		addRow(context, streams, views, 4, R.id.widget_row_5, R.id.widget_text_5, R.id.widget_image_5);
	}

	/**
	 * Phones open FeedActivity; tablets open TabletActivity with FeedView to load. Request codes
	 * 1 to 5 keep the rows' PendingIntents apart.
	 */
	private void addRow(Context context, Streams streams, RemoteViews views, int index, int row, int text, int image) {
		// index is zero-based, so row 1 reads index 0. The featured list is expected to hold at
		// least index + 1 entries.
		Stream stream = (Stream) streams.getFeaturedStreams().get(index);
		views.setTextViewText(text, stream.getName());
		views.setImageViewBitmap(image, CategoryService.getImageForCategory(context, stream.getCategory()));

		// The phone Intent is built first and replaced entirely on tablets, so only one of the two
		// extra forms is ever sent.
		Intent intent = new Intent(context, FeedActivity.class);
		Intents.putObjectExtra(intent, "message_passed", stream);
		if (Settings.isTablet(context)) {
			intent = new Intent(context, TabletActivity.class);
			intent.putExtra("TABLET_LOAD", FeedView.class);
			intent.putExtra("message_passed", stream);
		}
		// Row 1 gets code 1 and row 5 gets code 5. With FLAG_UPDATE_CURRENT, an existing
		// PendingIntent under the same code takes the new extras, so a row opens the stream it
		// currently shows.
		views.setOnClickPendingIntent(row, PendingIntent.getActivity(context, index + 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
