package com.solbenex.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.adapters.FeedListAdapter;
import com.solbenex.android.lge.SolbeNexAndroidApplication;
import com.solbenex.android.model.EmptyMessage;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.ui.phone.ArticleActivity;
import com.solbenex.android.ui.phone.SearchActivity;
import com.solbenex.android.widgets.FollowButton;
import com.solbenex.android.widgets.ProgressIndicator;

import java.util.Date;
import java.util.TimerTask;
import java.util.TreeSet;

import org.obtebex.android.util.intent.Intents;
import org.obtebex.mobile.util.timer.Timers;

/**
 * Shows a feed of messages. Downloads new messages when the screen appears
 * and refreshes every 60 seconds while the screen is visible.
 * 
 * The automatic refresh is cancelled when the view is paused and scheduled
 * again when it is resumed.
 */
public class FeedView extends AbstractLayout {

	/**
	 * Maximum length, in milliseconds, since a user selected a feed to when he
	 * receives content from the network or gets an error. After this time the
	 * download that is happening in the background will no longer be processed
	 * and the current content (or the empty message) is shown.
	 */
	private static final long CONTENT_TIMEOUT = 35000;

	/**
	 * Intent for the action to notify the user there is content to show for the
	 * feed.
	 */
	public static final String FEED_RECEIVED = "feedReceived";

	/**
	 * Whether or not we will follow through with reacting to automatic
	 * download. If for example user selects another feed to view, we will stop
	 * downloading (or rather handling the results of this download) for this
	 * feed.
	 */
	private boolean keepLoadingStream = true;

	/**
	 * Contains the current feed.
	 */
	private Stream stream;

	/**
	 * Timer task that takes care of just downloading the feed. The scheduling
	 * of the downloads is controlled by scheduleBackgroundUpdate().
	 */
	private TimerTask feedUpdateTimerTask;

	/**
	 * Button shown to the user that will download more messages into this feed.
	 */
	private Button showMoreButton;

	/**
	 * Shows a loading feedback while the user press show more button and the
	 * more messages are loading.
	 */
	private LinearLayout showMoreLoading;

	/**
	 * Flag to indicate if we are downloading more messages.
	 */
	private boolean downloadingMore;

	/**
	 * Feed receiver.
	 */
	private FeedReceiver feedReceiver;

	/**
	 * Check to see whether or not the current Stream is being shown from search
	 */
	private boolean gotHereFromSearch = false;

	private boolean showMoreButtonFlag = true;

