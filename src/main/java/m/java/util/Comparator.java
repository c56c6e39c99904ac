package m.java.util;

/**
 * The library's own comparator type.
 */
public interface Comparator extends java.util.Comparator {
}
