/*
 * Sends every message through one static slf4j logger named for LogLog, at the level the method
 * names. The two-argument error passes the Throwable along.
 */
package m.org.apache.log4j.helpers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports of the logging setup itself.
 */
public class LogLog {

  private static final Logger logger = LoggerFactory.getLogger(LogLog.class);

  public static void debug(String message) {
    logger.debug(message);
  }

  public static void warn(String message) {
    logger.warn(message);
  }

  public static void error(String message) {
    logger.error(message);
  }

  public static void error(String message, Throwable t) {
    logger.error(message, t);
  }
}
