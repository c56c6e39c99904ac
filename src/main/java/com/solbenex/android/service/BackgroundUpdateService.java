/*
 * Schedules one-shot wake-up alarms that broadcast to five update receivers, and counts app views
 * on distinct days to show a rating dialog on the third. Each update kind has a builder for its
 * broadcast PendingIntent and a private two-argument scheduler that arms the alarm and logs the
 * delay. Stream-feed and suggestion-list scheduling use fixed delays. Featured streams, followed
 * feeds and the grid first run a ForegroundCheckAsyncTask, whose callback picks a shorter delay
 * when isForeground is true. scheduleBackgroundUpdates arms all five at once.
 */
package com.solbenex.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbenex.android.dialog.RatingDialog;
import com.solbenex.android.lge.SolbeNexAndroidApplication;
import com.solbenex.android.receiver.FeaturedStreamUpdateReceiver;
import com.solbenex.android.receiver.FollowingFeedUpdateReceiver;
import com.solbenex.android.receiver.GridStreamUpdateReceiver;
import com.solbenex.android.receiver.StreamFeedUpdateReceiver;
import com.solbenex.android.receiver.SuggestionListUpdateReceiver;
import com.solbenex.android.service.foregroundcheck.ForegroundCheckAsyncTask;
import com.solbenex.android.service.foregroundcheck.ForegroundCheckCallback;
import com.solbenex.android.store.UserProfileStore;

import java.util.GregorianCalendar;

public class BackgroundUpdateService {
  
    // Logic controlling if the ratings dialog will pop up

	public static void displayRatingDialog(Context context) {
		// The stored count moves from 0 to 1 on the first call, then rises by one only on a call
		// made on a later calendar day than the stored date. For example, calls on Monday, Monday,
		// Tuesday and Wednesday leave counts 1, 1, 2 and 3, and the dialog shows on Wednesday.
		UserProfileStore userProfileStore = new UserProfileStore(context);
		int viewCount = userProfileStore.getLastViewedCount();

		//  Already reached threshold for display - no processing required
		if (viewCount < 3) {

			//  Never viewed - this is the first time
			if (viewCount == 0) {
				userProfileStore.setLastViewedCount(1);
				// The stored date is the reference for the next new-day check; it changes only
				// when the count advances, so repeated views on one day keep the same reference.
				userProfileStore.setDateLastViewed(System.currentTimeMillis());

			} else if (viewCount == 1) {

				//  One hit - second time
				if (didViewOccurOnNewDay(userProfileStore)) {
					userProfileStore.setLastViewedCount(2);
					userProfileStore.setDateLastViewed(System.currentTimeMillis());
				}

			} else if (viewCount == 2) {

				//  Two hits, if the current view is on a different day, pop the dialog
				if (didViewOccurOnNewDay(userProfileStore)) {
					// Raising the count to 3 before showing the dialog makes every later call skip
					// the whole block, so the dialog appears once for as long as the store keeps
					// that count.
					userProfileStore.setLastViewedCount(3);
					userProfileStore.setDateLastViewed(System.currentTimeMillis());
					RatingDialog ratingDialog = new RatingDialog(context);
					ratingDialog.show();
				}
			}
		}
	}
	
	/**
	 * Compares year, month and day-of-month of the current time against the stored timestamp, both
	 * read in the device's default time zone by GregorianCalendar.
	 */
	private static boolean didViewOccurOnNewDay(UserProfileStore userProfileStore) {
		long dateLastViewed = userProfileStore.getDateLastViewed();
		GregorianCalendar calendar = new GregorianCalendar();

		int monthNow = calendar.get(GregorianCalendar.MONTH);
		int dayNow = calendar.get(GregorianCalendar.DAY_OF_MONTH);
		int yearNow = calendar.get(GregorianCalendar.YEAR);

		// The same calendar object is reused, so the current date fields must be read before it is
		// moved to the stored time.
		calendar.setTimeInMillis(dateLastViewed);

		int monthLastViewed = calendar.get(GregorianCalendar.MONTH);
		int dayLastViewed = calendar.get(GregorianCalendar.DAY_OF_MONTH);
		int yearLastViewed = calendar.get(GregorianCalendar.YEAR);
		
		// True if any of year, month or day-of-month is larger now. For example, stored 10 June
		// and now 11 June gives 11 - 10 = 1, which is true, while a second view on 10 June gives 0
		// and false.
		return (yearNow > yearLastViewed) || (monthNow > monthLastViewed) || (dayNow - dayLastViewed) >= 1;
	}

