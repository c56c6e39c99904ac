/*
 * Returns the application context kept by Contexts.getMainContext; the class has no instances.
 */
package org.obtebex.mobile.rt.android.system;

import android.content.Context;

import org.obtebex.android.util.Contexts;

/**
 * Gives the context of the running Android application.
 */
public class DefaultApplication {

  private DefaultApplication() {
  }

  public static Context getContext() {
    return Contexts.getMainContext();
  }
}
