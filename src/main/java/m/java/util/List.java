/*
 * Joins java.util.List and the library's Collection, declaring iterator() again so it returns the
 * library's Iterator.
 */
package m.java.util;

/**
 * The library's own list type.
 */
public interface List extends java.util.List, Collection {

  Iterator iterator();
}
