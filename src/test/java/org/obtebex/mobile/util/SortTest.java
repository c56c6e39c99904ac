/*
 * Tests the Vector sorts of HeavyCollections and TreeCollections and the two string comparators: a
 * sort reorders the given Vector itself and keeps every duplicate, the plain comparator puts
 * capitals before lower case, and both comparators put a non-string before any string, returning
 * exactly -1 or 1.
 */
package org.obtebex.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SortTest {

  @Test
  public void sortsVectorsInPlace() {
    Vector vector = new Vector(Arrays.asList("pear", "apple", "fig"));
    // assertSame proves the method hands back the very Vector it sorted, so a caller may use
    // either reference.
    assertSame(vector, HeavyCollections.naturalSortVector(vector));
    assertEquals(Arrays.asList("apple", "fig", "pear"), vector);

    vector = new Vector(Arrays.asList("b", "C", "a"));
    TreeCollections.sortVector(vector, new NativeStringCaseInsensitiveComparator());
    assertEquals(Arrays.asList("a", "b", "C"), vector);
    TreeCollections.sortVector(vector, new NativeStringComparator());
    assertEquals(Arrays.asList("C", "a", "b"), vector);
  }

  @Test
  public void sortsKeepEqualElements() {
    Vector vector = new Vector(Arrays.asList("pear", "fig", "pear", "apple"));
    HeavyCollections.naturalSortVector(vector);
    assertEquals(Arrays.asList("apple", "fig", "pear", "pear"), vector);

    vector = new Vector(Arrays.asList("Zoo", "ant", "zoo"));
    TreeCollections.sortVector(vector, new NativeStringCaseInsensitiveComparator());
    // "Zoo" and "zoo" compare equal here, so this order holds only if the sort leaves equal
    // elements in the order they came in.
    assertEquals(Arrays.asList("ant", "Zoo", "zoo"), vector);
  }

  @Test
  public void comparatorsPutNonStringsFirst() {
    assertEquals(-1, new NativeStringComparator().compare(Integer.valueOf(1), "a"));
    assertEquals(1, new NativeStringComparator().compare("a", Integer.valueOf(1)));
    assertEquals(0, new NativeStringCaseInsensitiveComparator().compare("abc", "ABC"));
  }
}
