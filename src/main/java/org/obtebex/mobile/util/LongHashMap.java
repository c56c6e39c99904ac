/*
 * Maps primitive long keys to objects by boxing each key into a HashMap; get returns null for an
 * absent key.
 */
package org.obtebex.mobile.util;

import java.util.HashMap;

/**
 * A map keyed by long values.
 */
public class LongHashMap {

  private final HashMap<Long, Object> map = new HashMap<Long, Object>();

  public boolean containsKey(long key) {
    return map.containsKey(key);
  }

  public Object put(long key, Object value) {
    return map.put(key, value);
  }

  public Object get(long key) {
    return map.get(key);
  }
}
