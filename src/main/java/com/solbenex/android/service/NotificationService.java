/*
 * Posts a status-bar notification about updated streams only when the app is not in the
 * foreground, and always broadcasts a tab-bar refresh. showNotificationIfBackground hands the
 * streams and flag to a ForegroundCheckAsyncTask, whose callback chooses between the two posts.
 * The notification's tap target depends on tablet versus phone and on whether one or several
 * streams were updated. A single updated stream is passed along in the intent extras.
 */
package com.solbenex.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.foregroundcheck.ForegroundCheckAsyncTask;
import com.solbenex.android.service.foregroundcheck.ForegroundCheckCallback;
import com.solbenex.android.ui.FavoritesView;
import com.solbenex.android.ui.FeaturedGridView;
import com.solbenex.android.ui.FeaturedView;
import com.solbenex.android.ui.FeedView;
import com.solbenex.android.ui.phone.FavoritesActivity;
import com.solbenex.android.ui.phone.FeaturedActivity;
import com.solbenex.android.ui.phone.FeedActivity;
import com.solbenex.android.ui.tablet.TabletActivity;

import java.util.Vector;

public class NotificationService {
   
    private static NotificationService self;
    
    private NotificationService() {

    }
    
    public static synchronized NotificationService instance() {
        if (self == null) {
            self =  new NotificationService();
        }
        return self;
    }
    
    
    public void showNotificationIfBackground(Context context, Vector<Stream> updatedStreams, boolean isWhatsHot) {  
         new ForegroundCheckAsyncTask(context, new NotificationForegroundCheckCallback(updatedStreams, isWhatsHot)).execute();
    }
    
    /**
     * Captures the stream list and flag at request time so the callback can use them once the
     * foreground check finishes.
     */
    private final class NotificationForegroundCheckCallback implements ForegroundCheckCallback {
    	final private Vector<Stream> updatedStreams;
    	final private boolean isWhatsHot;
    	
    	public NotificationForegroundCheckCallback(Vector<Stream> updatedStreams, boolean isWhatsHot) {
    		this.updatedStreams = updatedStreams;
    		this.isWhatsHot = isWhatsHot;
    	}

		@Override
		public void handleCallback(Context context, boolean isForeground) {
		    
	        if (!isForeground) {
	            postNotificationToNotificationManager(context, updatedStreams, isWhatsHot);
	        }
	        //always update tab bar events
	        postNotificationToTabBar(context);
		}
    }

    private void postNotificationToTabBar(Context context) {
       // The broadcast carries only the action string and no extras.
       context.sendBroadcast(new Intent("notification_update"));
    }
    
    private void postNotificationToNotificationManager(Context context, Vector<Stream> updatedStreams, boolean isWhatsHot) {
        // Android notification system
         String ns = Context.NOTIFICATION_SERVICE;
         NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

         // Notification stuff
         int icon = R.drawable.ic_status_bar;
         String title = "Top News on NewsHub";
         CharSequence text = "New stories available now";
         // For whats-hot updates the fixed top-news text stays. Otherwise the text lists the
         // updated streams, so streams named A and B give "New stories in A, B".
         if (!isWhatsHot) {
        	 title = "Your News on NewsHub";
        	 text = "New stories in " + getUpdateStringFromStreamVector(updatedStreams);  
         }
         CharSequence tickerText = title;
         long when = System.currentTimeMillis();
         Notification notification = new Notification(icon, tickerText, when);
         
         Intent notificationIntent = null;
    	      
         // Tablets always open TabletActivity and name the views to show as Class extras; phones
         // open a separate activity for each case.
         if (Settings.isTablet(context)) {
        	 notificationIntent = new Intent(context, TabletActivity.class);
    	      
        	 // The single-stream branch reads element 0, so updatedStreams must hold at least one
        	 // stream; an empty Vector makes elementAt throw ArrayIndexOutOfBoundsException.
        	 if (updatedStreams.size() > 1) {
    		 
    		     if (isWhatsHot)
                     notificationIntent.putExtra("TABLET_LOAD", FeaturedView.class);
                 else
                	 notificationIntent.putExtra("TABLET_LOAD", FavoritesView.class);
    			 
                 notificationIntent.putExtra("TABLET_NOTIFICATION", FeaturedGridView.class);
    		
    	     } else {   		     	   	
    		     notificationIntent.putExtra("TABLET_NOTIFICATION", FeaturedGridView.class);
    		     notificationIntent.putExtra("TABLET_LOAD", FeedView.class);
    		     notificationIntent.putExtra("message_passed", updatedStreams.elementAt(0));
    		 }    		  		      
         } else {
	         if (updatedStreams.size() > 1) {
		 
		         if (isWhatsHot)
	                 notificationIntent = new Intent(context, FeaturedActivity.class);
	             else
	                 notificationIntent = new Intent(context, FavoritesActivity.class);
		     } else {
	    	     notificationIntent = new Intent(context, FeedActivity.class);
		         notificationIntent.putExtra("message_passed", updatedStreams.elementAt(0));
		     }
         }
         
         // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
         // extras, so tapping opens the target built for the latest notification.
         PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
         notification.setLatestEventInfo(context, title, text, contentIntent);
         notification.defaults |= Notification.DEFAULT_LIGHTS;
			
		// Dismiss the notification when it is tapped
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// A fixed ID so a new notification replaces the previous one
		mNotificationManager.notify(0, notification);
     }
    
    /**
     * Joins stream names with ", " starting from element 0. For three streams A, B and C the
     * result is "A, B, C", one stream gives just its name, and an empty Vector throws at
     * elementAt(0).
     */
    private String getUpdateStringFromStreamVector(Vector<Stream> updatedStreams) {
    	StringBuffer updatedStreamsList = new StringBuffer(updatedStreams.elementAt(0).getName());
    	String delimeter = ", ";
    	int lastIndex = updatedStreams.size() - 1;
    	
    	for (int i = 1; i < updatedStreams.size(); i++) {
    		if (i == lastIndex) {
    			updatedStreamsList.append(delimeter);
    		} else {
    			updatedStreamsList.append(delimeter);
    		}
    		
    		updatedStreamsList.append(updatedStreams.elementAt(i).getName());
    	}
    	
    	return updatedStreamsList.toString();
    }

}
