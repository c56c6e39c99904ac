/*
 * Base Activity that, on creation, makes itself the current activity in ActivityService while the
 * stored interest-select count is below 3. It also wraps receiver registration for the layouts it
 * hosts. Its two push methods do nothing, and AbstractLayout forwards tablet navigation to them.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.solbenex.android.service.ActivityService;
import com.solbenex.android.store.UserProfileStore;

public abstract class AbstractActivity extends Activity{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	UserProfileStore userProfile = new UserProfileStore(this);
    	// The count is read before super.onCreate. A value of 3 or more skips the call, so this
    	// activity is not made current.
    	if(userProfile.getShownInterestSelectTimes() < 3) {
    		ActivityService.instance().setCurrentActivity(this);	
    	}
    	super.onCreate(savedInstanceState); 
    }
    
	public void addIntentListener(BroadcastReceiver receiver, IntentFilter filter) {
    	registerReceiver(receiver, filter);
	}
	
	public void removeIntentListener(BroadcastReceiver receiver) {
		try {
			// unregisterReceiver throws if the receiver was never registered or was already
			// removed. The catch only logs, so a repeated call does not crash.
			unregisterReceiver(receiver);
		} catch (Throwable t) {
    		Log.e("AbstractActivity", "Receiver not registered");
    	}
		
	}
	
    public void pushNavScreen(Class<? extends AbstractLayout> screen, Intent i) {
    	// Tablet specific; nothing to do here
    }
    
    public void pushContentScreen(Class<? extends AbstractLayout> screen, Intent i) {
    	// Tablet specific; nothing to do here
    }
}
