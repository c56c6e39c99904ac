/*
 * Follows the base comparator's rules for non-Strings, but Strings compare by their upper-case
 * forms, so "abc" and "ABC" give 0.
 */
package org.obtebex.mobile.util;

public class NativeStringCaseInsensitiveComparator extends NativeStringComparator
{
   @Override
   public int compare(Object o1, Object o2)
   {
      int result = LESS_THEN;

      if(o1 instanceof String)
      {
         if (o2 instanceof String)
         {
            String s1 = ((String) o1).toUpperCase();
            String s2 = ((String) o2).toUpperCase();
            result = s1.compareTo(s2);
         }
         else
         {
            result = GREATER_THEN;
         }
      }

      return result;
   }
}
