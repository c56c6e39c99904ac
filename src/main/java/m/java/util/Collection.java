/*
 * Narrows iterator() to return the library's Iterator; everything else is java.util.Collection.
 */
package m.java.util;

/**
 * The library's own collection type: a java.util.Collection whose iterator is an m.java.util.Iterator.
 */
public interface Collection extends java.util.Collection {

  Iterator iterator();
}
