/*
 * Maps between two-digit month numbers ("01" to "12") and English month names through one table,
 * where column 0 holds the number and column 1 the name. Lookups scan the table and return null
 * when nothing matches.
 */
package org.obtebex.mobile.util;

import org.obtebex.mobile.util.text.Text;

public class MonthNames
{
   private static final int NUMBER_INDEX = 0;
   private static final int NAME_INDEX = 1;

   /**
    * Builds a new array on each call, so a caller changing a result cannot affect later lookups.
    */
   private static String[][] getMonthTable() {
      return new String[][]
                        {
         {"01","January"},
         {"02","February"},
         {"03","March"},
         {"04","April"},
         {"05","May"},
         {"06","June"},
         {"07","July"},
         {"08","August"},
         {"09","September"},
         {"10","October"},
         {"11","November"},
         {"12","December"}
                        };
   }

   public static String[] getMonthNames(boolean returnAsNumber)
   {
      String[][] months = getMonthTable();
      String[] returnString = new String[months.length];

      for (int i = 0; i < returnString.length; i++){
         returnString[i] = (returnAsNumber) ? months[i][NUMBER_INDEX] : months[i][NAME_INDEX];
      }

      return returnString;
   }

   /**
    * Finds the row whose name matches: getNumberString("March") returns "03".
    */
   public static String getNumberString(String month)
   {
      String returnString = null;
      String[][] months = getMonthTable();

      for (int i = 0; i < months.length; i++)
      {
         if (Text.equals(month, months[i][NAME_INDEX])){
            returnString = months[i][NUMBER_INDEX];
            break;
         }
      }

      return returnString;
   }

   /**
    * Finds the row whose number matches: getMonthName("03") returns "March".
    */
   public static String getMonthName(String number)
   {
      String returnString = null;
      String[][] months = getMonthTable();

      for (int i = 0; i < months.length; i++)
      {
         if (Text.equals(number, months[i][NUMBER_INDEX])){
            returnString = months[i][NAME_INDEX];
            break;
         }
      }

      return returnString;
   }
}
