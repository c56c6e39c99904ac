/*
 * Keeps a few per-user settings and counters in one private SharedPreferences file, with one key
 * for each value. Each setter opens a new Editor, writes one value and calls commit(). Each getter
 * reads the same file and returns a fixed default when the key is absent. The object holds nothing
 * but the Context, so separate instances built over the same application see the same stored
 * values.
 */
package com.solbenex.android.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserProfileStore {

	/**
	 * Name of the preferences file used by every getter and setter; the other constants are keys
	 * inside that file.
	 */
	private static final String USER_PROFILE 					= "user_profile";
	private static final String USER_PROFILE_STORED_VERSION 	= "user_profile_stored_version";
	private static final String USER_PROFILE_TWITTER_TOKEN 		= "user_profile_twitter_token";	
	private static final String USER_PROFILE_TWITTER_TOKEN_SECRET 		= "user_profile_twitter_token_secret";	
	private static final String USER_PROFILE_FOLLOW_FIRST_VIEW 	= "user_profile_follow_first_view";
	private static final String USER_PROFILE_FOLLOW_FIRST_VIEW_OVERLAY 	= "user_profile_follow_first_view_overlay";
	private static final String USER_PROFILE_FEATURED_FIRST_VIEW= "user_profile_featured_first_view";
	private static final String USER_PROFILE_SCREEN_HEIGHT 		= "user_profile_screen_height";
	private static final String USER_PROFILE_DATE_LAST_VIEWED 	= "user_profile_date_last_viewed";
	private static final String USER_PROFILE_LAST_VIEWED_COUNT 	= "user_profile_last_viewed_count";
	/**
	 * This count is read by AbstractActivity.onCreate, which makes the activity current in
	 * ActivityService only while the stored value is below 3.
	 */
	private static final String USER_PROFILE_HAS_SHOWN_INTEREST = "user_profile_interest_has_been_selected_n_times";

	/**
	 * Used to open the preferences file again on every get and set; the object keeps no other
	 * state.
	 */
	private final Context context;
	
	public UserProfileStore (Context context) {
		this.context = context;
	}
	
	/*
	 * Private 
	 */
	
	private Editor getEditor() {
		// A fresh Editor on each call, so one setter's write is never batched with another
		// setter's pending changes.
		return getPreferences().edit();
	}	
	
	private SharedPreferences getPreferences() {
		// Renaming this file name or any key above makes
		// previously stored values unreadable, because the getters then fall back to their
		// defaults.
		return context.getSharedPreferences(USER_PROFILE, Context.MODE_PRIVATE);
	}
	
	/*
	 * Public
	 */

	public final void setVersion(String version) {		
		Editor editor = getEditor();		 
		editor.putString(USER_PROFILE_STORED_VERSION, version);
		// commit() writes on the calling thread and finishes before the setter returns, so an
		// immediate getVersion sees the new value.
		editor.commit();
	}

	public final String getVersion() {
		SharedPreferences preferences = getPreferences();		
		// Returns null when setVersion has never stored a value in this file.
		return preferences.getString(USER_PROFILE_STORED_VERSION, null);
	}

	public final void setTwitterToken(String twitterToken) {		
		Editor editor = getEditor();		 
		// Passing null to putString removes the key, so a later getTwitterToken returns null
		// again.
		editor.putString(USER_PROFILE_TWITTER_TOKEN, twitterToken);
		editor.commit();
	}

	public final String getTwitterToken() {
		SharedPreferences preferences = getPreferences();		
		// Returns null until setTwitterToken has stored a value.
		return preferences.getString(USER_PROFILE_TWITTER_TOKEN, null);
	}

	public final void setTwitterTokenSecret(String twitterTokenSecret) {		
		Editor editor = getEditor();		 
		editor.putString(USER_PROFILE_TWITTER_TOKEN_SECRET, twitterTokenSecret);
		// The token and its secret are saved by separate commits, one in each setter.
		editor.commit();
	}

	public final String getTwitterTokenSecret() {
		SharedPreferences preferences = getPreferences();		
		return preferences.getString(USER_PROFILE_TWITTER_TOKEN_SECRET, null);
	}

	public final void setFollowFirstView(boolean followFirstView) {		
		Editor editor = getEditor();		 
		editor.putBoolean(USER_PROFILE_FOLLOW_FIRST_VIEW, followFirstView);
		editor.commit();
	}

	public final boolean isFollowFirstView() {
		SharedPreferences preferences = getPreferences();		
		// Defaults to true, so the flag reads as set until false has been stored.
		return preferences.getBoolean(USER_PROFILE_FOLLOW_FIRST_VIEW, true); 
	}

	public final void setFollowOverlayFirstView(boolean followOverlayFirstView) {		
		Editor editor = getEditor();		 
		editor.putBoolean(USER_PROFILE_FOLLOW_FIRST_VIEW_OVERLAY, followOverlayFirstView);
		editor.commit();
	}

	public final boolean isFollowOverlayFirstView() {
		SharedPreferences preferences = getPreferences();		
		// Uses the same true default as isFollowFirstView.
		return preferences.getBoolean(USER_PROFILE_FOLLOW_FIRST_VIEW_OVERLAY, true); 
	}

	public final void setFeaturedFirstView(boolean featuredFirstView) {		
		Editor editor = getEditor();		 
		editor.putBoolean(USER_PROFILE_FEATURED_FIRST_VIEW, featuredFirstView);
		editor.commit();
	}

	public final boolean isFeaturedFirstView() {
		SharedPreferences preferences = getPreferences();		
		// Also defaults to true when nothing has been stored.
		return preferences.getBoolean(USER_PROFILE_FEATURED_FIRST_VIEW, true); 
	}

	public final void setScreenHeight(int screenHeight) {		
		Editor editor = getEditor();		 
		editor.putInt(USER_PROFILE_SCREEN_HEIGHT, screenHeight);
		editor.commit();
	}
	
	public final int getScreenHeight() {
		SharedPreferences preferences = getPreferences();		
		// Returns 0 when no height is stored, which callers cannot tell apart from a stored 0.
		return preferences.getInt(USER_PROFILE_SCREEN_HEIGHT, 0);
	}
	
	public final void setDateLastViewed(long dateLastViewed) {		
		Editor editor = getEditor();		 
		editor.putLong(USER_PROFILE_DATE_LAST_VIEWED, dateLastViewed);
		editor.commit();
	}
	
	public final long getDateLastViewed() {
		SharedPreferences preferences = getPreferences();		
		// Returns 0 when no value has been stored; the unit is whatever the caller passed to
		// setDateLastViewed.
		return preferences.getLong(USER_PROFILE_DATE_LAST_VIEWED, 0);
	}
	
	public final void setLastViewedCount(int lastViewedCount) {		
		Editor editor = getEditor();		 
		editor.putInt(USER_PROFILE_LAST_VIEWED_COUNT, lastViewedCount);
		editor.commit();
	}
	
	public final int getLastViewedCount() {
		SharedPreferences preferences = getPreferences();		
		// Returns 0 when no count has been stored.
		return preferences.getInt(USER_PROFILE_LAST_VIEWED_COUNT, 0);
	}
	
	public final void setShownInterestSelectTimes(int hasShownInterestSelectTimes) {		
		Editor editor = getEditor();		 
		// Stores the value as given; to count up, a caller reads getShownInterestSelectTimes and
		// writes the result plus one, for example 2 becomes 3.
		editor.putInt(USER_PROFILE_HAS_SHOWN_INTEREST, hasShownInterestSelectTimes);
		editor.commit();
	}
	
	public final int getShownInterestSelectTimes() {
		SharedPreferences preferences = getPreferences();		
		// The default is 0, so with nothing stored the check 0 < 3 in AbstractActivity passes.
		return preferences.getInt(USER_PROFILE_HAS_SHOWN_INTEREST, 0);
	}
	

}
