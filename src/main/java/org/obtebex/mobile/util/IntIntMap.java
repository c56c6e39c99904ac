/*
 * Declares a map with primitive int keys and int values.
 */
package org.obtebex.mobile.util;

/**
 * A map from int keys to int values.
 */
public interface IntIntMap {

  boolean containsKey(int key);

  int get(int key);

  int put(int key, int value);

  int remove(int key);

  int size();
}