	public FeedView(Activity activity, Intent intent) {
		super(activity, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final AbstractActivity parentActivity = (AbstractActivity) getActivity();
		
		setView(LayoutInflater.from(parentActivity).inflate(R.layout.feed, null));
		addView(getView());

		// A missing stream extra becomes an empty Stream, so the rest of the screen can call its
		// methods.
		stream = (Stream) getIntent().getExtras().get("message_passed");

		if (stream == null) {
			stream = new Stream();
		}

		// the messages are being seen now, clear the hasNewContent flag
		if (stream.hasNewContent()) {
			stream.setHasNewContent(false);
			// This writes the cleared flag back to the copy FeedService keeps in memory.
			FeedService.updateStreamInMemory(stream);
		}

		try {
			// getBoolean returns false when the key is absent.
			this.gotHereFromSearch = getIntent().getExtras().getBoolean("from_search");
			Log.i("slaskhas", "FeedActivity#afterOnCreate got from_search");

			if (gotHereFromSearch) {
				Log.i("slaskhas", "is true");
			}
		} catch (NullPointerException e) {
			// Do nothing
		}

		// Cached messages appear at once. The receiver that handles the new download is registered
		// only in onResume, which runs before FeedService sends the result from the main thread.
		startSync();

		setFeedReceiver(new FeedReceiver());

		TextView header = (TextView) findViewById(R.id.HeaderTitle);
		header.setText(stream.getName());

		/**
		 * If not a tablet user returns to home screen
		 */
		LinearLayout headerHome = (LinearLayout) findViewById(R.id.solbenex_icon);
		headerHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.isTablet(getContext())) {
					Intent intent = new Intent(parentActivity, MainActivity.class);
					intent.putExtra("SHOW_MAIN", true);
					parentActivity.startActivity(intent);
				}
				// On tablets the view is only closed. Phones first reopen MainActivity with
				// SHOW_MAIN so it stays on its menu instead of forwarding to the featured screen.
				finish();
			}
		});

		LinearLayout searchButton = (LinearLayout) findViewById(R.id.SearchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.onEvent(parentActivity.getString(R.string.flurry_event_search));

				Intent intent = new Intent(parentActivity, SearchActivity.class);
				if (Settings.isTablet(getContext())) {
					pushTabletNavScreen(SearchView.class, intent);
				} else if (gotHereFromSearch) {
					finish();
				} else {
					parentActivity.startActivity(intent);
				}
			}
		});
	}

	private void showContent() {
		loadFeedIntoView(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		final AbstractActivity activity = (AbstractActivity) getActivity();
		BackgroundUpdateService.displayRatingDialog(activity);
		FlurryAgent.onStartSession(activity, activity.getString(R.string.flurry_api));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Start scheduling refreshes again
		scheduleBackgroundUpdate();

		((AbstractActivity)getActivity()).addIntentListener(getFeedReceiver(), new IntentFilter(FEED_RECEIVED));
	}

	@Override
	public void onPause() {
		super.onPause();

		cancelBackgroundUpdate();

		try {
			// The receiver is added in onResume. unregisterReceiver throws
			// IllegalArgumentException when it is not registered, which is logged and ignored
			// here.
			getActivity().unregisterReceiver(getFeedReceiver());
		} catch (Throwable e) {
			// Log the error and continue on (just in case!)
			Log.e("FeedView", "Receiver not registered");
		}
	}
	
	@Override
	public void onStop() {
		FlurryAgent.onEndSession(getActivity());
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// reset the stream (clear all but the top page worth of messages)
		if (stream != null) {
			FeedService.trimToOnePage(stream);
		}
		super.onDestroy();
	}

	/**
	 * Starts the timer to download content every 60 seconds. Note that this
	 * will NOT force the content to be downloaded now if that is what you are
	 * looking for. If you are looking for show me the latest content now, use
	 * retrieveFeed()
	 */
	private void scheduleBackgroundUpdate() {
		// onResume and every successful broadcast both call this. The null check keeps one polling
		// task alive instead of stacking one per call.
		if (getFeedUpdateTimerTask() == null) {
			FeedUpdateTimerTask feedUpdateTimerTask = new FeedUpdateTimerTask();
			// The first poll runs 60 s after scheduling and then every 60 s, so nothing is
			// downloaded immediately.
			Timers.schedule(feedUpdateTimerTask, 60 * 1000, 60 * 1000);
			setFeedUpdateTimerTask(feedUpdateTimerTask);
		}
	}

	/**
	 * Cancels the refresh timer (presumably before this activity goes away).
	 */
	private void cancelBackgroundUpdate() {
		final TimerTask feedUpdateTimerTask = getFeedUpdateTimerTask();
		if (feedUpdateTimerTask != null) {
			feedUpdateTimerTask.cancel();
			setFeedUpdateTimerTask(null);
		}
	}

	/**
	 * Shows the cached messages of the stream, if there are any, and then
	 * initiates its own download.
	 */
	private void startSync() {
		// if the stream contains at least one message show it right away
		if (stream != null && stream.getItems() != null && stream.getItems().size() > 0) {
			Log.i("FeedActivity#startSync", "Stream " + stream.getName() + " has " + stream.getItems().size() + " messages cached, showing now.");
			loadFeedIntoView(false);
		}

		retrieveFeed();
	}

	/**
	 * Retrieves the feed for the feed we are viewing
	 */
	private void retrieveFeed() {
		// verify that stream is set
		if (stream != null) {
			// don't update the feed if it's not time to (just save the CPU
			// cycles)
			if (stream.getLastUpdated() == null || stream.getLastUpdated().before(new Date(System.currentTimeMillis() - Settings.FEED_UPDATE_INTERVAL))) {
				// schedule a timeout for the feed (so if we don't get anything
				// by CONTENT_TIMEOUT we should pull the plug)
				Timers.schedule(new TimerTask() {

					@Override
					public void run() {
						// This timeout is never cancelled, so it always fires 35 s after the
						// request. From then until the next poll sets keepLoadingStream back to
						// true, successful broadcasts are not shown.
						keepLoadingStream = false;
						// Timer tasks run off the UI thread, so view access is posted to it.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ProgressIndicator progressIndicator = (ProgressIndicator) findViewById(R.id.progress_indicator);
								// A visible indicator after 35 s means loadFeedIntoView never ran,
								// so nothing has been shown yet. showContent passes showError
								// true, so an empty stream turns into the EmptyMessage row.
								if (progressIndicator.getVisibility() == View.VISIBLE) {
									// apparently we did not finish downloading
									// yet, show the final error message and be
									// done with it
									showContent();
								}
							}
						});
					}
				}, CONTENT_TIMEOUT);

				// show the progress indicator and start the download
				((ProgressIndicator) findViewById(R.id.progress_indicator)).setVisibility(View.VISIBLE);
				// The request starts only when the stream was never updated or its last update is
				// older than Settings.FEED_UPDATE_INTERVAL. This screen sees the result only
				// through the FEED_RECEIVED receiver.
				new Thread(new Runnable() {

					public void run() {
						Log.i("FeedUpdateTimerTask#run slaskhas", "run ");
						if (stream.getCategory() != null) {
							Log.i("FeedUpdateTimerTask#run", "getCategory " + stream.getCategory());
						}
						// we are on our own here, we won't hear back from the
						// feed service
						FeedService.retrieveFeed(getActivity(), stream, SolbeNexAndroidApplication.instance().getInCategories());

					}
				}).start();

			} else {
				// no update needed yet
				Log.i("FeedActivity#retrieveFeed",
						"Not updating stream " + stream.getName() + ", not due to update for "
								+ (System.currentTimeMillis() - stream.getLastUpdated().getTime() + Settings.FEED_UPDATE_INTERVAL) + "ms.");
			}
		}
	}

	/**
	 * Loads the current feed contents into the view (doesn't hit the network,
	 * you must do this yourself).
	 */
	private synchronized void loadFeedIntoView(boolean showError) {

		final Activity parentActivity = getActivity();
		ListView articleListView = (ListView) findViewById(R.id.FeedList);
		
		// make sure the list is visible
		articleListView.setVisibility(View.VISIBLE);
		
		ProgressIndicator progressIndicator = (ProgressIndicator) findViewById(R.id.progress_indicator);
		// This is an item position, not a pixel offset. It is restored with setSelection after the
		// adapter is replaced.
		int firstVisiblePosition = articleListView.getFirstVisiblePosition();

		final TreeSet<Message> set;
		// With showError false, an empty stream keeps the list as it was. Only showContent, which
		// passes true, turns an empty stream into a single EmptyMessage row.
		if (stream == null || (stream.getItems().size() == 0 && showError)) {
			set = new TreeSet<Message>();
			set.add(new EmptyMessage());
		} else {
			set = stream.getItems();
		}

		// Hiding the indicator here is how the timeout in retrieveFeed knows content has already
		// been shown.
		progressIndicator.setVisibility(View.GONE);

		// loadFeedIntoView runs on every refresh, so the header and footer are added only the
		// first time. Both go in before setAdapter, which older Android versions require for
		// header views.
		if (articleListView.getHeaderViewsCount() == 0) {
			FollowButton followButton = new FollowButton(parentActivity, stream);

			articleListView.addHeaderView(followButton, null, false);
		}

		if (articleListView.getFooterViewsCount() == 0) {
			LinearLayout footerLayout = new LinearLayout(parentActivity);
			footerLayout.setOrientation(LinearLayout.VERTICAL);

			showMoreButton = new Button(parentActivity);
			showMoreButton.setText("Show More");

			showMoreLoading = new LinearLayout(parentActivity);
			showMoreLoading.setGravity(Gravity.CENTER);
			showMoreLoading.setClickable(false);
			showMoreLoading.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_default));
			showMoreLoading.setVisibility(View.GONE);
			
			ImageView progress = new ImageView(parentActivity);
			progress.setImageDrawable(getResources().getDrawable(R.drawable.progress_ring));
			showMoreLoading.addView(progress);
			final Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_progress_animation);
			rotate.setInterpolator(new LinearInterpolator());
			progress.startAnimation(rotate);

			showMoreButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// should always be the case here
					if (stream != null) {
						showMoreButton.setVisibility(View.GONE);
						showMoreLoading.setVisibility(View.VISIBLE);
						keepLoadingStream = true;
						setDownloadingMore(true);
						// Polling stops while more messages load, so a periodic refresh cannot
						// replace the list during the request. The receiver schedules polling
						// again once the result arrives.
						cancelBackgroundUpdate();
						FeedService.retrieveMoreMessagesForFeed(parentActivity, stream, SolbeNexAndroidApplication.instance().getInCategories());
					}
				}
			});

			footerLayout.addView(showMoreButton);
			footerLayout.addView(showMoreLoading);
			articleListView.addFooterView(footerLayout, null, false);
		} else if (showMoreButton != null && stream != null && isDownloadingMore() && stream.getItems().size() == articleListView.getAdapter().getCount() - 2) {
			// just downloaded all available articles, don't show this button
			try {
				// This is reached only after a show-more download leaves the item count unchanged.
				// The adapter also counts the header and footer rows, so 20 items give 22 rows and
				// 20 == 22 - 2.
				articleListView.removeFooterView((View) showMoreButton.getParent());
				setDownloadingMore(false);
			} catch (Throwable t) {
				Log.w("FeedView", "ShowMoreButton: " + showMoreButton + "  ArticleListView: " + articleListView);
				Log.w("FeedView", "Error removing showMoreButton:", t);
			}
		}

		// verify the set isn't empty
		if (!set.isEmpty()) {
			articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position 0 is the header view
					Object object = set.toArray()[position - 1];
					if (object instanceof Message) {
						Message m = (Message) object;
						if (m.getLink() != null) {							
							Intent intent = new Intent(parentActivity,
									ArticleActivity.class);
							intent.putExtra("article_passed", m);
							if (Settings.isTablet(getContext())) {
								pushTabletContentScreen(ArticleView.class, intent);
							} else {
								parentActivity.startActivity(intent);
							}

						}
					}
				}
			});
			// create a new list adapter to show the new message list
	
			synchronized (set) {
				// The adapter gets an array copied under the set's lock, so later changes to the
				// stream appear only on the next load.
				articleListView.setAdapter(new FeedListAdapter(parentActivity, set.toArray(new Message[] {})));
			}
	
			// keep the previous scroll position
			articleListView.setSelection(firstVisiblePosition);
		}
		
		if (shouldShowMoreButtonFlag()) {
			// showMoreButton is not null here, because the footer and its button are built on the
			// first call.
			showMoreButton.setVisibility(View.VISIBLE);
		} else {
			showMoreButton.setVisibility(View.GONE);
		}

	}

	private void setFeedUpdateTimerTask(TimerTask feedUpdateTimerTask) {
		this.feedUpdateTimerTask = feedUpdateTimerTask;
	}

	private TimerTask getFeedUpdateTimerTask() {
		return feedUpdateTimerTask;
	}

	private void setDownloadingMore(boolean downloadingMore) {
		this.downloadingMore = downloadingMore;
	}

	private boolean isDownloadingMore() {
		return downloadingMore;
	}

	private void setFeedReceiver(FeedReceiver feedReceiver) {
		this.feedReceiver = feedReceiver;
	}

	private FeedReceiver getFeedReceiver() {
		return this.feedReceiver;
	}
	
	private void setShowMoreButtonFlag (boolean button){
		this.showMoreButtonFlag = button;
	}
	
	private boolean shouldShowMoreButtonFlag (){
		return showMoreButtonFlag;
	}

	/**
	 * Allows our feed to react to the notification Intent sent from the
	 * background service utilized to gather this data.
	 */
	private final class FeedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(FEED_RECEIVED)) {

				TextView empty = (TextView) findViewById(R.id.empty_text_view);
				// A broadcast without the SUCCESS extra counts as a success.
				boolean downloadSuccess = intent.getBooleanExtra(Intents.SUCCESS, true);

				if (downloadSuccess) {

					empty.setVisibility(View.GONE);

					// Still loading for this screen (not timed out)? Go ahead
					// and update the feed for the user...
					if (keepLoadingStream) {

						// Lastly, start it all over again!
						scheduleBackgroundUpdate();

						// hide the loading feedback
						if (showMoreLoading != null) {
							showMoreLoading.setVisibility(View.GONE);
						}

						// Should we show more button?
						setShowMoreButtonFlag (intent.getBooleanExtra("DownloadMoreAvailable", false));

						// This method handles all the complexity for us
						showContent();

						// We are no longer downloading more
						setDownloadingMore(false);
					}
				} else {
					// A failed download shows the empty text whether or not this screen has timed
					// out. A failed "Show More" gives its button back and polling starts again.
					ProgressIndicator progressIndicator = (ProgressIndicator) findViewById(R.id.progress_indicator);
					progressIndicator.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
					if (isDownloadingMore()) {
						showMoreLoading.setVisibility(View.GONE);
						showMoreButton.setVisibility(View.VISIBLE);
						setDownloadingMore(false);
						scheduleBackgroundUpdate();
					}

					// this is for when error occurs
					AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
					dialog.setTitle("Error Retrieving Content");
					dialog.setMessage("An error occurred while downloading content for this news item. Please try again later.");
					dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}

			}

		}

	}

	/**
	 * The polling loop; downloads the current content each time the timer
	 * fires.
	 */
	private final class FeedUpdateTimerTask extends TimerTask {

		public void run() {
			// stream is never null here, because onCreate replaces a missing one with an empty
			// Stream.
			Log.i("FeedUpdateTimerTask#run", "60 second update for " + stream.getName());
			// Each poll turns result handling back on after a timeout from retrieveFeed has turned
			// it off.
			keepLoadingStream = true;

			if (stream.getCategory() != null) {
				Log.i("FeedUpdateTimerTask#run", "getCategory " + stream.getName());
			}

			// grab the content on a background thread
			new Thread(new Runnable() {

				public void run() {
					// we are on our own here, we won't hear back from the feed
					// service
					FeedService.retrieveFeed(getActivity(), stream, SolbeNexAndroidApplication.instance().getInCategories());

				}
			}).start();
		}

	}

}
