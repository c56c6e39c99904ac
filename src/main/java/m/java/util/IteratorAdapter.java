/*
 * Forwards hasNext, next and remove to the wrapped standard iterator. Any exception the wrapped
 * iterator throws reaches the caller unchanged.
 */
package m.java.util;

/**
 * Presents a java.util.Iterator as an m.java.util.Iterator.
 */
class IteratorAdapter implements Iterator {

  private final java.util.Iterator iterator;

  IteratorAdapter(java.util.Iterator iterator) {
    this.iterator = iterator;
  }

  public boolean hasNext() {
    return iterator.hasNext();
  }

  public Object next() {
    return iterator.next();
  }

  public void remove() {
    iterator.remove();
  }
}
