package org.obtebex.mobile.util;

import java.util.Vector;

import m.java.util.Collection;
import m.java.util.Iterator;

/**
 * Copies between the platform's Vector and the library's collections.
 */
public class Collections {

  private Collections() {
  }

  /** Adds each element of the vector to the collection, in order. */
  public static void copyInto(Vector source, Collection destination) {
    for (int i = 0; i < source.size(); i++) {
      destination.add(source.elementAt(i));
    }
  }

  /** Appends each element of the collection to the vector, in iteration order. */
  public static void copyInto(Collection source, Vector destination) {
    Iterator iterator = source.iterator();
    while (iterator.hasNext()) {
      destination.addElement(iterator.next());
    }
  }
}
