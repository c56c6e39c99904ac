/*
 * Checks a number with the Luhn checksum after stripping non-digits. The digits are summed with
 * every second one from the right doubled, and the total must be divisible by 10.
 */
package org.obtebex.mobile.util;

import org.obtebex.mobile.util.text.Text;

public abstract class LuhnAlgorithm
{
   public static boolean isValid(String number)
   {
      // Always work off of the number without any dashes/spaces.
      number = Text.stripNonNumericCharacters(number);

      int sum = 0;
      boolean alternate = false;
      for (int i = number.length() - 1; i >= 0; i--)
      {
         int n = Integer.parseInt(number.substring(i, i + 1));
         if (alternate)
         {
            n *= 2;
            if (n > 9)
            {
               // Same as adding the two digits: 7 doubles to 14, which becomes 5.
               n = (n % 10) + 1;
            }
         }
         sum += n;
         alternate = !alternate;
      }

      return (sum % 10 == 0);
   }
}
