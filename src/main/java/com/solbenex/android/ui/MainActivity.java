/*
 * Sets up the main menu screen and hands off the first launch to another screen. On create it
 * schedules background updates, resets the stored first-view flags and notification data when the
 * app's version name changes, records the screen height once, wires the menu buttons and starts
 * category and interest downloads on their own threads. On a tablet, or on a phone when the
 * SHOW_MAIN extra is absent or false, it starts the tablet or featured activity and finishes. In
 * those cases it also schedules a delayed dialog asking the user to choose interests, limited by a
 * counter kept in the user profile store.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.receiver.SelectInterestReceiver;
import com.solbenex.android.service.ActivityService;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.service.interest.InterestService;
import com.solbenex.android.store.UserProfileStore;
import com.solbenex.android.ui.phone.CategoryActivity;
import com.solbenex.android.ui.phone.FavoritesActivity;
import com.solbenex.android.ui.phone.FeaturedActivity;
import com.solbenex.android.ui.phone.SearchActivity;
import com.solbenex.android.ui.phone.SettingsActivity;
import com.solbenex.android.ui.phone.ShareAppActivity;
import com.solbenex.android.ui.phone.SharedActivity;
import com.solbenex.android.ui.tablet.TabletActivity;

import java.io.Serializable;
import java.util.TimerTask;

import org.obtebex.mobile.util.timer.Timers;

/**
 * This is the main activity. Should be generic enough to serve for both
 * phones and tablets
 */
public class MainActivity extends AbstractActivity implements Serializable {

	private final String MESSAGE = "Follow the interests you want to stay up to date on!";
	private final String YES = "Let's Go!";
	private final String NO = "Later";
	/**
	 * Delay in milliseconds before the interest dialog is offered: 20000 ms, about 20 seconds
	 * after the hand-off.
	 */
	private static int SELECT_INTEREST_DELAY = 20000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scheduleBackgroundUpdates();
		
		//version control check
		final UserProfileStore userProfileStore = new UserProfileStore(this);
		versionCheck(userProfileStore);
		initializeScreenHeight(userProfileStore);
		
	    // Android requires window features to be requested before content is set, so this must
	    // stay above setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// The buttons are looked up in the inflated layout, so this has to follow setContentView
		// or findViewById returns null.
		setButtons();

		Window window = getWindow();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		window.setFormat( PixelFormat.RGBA_8888 );
		
		// Both start their own threads and return at once, so network work does not hold up
		// onCreate.
		triggerCategoryUpdate();
		triggerInterestUpdate();

		// If we are on a tablet...
		if (Settings.isTablet(this)) {
			// finish() does not end onCreate; the code below still runs, and the timer task later
			// finds whatever activity is current instead of this one.
			Intent intent = new Intent(this, TabletActivity.class);
			startActivity(intent);
			finish();
			
			scheduleInterestSelect();
		} else {
			// FeedView's home icon sets SHOW_MAIN to true, which keeps this screen open on phones;
			// in that case no interest dialog is scheduled.
			if (!getIntent().getBooleanExtra("SHOW_MAIN", false)) {
				Intent intent = new Intent(this, FeaturedActivity.class);
				startActivity(intent);
				finish();
				
				scheduleInterestSelect();
			}
		}
		
