/*
 * Converts an object to and from a PersistableTable: serialize writes its fields, and deserialize
 * reads them back.
 */
package org.obtebex.mobile.persistence;

/**
 * An object that writes itself to, and reads itself from, a <code>PersistableTable</code>.
 */
public interface ObtebexPersistable {

  void deserialize(PersistableTable table);

  PersistableTable serialize();
}
