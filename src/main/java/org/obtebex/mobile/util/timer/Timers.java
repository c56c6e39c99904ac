/*
 * Runs TimerTasks after a delay, once or repeatedly, by posting a Runnable to a lazily started
 * HandlerThread that, when the delay is up, schedules the task on a shared daemon Timer.
 */
package org.obtebex.mobile.util.timer;

import java.util.Timer;
import java.util.TimerTask;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks in the background. Each task waits out its delay on an Android Handler, so the Android
 * clock times it, and is then handed to one shared Timer, which runs it and its later periods. Only
 * the Timer can see TimerTask.cancel(): a task cancelled while it waits is refused by the Timer
 * and dropped.
 */
public class Timers {

  /**
   * Daemon, so this Timer's thread never keeps the process alive on its own.
   */
  private static final Timer timer = new Timer("Timers", true);
  private static Handler handler;

  private Timers() {
  }

  /**
   * Synchronized so concurrent first calls start only one HandlerThread; later calls reuse it.
   */
  private static synchronized Handler handler() {
    if (handler == null) {
      HandlerThread thread = new HandlerThread("Timers");
      thread.start();
      handler = new Handler(thread.getLooper());
    }
    return handler;
  }

  public static void schedule(TimerTask task, long delay) {
    // A period of 0 means run once.
    schedule(task, delay, 0);
  }

  public static void schedule(final TimerTask task, long delay, final long period) {
    handler().postDelayed(new Runnable() {
      public void run() {
        try {
          if (period > 0) {
            // Zero delay here because the Handler has already waited out the requested delay.
            timer.schedule(task, 0, period);
          }
          else {
            timer.schedule(task, 0);
          }
        }
        catch (IllegalStateException cancelled) {
          // Cancelled while it waited.
        }
      }
    }, delay);
  }
}
