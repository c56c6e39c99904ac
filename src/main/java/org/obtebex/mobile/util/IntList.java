/*
 * Declares a growable list of primitive ints.
 */
package org.obtebex.mobile.util;

/**
 * A list of ints.
 */
public interface IntList {

  int get(int index);

  int size();

  void add(int value);
}
