/*
 * Reports the device id as Settings.Secure.ANDROID_ID, read through the main context's content
 * resolver by one shared instance.
 */
package org.obtebex.mobile.rt.system;

import android.provider.Settings;

import org.obtebex.android.util.Contexts;

/**
 * The device the application runs on.
 */
public class MobileDevice {

  private static final MobileDevice instance = new MobileDevice();

  public static MobileDevice instance() {
    return instance;
  }

  /**
   * @return The device's id as Android gives it to this application (Settings.Secure.ANDROID_ID).
   */
  public String getDeviceId() {
    // The id is read again on every call; nothing is cached.
    return Settings.Secure.getString(Contexts.getMainContext().getContentResolver(), Settings.Secure.ANDROID_ID);
  }
}
