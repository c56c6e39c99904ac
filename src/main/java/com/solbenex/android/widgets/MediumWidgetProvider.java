package com.solbenex.android.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.ui.FeedView;
import com.solbenex.android.ui.phone.FeedActivity;
import com.solbenex.android.ui.tablet.TabletActivity;

import org.obtebex.android.util.intent.Intents;
import org.obtebex.mobile.util.text.Text;

/**
 * Two-row widget; the up and down buttons step the pair of rows through the featured streams.
 */
public class MediumWidgetProvider extends AbstractSolbenexWidgetProvider {

	private static final int MEDIUM_WIDGET_LAYOUT = R.layout.widget_halfscreen;
	/**
	 * Index of the stream in the top row. It is static, so every instance of this widget shares
	 * one position, and it starts again at 0 when the process restarts.
	 */
	private static int currentTopStream;

	/**
	 * This is called to update the App Widget at intervals defined by the
	 * updatePeriodMillis attribute in the AppWidgetProviderInfo. This method
	 * is also called when the user adds the App Widget, so it should perform
	 * the essential setup, such as define event handlers for Views and start a
	 * temporary Service, if necessary. However, if you have declared a
	 * configuration Activity, this method is not called when the user adds the
	 * App Widget, but is called for the subsequent updates. It is the
	 * responsibility of the configuration Activity to perform the first update
	 * when configuration is done.
	 * 
	 * @param context
	 *            The Context in which this receiver is running.
	 * @param appWidgetManager
	 *            A AppWidgetManager object you can call
	 *            AppWidgetManager.updateAppWidget() on.
	 * @param appWidgetIds
	 *            The appWidgetIds for which an update is needed. Note that this
	 *            may be all of the App Widget instances for this provider, or
	 *            just a subset of them.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d("SmallWidgetProvider", "Updating small widgets");

		// Get all ids
		final int N = appWidgetIds.length;

		Streams streams = null;
		try {
			streams = getWidgetStreams();
		} catch (Exception ex) {
			Log.e("MediumWidgetProvider", "Error loading the featured streams", ex);
		}
		int featured = 0;
		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {

			int appWidgetId = appWidgetIds[i];

			if (streams != null && streams.getFeaturedStreams() != null) {

				featured = streams.getFeaturedStreams().size();

				RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayout());

				// A regular update fills rows from the first two featured streams, so the flips
				// go on from the first one.
				if (streams != null && featured > 0) {
					setCurrentTopStream(0);
					addFirstRow(context, streams, views);
					if (featured > 1) {
						addSecondRow(context, streams, views);
					}
				}

				/* BEGIN IMAGE FLIPPER */
				// Flip up
				Intent flipIntentUp = new Intent(context, MediumWidgetProvider.class);
				flipIntentUp.setAction("WIDGET_UP");
				flipIntentUp.putExtra("widget_id", appWidgetId);
				// Both buttons use request code 0, and their different actions keep them separate
				// PendingIntents.
				PendingIntent flipUpPendingIntent = PendingIntent.getBroadcast(context, 0, flipIntentUp, 0);
				views.setOnClickPendingIntent(R.id.small_widget_button_up, flipUpPendingIntent);

				// Flip down
				Intent flipIntentDown = new Intent(context, MediumWidgetProvider.class);
				flipIntentDown.setAction("WIDGET_DOWN");
				flipIntentDown.putExtra("widget_id", appWidgetId);
				PendingIntent flipDownPendingIntent = PendingIntent.getBroadcast(context, 0, flipIntentDown, 0);
				views.setOnClickPendingIntent(R.id.small_widget_button_down, flipDownPendingIntent);

				/* END IMAGE FLIPPER */

				// Tell the AppWidgetManager to perform an update on the current
				// app widget
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int widgetId = intent.getIntExtra("widget_id", 0);

