/*
 * Reads and writes two notification on/off flags in the private "settings" SharedPreferences file,
 * each read defaulting to true when nothing was saved. Each call fetches the preferences from the
 * context again.
 */
package com.solbenex.android.store;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	private static final String SETTINGS = "settings";
	/**
	 * The prefix is joined without a separator, giving keys such as
	 * settingsyour_news_notifications.
	 */
	private static final String YOUR_NEWS_NOTIFICATION_SETTINGS = SETTINGS + "your_news_notifications";
	private static final String TOP_NEWS_NOTIFICATION_SETTINGS = SETTINGS + "top_news_notifications";
	private final Context context;
	
	public Settings(Context context) {
      this.context = context;
    }
	
    private SharedPreferences.Editor getEditor() {
      return getPreferences().edit();
    }

    private SharedPreferences getPreferences() {
      return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }
    
    public void setTopNewsNotificationsOn(boolean isOn) {
    	SharedPreferences.Editor editor = getEditor();
    	
    	editor.putBoolean(TOP_NEWS_NOTIFICATION_SETTINGS, isOn);
    	// commit writes synchronously; its boolean result is ignored.
    	editor.commit();
    }
    
    public boolean isTopNewsNotificationsOn() {
    	SharedPreferences preferences = getPreferences();
    	// Returns true when the key was never set, so notifications start enabled.
    	return preferences.getBoolean(TOP_NEWS_NOTIFICATION_SETTINGS, true);
    }
    
    public void setYourNewsNotificationsOn(boolean isOn) {
    	SharedPreferences.Editor editor = getEditor();
    	
    	editor.putBoolean(YOUR_NEWS_NOTIFICATION_SETTINGS, isOn);
    	editor.commit();
    }
    
    public boolean isYourNewsNotificationsOn() {
    	SharedPreferences preferences = getPreferences();
    	return preferences.getBoolean(YOUR_NEWS_NOTIFICATION_SETTINGS, true);
    }
    
}