    /* The following methods return a pending intent that triggers an update receiver */
    private static PendingIntent getStreamFeedUpdatePendingIntent(Context context) {
        // With request code 0 and no flags, PendingIntent.getBroadcast returns the same
        // PendingIntent for each call naming this receiver. AlarmManager.set with an equal
        // PendingIntent replaces the earlier alarm, so each update kind has at most one pending
        // alarm.
        int requestCode = 0;

        Intent intent = new Intent(context,StreamFeedUpdateReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        return pendingIntent;
    }
    
    private static PendingIntent getFeaturedStreamsUpdatePendingIntent(Context context) {
        int requestCode = 0;

        Intent intent = new Intent(context,FeaturedStreamUpdateReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        return pendingIntent;
    }
    
    private static PendingIntent getSuggestionListUpdatePendingIntent(Context context) {
        int requestCode = 0;

        Intent intent = new Intent(context,SuggestionListUpdateReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        return pendingIntent;
    }
    
    private static PendingIntent getFollowingFeedUpdatePendingIntent(Context context) {
        int requestCode = 0;

        Intent intent = new Intent(context,FollowingFeedUpdateReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        return pendingIntent;
    }
    
    private static PendingIntent getGridUpdatePendingIntent(Context context) {
        int requestCode = 0;

        Intent intent = new Intent(context,GridStreamUpdateReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        return pendingIntent;
    }
    
    /* Schedules a one-shot alarm for a pending intent */
    public static void scheduleAlarmForPendingIntent(Context context, PendingIntent pendingIntent, long alarmIntervalTime) {
 
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    
        // Set the alarm to go off after the given time and to wake the phone when idle.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarmIntervalTime,
                pendingIntent);
    }
    
    public static void scheduleBackgroundUpdates(Context context) {
        // These first delays are fixed and skip the foreground check: featured streams in 15
        // minutes, followed feeds in 30 seconds. The other three start at their usual delays.
        scheduleFeaturedStreamsUpdate(context, 900000L);
        scheduleFollowedFeedsUpdate(context, 30000L);
        // Stream feeds follow in one hour and suggestions in six hours, while the grid delay
        // depends on the foreground check.
        scheduleStreamFeedUpdate(context);
        scheduleSuggestionListUpdate(context);
        scheduleGridStreamUpdate(context);
    }

    /* Sets up AlarmManager to go off in an hour to retrieve updates for all of the streams on the user's phone */
    public static void scheduleStreamFeedUpdate(Context context) {
        scheduleStreamFeedUpdate(context, 3600000L);
    }
    
    private static void scheduleStreamFeedUpdate(Context context, long alarmIntervalTime) {

        PendingIntent pendingIntent = getStreamFeedUpdatePendingIntent(context);
        scheduleAlarmForPendingIntent(context, pendingIntent, alarmIntervalTime);
        
        Log.i("BackgroundUpdateService#scheduleStreamFeedUpdate", "Scheduled update for streams' feeds in " + alarmIntervalTime + " ms.");
    }
    
    /**
     * A non-static inner class, so creating it needs a BackgroundUpdateService instance; the check
     * result picks 10 minutes when in the foreground and 30 minutes otherwise.
     */
    private final class FeaturedStreamUpdater implements ForegroundCheckCallback {
        
        @Override
        public void handleCallback(Context context, boolean isForeground) {
            long scheduleTime;
            
            if (isForeground) {
                scheduleTime = 600000L;
            } else {
                scheduleTime = 1800000L;
            }
            
            scheduleFeaturedStreamsUpdate(context, scheduleTime);
        }
    }
    
    public static void scheduleFeaturedStreamUpdate(Context context) {
        // The throwaway BackgroundUpdateService only supplies the enclosing instance that the
        // inner callback class requires; the class has no instance state.
        new ForegroundCheckAsyncTask(context, (new BackgroundUpdateService()).new FeaturedStreamUpdater()).execute();
    }

    
    /* Schedules an update to the Featured Streams store */
    private static void scheduleFeaturedStreamsUpdate(Context context, long alarmIntervalTime) {
        PendingIntent pendingIntent = getFeaturedStreamsUpdatePendingIntent(context);
        scheduleAlarmForPendingIntent(context, pendingIntent, alarmIntervalTime);
        
        Log.i("BackgroundUpdateService#scheduleFeaturedStreamsUpdate", "Scheduled update for featured streams in " + alarmIntervalTime + " ms.");
        // Image cleanup runs each time a featured-streams alarm is armed, including the first one
        // from scheduleBackgroundUpdates.
        SolbeNexAndroidApplication.instance().cleanImages(context);
    }
    
    
    public static void scheduleSuggestionListUpdate(Context context) {
        // 21600000 ms is six hours, with no foreground check.
        scheduleSuggestionListUpdate(context, 21600000L);
    }
    
    /* Schedules an update to the suggestion list */
    private static void scheduleSuggestionListUpdate(Context context, long alarmIntervalTime) {
        PendingIntent pendingIntent = getSuggestionListUpdatePendingIntent(context);
        scheduleAlarmForPendingIntent(context, pendingIntent, alarmIntervalTime);
        
        Log.i("BackgroundUpdateService#scheduleSuggestionListUpdate", "Scheduled update for suggestion list in " + alarmIntervalTime + " ms.");
    }
    
    private final class FollowedFeedsUpdater implements ForegroundCheckCallback {

		@Override
		public void handleCallback(Context context, boolean isForeground) {
		    long scheduleTime;
            
		    if (isForeground) {
		        // 10 minutes in the foreground, 20 minutes otherwise, passed to the private
		        // two-argument scheduler.
		        scheduleTime = 600000L;
		    } else {
		        scheduleTime = 1200000L; // Updates should not happen very often.
		    }
		    
			scheduleFollowedFeedsUpdate(context, scheduleTime);
		}
    }
    
    public static void scheduleFollowedFeedsUpdate(Context context) {
        new ForegroundCheckAsyncTask(context, (new BackgroundUpdateService()).new FollowedFeedsUpdater()).execute();
    }
    
    private static void scheduleFollowedFeedsUpdate(Context context, long alarmIntervalTime) {
        PendingIntent pendingIntent = getFollowingFeedUpdatePendingIntent(context);
        scheduleAlarmForPendingIntent(context, pendingIntent, alarmIntervalTime);
        
        Log.i("BackgroundUpdateService#scheduleFollowedFeedsUpdate", "Scheduled update for followed feeds in " + alarmIntervalTime + " ms.");
    }
    
    public static void scheduleGridStreamUpdate(Context context) {
        new ForegroundCheckAsyncTask(context, (new BackgroundUpdateService()).new GridStreamUpdater()).execute();
    }
    

    
    private final class GridStreamUpdater implements ForegroundCheckCallback {

		@Override
		public void handleCallback(Context context, boolean isForeground) {
			// Two minutes (120000 ms) in the foreground, one hour otherwise.
			scheduleGridStreamUpdate(context, (isForeground) ? 120000L : 3600000L);
		}
    }
	
    private static void scheduleGridStreamUpdate(Context context, long alarmIntervalTime) {
        PendingIntent pendingIntent = getGridUpdatePendingIntent(context);
        scheduleAlarmForPendingIntent(context, pendingIntent, alarmIntervalTime);
        
        Log.i("BackgroundUpdateService#scheduleGridStreamUpdate", "Scheduled update for grid stream in " + alarmIntervalTime + " ms.");
    }
}