		// Down moves forward through the list and up moves back.
		if (Text.equals(action, "WIDGET_DOWN")) {
			changeStream(context, widgetId, true);
		} else if (Text.equals(action, "WIDGET_UP")) {
			changeStream(context, widgetId, false);
		} else {
			super.onReceive(context, intent);
		}
	}

	/**
	 * direction true steps forward and false steps back, wrapping at both ends: with 3 streams,
	 * forward from index 2 goes to 0 and back from 0 goes to 2. If the list has shrunk below the
	 * stored index, a forward step restarts at 0 and a back step goes to the last stream.
	 */
	private void changeStream(Context context, int widgetId, boolean direction) {
		RemoteViews view = new RemoteViews(context.getPackageName(), MEDIUM_WIDGET_LAYOUT);

		Streams streams = null;
		try {
			streams = getWidgetStreams();
		} catch (Exception ex) {
			Log.e("MediumWidgetProvider", "Error loading the featured streams", ex);
		}
		// Nothing to show until the featured streams are loaded
		if (streams == null || streams.getFeaturedStreams() == null || streams.getFeaturedStreams().size() == 0) {
			return;
		}
		Stream selectedStream = null;
		Stream selectedStreamTwo;

		int streamsSize = streams.getFeaturedStreams().size();
		int currentStream = Math.min(getCurrentTopStream(), streamsSize);

		if (direction && streamsSize > currentStream + 1) {
			// Forward
			selectedStream = (Stream) streams.getFeaturedStreams().get(currentStream + 1);
			setCurrentTopStream(currentStream += 1);
		} else if (direction) {
			selectedStream = (Stream) streams.getFeaturedStreams().get(0);
			setCurrentTopStream(0);
		} else if (!direction && currentStream != 0) {
			// Back
			selectedStream = (Stream) streams.getFeaturedStreams().get(currentStream - 1);
			setCurrentTopStream(currentStream -= 1);
		} else if (!direction) {
			selectedStream = (Stream) streams.getFeaturedStreams().get(streamsSize - 1);
			setCurrentTopStream(streamsSize - 1);
		}

		// Set second stream to next stream down
		currentStream = getCurrentTopStream();
		// The second row shows the stream after the top one, wrapping to index 0: with top 2 of 3,
		// row two shows index 0, and with a single stream both rows show the same stream.
		if (getCurrentTopStream() == streamsSize - 1) {
			selectedStreamTwo = (Stream) streams.getFeaturedStreams().get(0);
		} else {
			selectedStreamTwo = (Stream) streams.getFeaturedStreams().get(currentStream + 1);
		}

		view.setTextViewText(R.id.widget_text_1, selectedStream.getName());
		view.setImageViewBitmap(R.id.widget_image_1,
				CategoryService.getImageForCategory(context, selectedStream.getCategory()));

		Intent streamIntent = new Intent(context, FeedActivity.class);
		// Phones get the stream through Intents.putObjectExtra; tablets get TabletActivity with
		// FeedView to load and the stream as a plain extra.
		Intents.putObjectExtra(streamIntent, "message_passed", selectedStream);

		// tablet
		if (Settings.isTablet(context)) {
			streamIntent = new Intent(context, TabletActivity.class);
			streamIntent.putExtra("TABLET_LOAD", FeedView.class);
			streamIntent.putExtra("message_passed", selectedStream);
		}
		// Request codes 21 and 22 keep the two row intents distinct; FLAG_UPDATE_CURRENT replaces
		// the extras of an earlier PendingIntent with the same code.
		PendingIntent pendingStreamIntent = PendingIntent.getActivity(context, 21, streamIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.widget_row_1, pendingStreamIntent);

		// Set Stream Two to next stream in list
		view.setTextViewText(R.id.widget_text_2, selectedStreamTwo.getName());
		view.setImageViewBitmap(R.id.widget_image_2,
				CategoryService.getImageForCategory(context, selectedStreamTwo.getCategory()));
		streamIntent = new Intent(context, FeedActivity.class);
		Intents.putObjectExtra(streamIntent, "message_passed", selectedStreamTwo);

		// tablet
		if (Settings.isTablet(context)) {
			streamIntent = new Intent(context, TabletActivity.class);
			streamIntent.putExtra("TABLET_LOAD", FeedView.class);
			streamIntent.putExtra("message_passed", selectedStreamTwo);
		}
		pendingStreamIntent = PendingIntent.getActivity(context, 22, streamIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.widget_row_2, pendingStreamIntent);
		// These views replace the widget's whole, so they carry the flip buttons too.
		view.setOnClickPendingIntent(R.id.small_widget_button_up, PendingIntent.getBroadcast(context, 0,
				new Intent(context, MediumWidgetProvider.class).setAction("WIDGET_UP").putExtra("widget_id", widgetId), 0));
		view.setOnClickPendingIntent(R.id.small_widget_button_down, PendingIntent.getBroadcast(context, 0,
				new Intent(context, MediumWidgetProvider.class).setAction("WIDGET_DOWN").putExtra("widget_id", widgetId), 0));
		ComponentName thisWidget = new ComponentName(context, MediumWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Updating by ComponentName pushes these views to every instance of this provider, not
		// only widgetId, so all copies show the same pair.
		manager.updateAppWidget(thisWidget, view);
	}

	@Override
	protected int getWidgetLayout() {
		return MEDIUM_WIDGET_LAYOUT;
	}

	private static void setCurrentTopStream(int currentStream) {
		currentTopStream = currentStream;
	}

	private static int getCurrentTopStream() {
		return currentTopStream;
	}
}
