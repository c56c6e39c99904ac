package org.obtebex.mobile.util.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs tasks on one shared background timer.
 */
public class Timers {

  private static final Timer timer = new Timer("Timers", true);

  private Timers() {
  }

  public static void schedule(TimerTask task, long delay) {
    timer.schedule(task, delay);
  }

  public static void schedule(TimerTask task, long delay, long period) {
    timer.schedule(task, delay, period);
  }
}
