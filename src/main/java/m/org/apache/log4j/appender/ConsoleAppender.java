package m.org.apache.log4j.appender;

/**
 * The console appender that a logging configuration names.
 */
public class ConsoleAppender {
}
