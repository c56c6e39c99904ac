/*
 * Behaves as java.util.ArrayList, except that iterator() wraps the standard iterator in an
 * IteratorAdapter.
 */
package m.java.util;

/**
 * A java.util.ArrayList that is also an m.java.util.List.
 */
public class ArrayList extends java.util.ArrayList implements List {

  public Iterator iterator() {
    return new IteratorAdapter(super.iterator());
  }
}
