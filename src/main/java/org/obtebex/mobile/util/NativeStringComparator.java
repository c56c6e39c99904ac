/*
 * Compares Strings with String.compareTo, and a String sorts after any non-String. A non-String
 * first argument always gives -1, even when both arguments are non-Strings.
 */
package org.obtebex.mobile.util;

import m.java.util.Comparator;

public class NativeStringComparator implements Comparator
{
   protected static final int LESS_THEN = -1;
   protected static final int GREATER_THEN = 1;

   @Override
   public int compare(Object o1, Object o2)
   {
      int result = LESS_THEN;

      if(o1 instanceof String)
      {
         if (o2 instanceof String)
         {
            result = ((String) o1).compareTo((String) o2);
         }
         else
         {
            result = GREATER_THEN;
         }
      }

      return result;
   }
}
