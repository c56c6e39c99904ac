/*
 * Returns the running application's context as Contexts.getMainContext gives it; the method only
 * passes that call on.
 */
package org.obtebex.mobile.util;

import android.content.Context;

import org.obtebex.android.util.Contexts;

/**
 * Gives the running application.
 */
public class Applications {

  private Applications() {
  }

  /**
   * @return The application object that registered itself as the main context.
   */
  public static Context getApplication() {
    return Contexts.getMainContext();
  }
}
