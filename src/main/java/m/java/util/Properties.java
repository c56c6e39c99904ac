package m.java.util;

/**
 * The library's own properties type.
 */
public class Properties extends java.util.Properties {
}
