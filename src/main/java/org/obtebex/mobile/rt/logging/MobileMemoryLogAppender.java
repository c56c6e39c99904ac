/*
 * Exposes one shared in-memory log appender instance, created when the class loads.
 */
package org.obtebex.mobile.rt.logging;

/**
 * The shared appender of the in-memory log that a logging configuration names.
 */
public class MobileMemoryLogAppender {

  private static final MobileMemoryLogAppender instance = new MobileMemoryLogAppender();

  public static MobileMemoryLogAppender instance() {
    return instance;
  }
}
