/*
 * Exposes one shared event-log appender instance, created when the class loads.
 */
package org.obtebex.mobile.rt.logging;

/**
 * The shared appender of the event log that a logging configuration names.
 */
public class MobileEventLogAppender {

  private static final MobileEventLogAppender instance = new MobileEventLogAppender();

  public static MobileEventLogAppender instance() {
    return instance;
  }
}
