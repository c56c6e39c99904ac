/*
 * Gives a log4j-style call surface over slf4j. getLogger wraps the slf4j logger for the class, and
 * each method forwards to the slf4j call of the same name. Every getLogger call builds a new
 * wrapper object.
 */
package m.org.apache.log4j;

/**
 * The library's log4j-style logger, writing through slf4j.
 */
public class Logger {

  private final org.slf4j.Logger logger;

  private Logger(org.slf4j.Logger logger) {
    this.logger = logger;
  }

  public static Logger getLogger(Class clazz) {
    return new Logger(org.slf4j.LoggerFactory.getLogger(clazz));
  }

  public boolean isDebugEnabled() {
    return logger.isDebugEnabled();
  }

  public void debug(String message) {
    logger.debug(message);
  }

  public void info(String message) {
    logger.info(message);
  }

  public void warn(String message) {
    logger.warn(message);
  }

  public void error(String message, Throwable t) {
    logger.error(message, t);
  }
}