		// The home icon is made unclickable because this is already the home screen.
		LinearLayout headerHome = (LinearLayout) findViewById(R.id.solbenex_icon);
		headerHome.setClickable(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * A null stored version means a first run and counts as a change. Example: stored "1.2" with
	 * current "1.3" sets the three first-view flags, stores "1.3" and zeroes the last-viewed date
	 * and count.
	 */
	private void versionCheck(final UserProfileStore userProfileStore) {
		final String newVersion = Settings.getApplicationVersionName (this);
		final String oldVersion = userProfileStore.getVersion();
		
		//check if version has changed
		if (oldVersion == null || !newVersion.equals(oldVersion)) {
			//version changed, set all views to true
			userProfileStore.setFeaturedFirstView(true);
			userProfileStore.setFollowFirstView(true);
			userProfileStore.setFollowOverlayFirstView(true);
			userProfileStore.setVersion(newVersion);
			//reset data to prevent notification to be generated
			userProfileStore.setDateLastViewed(0L);
			userProfileStore.setLastViewedCount(0);
		} 
	}
	
	/**
	 * Zero means no height stored yet, so the display height is saved only on the first run and
	 * kept afterwards.
	 */
	private void initializeScreenHeight(final UserProfileStore userProfileStore) {
		if (userProfileStore.getScreenHeight() == 0) {
			Display display = getWindowManager().getDefaultDisplay();
			userProfileStore.setScreenHeight(display.getHeight());
		} 
	}
	
	private void scheduleBackgroundUpdates() {
		BackgroundUpdateService.scheduleBackgroundUpdates(this);
	}
	
	private void scheduleInterestSelect() {
		// Schedule an intent to check on user for interest
		Timers.schedule(new SelectInterestTimerTask(), SELECT_INTEREST_DELAY);
	}


	/**
	 * Runs on the timer thread after MainActivity has usually finished, so it works against the
	 * activity reported as current.
	 */
	private class SelectInterestTimerTask extends TimerTask {

		@Override
		public void run() {
			final Activity currentActivity = ActivityService.instance().getCurrentActivity();
			// With no current activity nothing is shown and the counter is left unchanged.
			if (currentActivity != null) {
				final UserProfileStore userProfileStore = new UserProfileStore(currentActivity);
				// Stored counts 0, 1 and 2 allow the dialog; the third showing raises it to 3 and
				// stops further prompts.
				if (userProfileStore.getShownInterestSelectTimes() < 3) {
					
					currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The count is read again on the UI thread and passed to both
							// listeners as its value before this showing.
							int hasShownInterestSelectTimes =userProfileStore.getShownInterestSelectTimes();
							AlertDialog.Builder dialog = new AlertDialog.Builder(currentActivity);
							dialog.setMessage(MESSAGE);
							dialog.setPositiveButton(YES, new SelectInterestReceiver.ChooseInterestClickListener(currentActivity, hasShownInterestSelectTimes));
							dialog.setNegativeButton(NO, new SelectInterestReceiver.LaterClickListener(currentActivity, hasShownInterestSelectTimes));
							
							// show() can fail when the activity is no longer running; the counter
							// is incremented only after show() returns, so a failed attempt is not
							// counted.
							try {
								dialog.show();
								hasShownInterestSelectTimes++;
								userProfileStore.setShownInterestSelectTimes(hasShownInterestSelectTimes);
							} catch (Throwable e) {
								Log.e("SelectInterestTimerTask", "Current activity is not running, not showing dialog");
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Gets a fresh list of categories from the server so we display the
	 * most up to date.
	 */
	private void triggerCategoryUpdate() {
		// Featured categories are requested before the full category list, both on the same
		// background thread.
		new Thread(new Runnable() {
			public void run() {
				// Get the featured categories 
				CategoryService.retrieveFeaturedCategoriesAsync(MainActivity.this);
				CategoryService.retrieveCategories(MainActivity.this);
			}
		}).start();
	}

	private void triggerInterestUpdate() {
		new Thread(new Runnable() {
			public void run() {
				// Get new interests from server
				InterestService interestService = new InterestService();
				// Image caching runs after retrieveInterests returns on the same thread.
				interestService.retrieveInterests(MainActivity.this);
				interestService.cacheImagesFromInterests(MainActivity.this);
			}
		}).start();
	}

	private void setButtons (){
		LinearLayout categories = (LinearLayout) findViewById(R.id.CategoriesButton);
		LinearLayout favorites = (LinearLayout) findViewById(R.id.FavoritesButton);
		LinearLayout featured = (LinearLayout) findViewById(R.id.FeaturedButton);
		LinearLayout shared = (LinearLayout) findViewById(R.id.SharedItemsButton);
		
		categories.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this,
						CategoryActivity.class);
				startActivity(intent);
			}

		});

		favorites.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,
						FavoritesActivity.class);
				startActivity(intent);
			}

		});
		
		featured.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,
						FeaturedActivity.class);
				startActivity(intent);
				// Unlike the other buttons, this one finishes MainActivity, so going back from the
				// featured screen does not return here.
				finish();
			}

		});
		
		shared.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,
						SharedActivity.class);
				startActivity(intent);
			}

		});

		LinearLayout shareApp = (LinearLayout) findViewById(R.id.content_navigation_sharing);
		shareApp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				startActivity(new Intent(MainActivity.this, ShareAppActivity.class));
			}

		});

		LinearLayout searchButton = (LinearLayout) findViewById(R.id.SearchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FlurryAgent.onEvent(getString(R.string.flurry_event_search));

				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(intent);				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Settings").setIcon(android.R.drawable.ic_menu_preferences)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {
						Intent intent = new Intent(MainActivity.this,
								SettingsActivity.class);
						startActivity(intent);
						// Returning true marks the click as handled.
						return true;
					}
				});
		return super.onCreateOptionsMenu(menu);
	}

}
