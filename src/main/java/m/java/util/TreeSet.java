package m.java.util;

/**
 * A java.util.TreeSet that is also an m.java.util.Collection.
 */
public class TreeSet extends java.util.TreeSet implements Collection {

  public TreeSet() {
  }

  public TreeSet(Comparator comparator) {
    super(comparator);
  }

  public Iterator iterator() {
    return new IteratorAdapter(super.iterator());
  }
}
