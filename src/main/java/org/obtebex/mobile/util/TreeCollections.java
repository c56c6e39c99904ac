package org.obtebex.mobile.util;

import java.util.Collections;
import java.util.Vector;

import m.java.util.Comparator;

public class TreeCollections
{
   public static Vector naturalSortVector(Vector vector)
   {
      // Sorted in place by a stable sort, so equal elements are all kept and existing references
      // see the sorted order.
      Collections.sort(vector);
      return vector;
   }

   /**
    * Same as naturalSortVector, but ordered by the given comparator.
    */
   public static Vector sortVector(Vector vector, Comparator comparator)
   {
      Collections.sort(vector, comparator);
      return vector;
   }
}
