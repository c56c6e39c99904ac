package m.org.apache.log4j;

/**
 * The pattern layout that a logging configuration names.
 */
public class PatternLayout {
}
