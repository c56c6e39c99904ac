package org.obtebex.mobile.persistence;

import java.util.Vector;

import m.java.util.Collection;
import m.java.util.Iterator;

import org.obtebex.mobile.rt.persistence.Persistable;
import org.obtebex.mobile.util.iterator.VectorIterator;

/**
 * A simple wrapper which allows consumers to persist a <code>Vector</code>. All
 * objects held by the <code>Vector</code> must be <code>Persistable</code>.
 */
public class PersistableVector extends Vector implements Persistable {

  public PersistableVector() {
    this(0);
  }

  public PersistableVector(int capacity) {
    // Grows by a single slot each time capacity runs out.
    this(capacity, 1);
  }

  public PersistableVector(int capacity, int growAmount) {
    super(capacity, growAmount);

  }
  
  /**
   * Provides an <code>Iterator</code> to traverse the <code>Vector</code>.
   * 
   * @return The <code>Iterator</code> which can be used to traverse the <code>Vector</code>.
   */
  public Iterator vectorIterator() {
    return new VectorIterator(this);
  }

  /**
   * Simple alternative to addAll which appends all elements of the collection.
   *
   * @param collection The elements to append.
   */
  public void addAll(Collection collection) {
    // Get the current size
    int currentSize = super.size();

    // Increase the existing internal size by the size of the new collection.
    super.setSize(currentSize + collection.size());

    // Now loop through the passed collection and add the items to the remaining
    // index.
    Iterator iter = collection.iterator();
    // setSize above pads with nulls, and each iterated element then fills the next padded slot.
    // For example, size 3 plus 2 elements fills indices 3 and 4.
    int index = 0;
    while (iter.hasNext()) {
      super.setElementAt(iter.next(), currentSize + index++);
    }
  }
  
  /**
   * Same fill as addAll(Collection), but traversed with vectorIterator.
   */
  public void addAll(PersistableVector persistableVector) {
    // Get the current size
    int currentSize = super.size();

    // Increase the existing internal size by the size of the new collection.
    super.setSize(currentSize + persistableVector.size());

    // Now loop through the passed collection and add the items to the remaining
    // index.
    Iterator iter = persistableVector.vectorIterator();
    int index = 0;
    while (iter.hasNext()) {
      super.setElementAt(iter.next(), currentSize + index++);
    }
  }
}
