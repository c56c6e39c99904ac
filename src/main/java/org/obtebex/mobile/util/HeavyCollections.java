package org.obtebex.mobile.util;

import java.util.Vector;

import m.java.util.Comparator;
import m.java.util.TreeSet;

public class HeavyCollections
{
   public static Vector naturalSortVector(Vector vector)
   {
      TreeSet tree = new TreeSet();
      Collections.copyInto(vector, tree);
      // Cleared only after the tree holds every element. The vector is refilled in place, so
      // existing references see the sorted order.
      vector.removeAllElements();
      Collections.copyInto(tree, vector);
      return vector;
   }

   /**
    * Same as naturalSortVector, but ordered by the given comparator.
    */
   public static Vector sortVector(Vector vector, Comparator comparator)
   {
      TreeSet tree = new TreeSet(comparator);
      Collections.copyInto(vector, tree);
      vector.removeAllElements();
      Collections.copyInto(tree, vector);
      return vector;
   }
}
