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
 * One-row widget; the left and right buttons step through the featured streams one at a time.
 */
public class SmallWidgetProvider extends AbstractSolbenexWidgetProvider {

	private static final int SMALL_WIDGET_LAYOUT = R.layout.widget_quarterscreen;

	// TODO: fix, could have multiple copies of this
	private static int currentStream;

	/**
	 * Called when an instance the App Widget is created for the first time. For
	 * example, if the user adds two instances of your App Widget, this is only
	 * called the first time. If you need to open a new database or perform
	 * other setup that only needs to occur once for all App Widget instances,
	 * then this is a good place to do it.
	 * 
	 * @param context
	 *            The Context in which this receiver is running.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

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
			Log.e("SmallWidgetProvider", "Error loading the featured streams", ex);
		}
		int featured = 0;
		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {

			int appWidgetId = appWidgetIds[i];

			if (streams != null && streams.getFeaturedStreams() != null) {

				featured = streams.getFeaturedStreams().size();

				RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayout());

				// A regular update always shows the first featured stream, so the flips go on
				// from it.
				if (streams != null && featured > 0) {
					Log.i("SmallWidgetProvider#onUpdate", "Adding Row");
					setCurrentStream(0);
					addFirstRow(context, streams, views);
				}

				/* BEGIN IMAGE FLIPPER */
				// Flip left
				Intent flipIntentLeft = new Intent(context, SmallWidgetProvider.class);
				flipIntentLeft.setAction("WIDGET_LEFT");
				flipIntentLeft.putExtra("widget_id", appWidgetId);
				// Both buttons use request code 0, and their actions tell them apart.
				PendingIntent flipLeftPendingIntent = PendingIntent.getBroadcast(context, 0, flipIntentLeft, 0);
				views.setOnClickPendingIntent(R.id.small_widget_button_left, flipLeftPendingIntent);

				// Flip right
				Intent flipIntentRight = new Intent(context, SmallWidgetProvider.class);
				flipIntentRight.setAction("WIDGET_RIGHT");
				flipIntentRight.putExtra("widget_id", appWidgetId);
				PendingIntent flipRightPendingIntent = PendingIntent.getBroadcast(context, 0, flipIntentRight, 0);
				views.setOnClickPendingIntent(R.id.small_widget_button_right, flipRightPendingIntent);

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

		// Left steps back and right steps forward.
		if (Text.equals(action, "WIDGET_LEFT")) {
			changeStream(context, widgetId, false);
		} else if (Text.equals(action, "WIDGET_RIGHT")) {
			changeStream(context, widgetId, true);
		} else {
			super.onReceive(context, intent);
		}
	}

	/**
	 * Wraps at both ends: with 4 streams, right from index 3 goes to 0 and left from 0 goes to 3.
	 * If the list has shrunk below the stored index, a forward step restarts at 0 and a back step
	 * goes to the last stream.
	 */
	private void changeStream(Context context, int widgetId, boolean direction) {
		RemoteViews view = new RemoteViews(context.getPackageName(), SMALL_WIDGET_LAYOUT);
		Streams streams = null;
		try {
			streams = getWidgetStreams();
		} catch (Exception ex) {
			Log.e("SmallWidgetProvider", "Error loading the featured streams", ex);
		}
		// Nothing to show until the featured streams are loaded
		if (streams == null || streams.getFeaturedStreams() == null || streams.getFeaturedStreams().size() == 0) {
			return;
		}
		Stream selectedStream = null;

		int streamsSize = streams.getFeaturedStreams().size();
		int currentStream = Math.min(getCurrentStream(), streamsSize);

		if (direction && streamsSize > currentStream + 1) {
			selectedStream = (Stream) streams.getFeaturedStreams().get(currentStream + 1);
			setCurrentStream(currentStream += 1);
		} else if (direction) {
			selectedStream = (Stream) streams.getFeaturedStreams().get(0);
			setCurrentStream(0);
		} else if (!direction && currentStream != 0) {
			selectedStream = (Stream) streams.getFeaturedStreams().get(currentStream - 1);
			setCurrentStream(currentStream -= 1);
		} else if (!direction) {
			selectedStream = (Stream) streams.getFeaturedStreams().get(streamsSize - 1);
			setCurrentStream(streamsSize - 1);
		}

		// selectedStream is set by this point, because the list is non-empty and one of the four
		// branches above always runs.
		view.setTextViewText(R.id.widget_text_1, selectedStream.getName());
		view.setImageViewBitmap(R.id.widget_image_1,
				CategoryService.getImageForCategory(context, selectedStream.getCategory()));

		Intent streamIntent = new Intent(context, FeedActivity.class);
		Intents.putObjectExtra(streamIntent, "message_passed", selectedStream);

		// tablet
		if (Settings.isTablet(context)) {
			streamIntent = new Intent(context, TabletActivity.class);
			streamIntent.putExtra("TABLET_LOAD", FeedView.class);
			streamIntent.putExtra("message_passed", selectedStream);
		}
		// Request code 11 with FLAG_UPDATE_CURRENT, so each flip replaces the extras of the
		// earlier row intent.
		PendingIntent pendingStreamIntent = PendingIntent.getActivity(context, 11, streamIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		view.setOnClickPendingIntent(R.id.widget_row_1, pendingStreamIntent);
		// These views replace the widget's whole, so they carry the flip buttons too.
		view.setOnClickPendingIntent(R.id.small_widget_button_left, PendingIntent.getBroadcast(context, 0,
				new Intent(context, SmallWidgetProvider.class).setAction("WIDGET_LEFT").putExtra("widget_id", widgetId), 0));
		view.setOnClickPendingIntent(R.id.small_widget_button_right, PendingIntent.getBroadcast(context, 0,
				new Intent(context, SmallWidgetProvider.class).setAction("WIDGET_RIGHT").putExtra("widget_id", widgetId), 0));
		ComponentName thisWidget = new ComponentName(context, SmallWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// The update goes to every instance of this provider, not only widgetId, so all copies
		// show the same stream.
		manager.updateAppWidget(thisWidget, view);
	}

	@Override
	protected int getWidgetLayout() {
		return SMALL_WIDGET_LAYOUT;
	}

	/**
	 * The position lives in one static field shared by all instances and lasts only as long as the
	 * process; it starts at 0.
	 */
	private static void setCurrentStream(int currentStream) {
		SmallWidgetProvider.currentStream = currentStream;
	}

	private static int getCurrentStream() {
		return currentStream;
	}
}
