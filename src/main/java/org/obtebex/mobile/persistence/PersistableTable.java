/*
 * A Hashtable that can be persisted, whose put removes the key instead of failing on a null value.
 */
package org.obtebex.mobile.persistence;

import java.util.Hashtable;

import org.obtebex.mobile.rt.persistence.Persistable;

/**
 * A <code>Hashtable</code> that may be persisted. All values it holds must be <code>Persistable</code>.
 */
public class PersistableTable extends Hashtable implements Persistable {

  /**
   * Stores the value under the key. A null value removes the key, since a Hashtable holds no nulls.
   */
  public Object put(Object key, Object value) {
    // Either branch returns the previous value, as put does.
    return value == null ? remove(key) : super.put(key, value);
  }
}
