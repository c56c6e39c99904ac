package m.java.util;

/**
 * The library's own iterator type.
 */
public interface Iterator extends java.util.Iterator {
}
