package m.java.util;

/**
 * The library's own map type.
 */
public interface Map extends java.util.Map {
}
