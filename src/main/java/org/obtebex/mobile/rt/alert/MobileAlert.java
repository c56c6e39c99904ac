/*
 * Shows a message as a long toast, through one shared instance.
 */
package org.obtebex.mobile.rt.alert;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.obtebex.android.util.Contexts;

/**
 * Shows short messages to the user.
 */
public class MobileAlert {

  private static final MobileAlert instance = new MobileAlert();

  public static MobileAlert instance() {
    return instance;
  }

  /**
   * Shows the message as a toast, from whichever thread calls.
   */
  public void show(final String message) {
    // Posting to the main looper lets background threads call show, because the toast is then
    // created on the main thread.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        Toast.makeText(Contexts.getMainContext(), message, Toast.LENGTH_LONG).show();
      }
    });
  }
}
