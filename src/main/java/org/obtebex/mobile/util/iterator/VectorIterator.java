/*
 * Iterates a Vector by position, reading the live Vector on every call, so elements added or
 * removed during the walk change what hasNext and next see.
 */
package org.obtebex.mobile.util.iterator;

import java.util.NoSuchElementException;
import java.util.Vector;

import m.java.util.Iterator;

/**
 * Walks a Vector from its first element to its last.
 */
public class VectorIterator implements Iterator {

  private final Vector vector;
  /**
   * Position of the next element to return; it equals the count of elements already returned,
   * minus any removed.
   */
  private int index = 0;

  public VectorIterator(Vector vector) {
    this.vector = vector;
  }

  public boolean hasNext() {
    return index < vector.size();
  }

  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return vector.elementAt(index++);
  }

  public void remove() {
    // Deletes the element next returned last and steps the position back one, so the element that
    // slid into its slot is not skipped.
    vector.removeElementAt(--index);
  }
}
