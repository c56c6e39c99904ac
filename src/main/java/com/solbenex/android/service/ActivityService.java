/*
 * Holds one shared Activity reference, reached through the lazily created instance();
 * getCurrentActivity returns whatever was last passed to setCurrentActivity, or null before any
 * call.
 */
package com.solbenex.android.service;

import android.app.Activity;

public class ActivityService {
    
    private static ActivityService myself;
    
    private Activity currentActivity;
    
    public static ActivityService instance() {
        if (myself == null) {
            myself = new ActivityService();
        }
       return myself; 
    }
    
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
    
    public Activity getCurrentActivity() {
        return currentActivity;
    }

}
