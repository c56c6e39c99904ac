/*
 * Renders the large home-screen widget from the featured streams. onUpdate loads the streams once,
 * then for each id fills up to five rows, links the top area to the featured screen, and links the
 * refresh button to a broadcast back to this provider. onReceive turns that broadcast into a call
 * to onUpdate for the one id it carries, so a manual refresh follows the same path as a scheduled
 * one. If the streams or their featured list are null, no widget is updated.
 */
package com.solbenex.android.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.model.Streams;
import com.solbenex.android.store.UserProfileStore;
import com.solbenex.android.ui.phone.FeaturedActivity;
import com.solbenex.android.ui.tablet.TabletActivity;

import org.obtebex.mobile.util.text.Text;

public class LargeWidgetProvider extends AbstractSolbenexWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i("AbstractSolbenexWidgetProvider", "Updating widgets");

		final int N = appWidgetIds.length;
		// Runs once per call, not once per widget.
		updateFeaturedStreams(context);

		Streams streams = null;
		try {
			streams = getWidgetStreams();
		} catch (Exception ex) {

		}
		int featured = 0;

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {

			int appWidgetId = appWidgetIds[i];

			if (streams != null && streams.getFeaturedStreams() != null) {

				featured = streams.getFeaturedStreams().size();

				RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayout());

				if (streams != null) {

					// Each row needs one more stream than the last: with 3 featured streams, rows
					// one to three are filled and rows four and five keep what the layout gives
					// them.
					if (featured > 0) {
						addFirstRow(context, streams, views);
						if (featured > 1) {
							addSecondRow(context, streams, views);
							if (featured > 2) {
								addThirdRow(context, streams, views);
								if (featured > 3) {
									addFourthRow(context, streams, views);
									if (featured > 4) {
										addFifthRow(context, streams, views);
									}
								}
							}
						}
					}

					updateFeaturedTime(streams, views);
				}

				Intent intent = new Intent(context, FeaturedActivity.class);

				// Tablets open TabletActivity instead of FeaturedActivity; request code 6 keeps
				// this PendingIntent apart from the refresh ones, which use the widget's id.
				if (Settings.isTablet(context)) {
					intent = new Intent(context, TabletActivity.class);
				}

				PendingIntent pendingIntent = PendingIntent.getActivity(context, 6, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Attach an on-click listener to the top of the widget
				views.setOnClickPendingIntent(R.id.widget_top, pendingIntent);

				Intent refreshIntent = new Intent(context, LargeWidgetProvider.class);
				refreshIntent.setAction("WIDGET_REFRESH");
				refreshIntent.putExtra("widget_id", appWidgetId);
				// Extras are not part of PendingIntent matching, so if all widgets shared one
				// request code, FLAG_UPDATE_CURRENT would let one widget's id overwrite another's
				// refresh target.
				PendingIntent pendingRefreshIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_refresh, pendingRefreshIntent);

				UserProfileStore userProfileStore = new UserProfileStore(context);
				double screenHeight = userProfileStore.getScreenHeight();
				double widgetHeight = 270;

				// With the fixed 270, a stored screen height of 500 gives 0.54 and hides row five,
				// while 600 gives 0.45 and keeps it; a stored height of 0 gives infinity and also
				// hides it.
				if (widgetHeight / screenHeight > 50.0 / 100.0) {
					// just remove the top divider and the fifth row, because
					// there won't be enough room for it
					views.setViewVisibility(R.id.widget_row_5_top_divider, View.GONE);
					views.setViewVisibility(R.id.widget_row_5, View.GONE);
				}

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

		if (Text.equals(action, "WIDGET_REFRESH")) {
			updateWidget(context, widgetId);
		} else {
			super.onReceive(context, intent);
		}
	}

	private void updateWidget(Context context, int widgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = new int[] { widgetId };
		// Reruns the full update, stream load included, for just this id.
		onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	protected int getWidgetLayout() {
		return R.layout.widget_fullscreen;
	}
}
