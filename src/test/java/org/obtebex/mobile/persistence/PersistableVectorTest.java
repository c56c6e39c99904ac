/*
 * Checks that PersistableVector appends from an m.java.util ArrayList and from another
 * PersistableVector in order, and that its vectorIterator walks the same elements. A second test
 * writes a PersistableTable holding a vector and a null value through Java object streams. It
 * checks that the copy is equal and still holds a PersistableVector.
 */
package org.obtebex.mobile.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import m.java.util.ArrayList;
import m.java.util.Iterator;

import org.junit.Test;

public class PersistableVectorTest {

  @Test
  public void appendsCollectionsAndVectors() {
    PersistableVector vector = new PersistableVector();
    vector.addElement("a");
    ArrayList list = new ArrayList();
    list.add("b");
    list.add("c");
    vector.addAll(list);
    PersistableVector more = new PersistableVector(2);
    more.addElement("d");
    vector.addAll(more);
    // The vector compares equal to an Arrays.asList list, so equality goes by the elements in
    // order.
    assertEquals(Arrays.asList("a", "b", "c", "d"), vector);

    Iterator iterator = vector.vectorIterator();
    for (Object expected : Arrays.asList("a", "b", "c", "d")) {
      assertEquals(expected, iterator.next());
    }
    // After four next calls the iterator is spent, which shows nothing extra was appended.
    assertFalse(iterator.hasNext());
  }

  @Test
  public void tableOfVectorsSurvivesSerialization() throws Exception {
    PersistableVector vector = new PersistableVector();
    vector.addElement("item");
    PersistableTable table = new PersistableTable();
    table.put("list", vector);
    // A null value is stored too, so the table must write and read back an entry that has no
    // value.
    table.put("none", null);

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(table);
    Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

    assertEquals(table, copy);
    // Equality alone would also hold for another List type with the same elements, so the
    // element's class is checked separately.
    assertTrue(((PersistableTable) copy).get("list") instanceof PersistableVector);
  }
}
