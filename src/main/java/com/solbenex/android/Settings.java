/*
 * Holds the app's fixed feed URLs and update intervals, plus static helpers that read device and
 * package details from an Android Context. Tablet detection checks a static cache, then private
 * shared preferences, then the WebView user agent, and stores its answer in both the cache and the
 * preferences.
 */
package com.solbenex.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

public class Settings {
    public static String CATEGORY_URL = "http://www.feedhub.example/d/csa.xml";
    private static final String DOMAIN = "http://www.feedhub.example/";
    public static long FEATURED_UPDATE_INTERVAL = 300000;
    public static long FEED_UPDATE_INTERVAL = 60000;
    public static String FEATURED_URL = "http://www.feedhub.example/d/ws.xml";
    public static String INTERESTS_URL = "http://www.feedhub.example/d/ila.xml";
    public static String GRID_URL = "http://www.feedhub.example/d/ws.xml";
    public static String TOP_TEN_SOURCES_URL = "http://www.feedhub.example/d/tt.xml";
    public static String TOP_TEN_TOPICS_URL = "http://www.feedhub.example/d/psa.xml";
    public static String ALSO_IN_THE_NEWS = "http://www.feedhub.example/d/fsa.xml";
    /**
     * Ends in a slash, so a path can be appended directly.
     */
    public static final String SOLBENEX_STREAM_URL = DOMAIN + "s/";
    private static final String TABLET = "tablet";
    private static final String MOBILE = "mobile";
    private static final String SETTINGS = "Settings";
    private static Boolean isTablet = null;

    /**
     * Once a result is cached in the static field, the Context is no longer used and the answer
     * stays fixed until the process restarts.
     */
    public static boolean isTablet(Context context) {
        if (isTablet != null) {
            return isTablet.booleanValue();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(TABLET)) {
            isTablet = new Boolean(sharedPreferences.getBoolean(TABLET, false));
            return isTablet.booleanValue();
        }
        // Decide once from the WebView user agent and remember the answer
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The check is case-insensitive: an agent containing "Mobile" counts as a phone, and any
        // agent without the word counts as a tablet.
        if (new WebView(context).getSettings().getUserAgentString().toLowerCase().contains(MOBILE)) {
            edit.putBoolean(TABLET, false);
            // Writes synchronously, so the stored flag exists before the cache is set.
            edit.commit();
            isTablet = new Boolean(false);
        } else {
            edit.putBoolean(TABLET, true);
            edit.commit();
            isTablet = new Boolean(true);
        }
        return isTablet.booleanValue();
    }

    public static String getDeviceId(Context context) {
        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // A null id from telephony becomes "0", so the result is never null.
        return deviceId == null ? "0" : deviceId;
    }

    public static String getApplicationVersionName(Context context) {
        // The ComponentName is built only to obtain this app's package name.
        ComponentName componentName = new ComponentName(context, Settings.class);
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
        } catch (Exception e) {
            Log.e("Settings#getApplicationVersionName", "An error occurred while trying to get the package info.", e);
        }
        return packageInfo != null ? packageInfo.versionName : null;
    }
}
