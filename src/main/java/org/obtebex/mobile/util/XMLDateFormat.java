package org.obtebex.mobile.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Parses XML Schema date and time values.
 */
public class XMLDateFormat
{
   /**
    * <p>
    * Parses an XML Schema dateTime, time, date, year-month, year, month-day, day or month value,
    * each with an optional timezone.
    * </p>
    * 
    * @exception IllegalArgumentException
    *               If the date string does not match any supported format
    */

   protected Date parseXmlDateTime(final String xml) throws IllegalArgumentException
   {
      // Fields absent from the chosen pattern keep this calendar's current values. A date-only
      // value keeps the current time of day, and a time-only value keeps today's date; a month
      // without a day keeps today's day of month, or the month's last day if it is shorter.
      final Calendar calendar = Calendar.getInstance();
      String pattern;
      int xmlLength = xml.length();

      // Any 'T' selects the full dateTime pattern, e.g. "2004-05-31T13:20:00Z".
      if (xml.indexOf('T') != -1)
      {
         // full dateTime
         pattern = "%Y-%M-%DT%h:%m:%s%z";
      }
      else if (xmlLength >= 3 && xml.charAt(2) == ':')
      {
         // time only
         pattern = "%h:%m:%s%z";
      }
      else if (xml.startsWith("--"))
      {
         // Three leading dashes mean a day value such as "---15".
         if (xmlLength >= 3 && xml.charAt(2) == '-')
         {
            // day
            pattern = "---%D%z";
         }
         else if (xmlLength == 4 || xmlLength >= 6
               && (xml.charAt(4) == '+' || xml.charAt(4) == '-' && (xml.charAt(5) == '-' || xmlLength == 10)))
         {
            // month
            PatternParser subParser = new PatternParser("--%M--%z", xml, calendar);

            // The trial parse writes into the shared calendar. This is harmless because the final
            // parse below sets the same fields again. "--05--" succeeds, while "--05" and
            // "--05+02:00" fail and fall back to "--%M%z".
            try
            {
               // try partial set for month
               pattern = "--%M--%z";
               subParser.parse();
            }
            catch (IllegalArgumentException e)
            {
               // nor month
               pattern = "--%M%z";
            }
         }
         else
         {
            // Month-day, e.g. "--05-31".
            pattern = "--%M-%D%z";
         }
      }
      else
      {
         // either date or month-year or year
         if (xml.indexOf(':') != -1)
         {
            // leave a trailing timezone offset out of the dash count
            xmlLength -= 6;
         }

         int dashCount = 0;
         // Starting at index 1 leaves a negative year's sign out of the count. "-0044" gives 0
         // dashes and "2004-05" gives 1. "2004-05-31-05:00" gives 2 once the offset's six
         // characters are dropped.
         for (int i = 1; i < xmlLength; ++i)
         {
            if (xml.charAt(i) == '-')
            {
               ++dashCount;
            }
         }

         pattern = (dashCount == 0 ? "%Y%z" : (dashCount == 1 ? "%Y-%M%z" : "%Y-%M-%D%z"));
      }
      final PatternParser parser = new PatternParser(pattern, xml, calendar);

      // Throws IllegalArgumentException unless the whole value matches the chosen pattern.
      parser.parse();
      return calendar.getTime();
   }

   private static boolean isDigit(final char c)
   {
      return '0' <= c && c <= '9';
   }

   /**
    * The offset is in minutes east of GMT. Zero, produced by "+00:00" or "-00:00", returns GMT,
    * as a literal 'Z' does without coming here. Hours are not padded: 330 gives
    * "GMT+530", -65 gives "GMT-105" and 120 gives "GMT+2".
    */
   public TimeZone getTimeZone(int timeZoneOffset)
   {
      if (timeZoneOffset == 0)
      {
         return TimeZone.getTimeZone("GMT");
      }

      int code = '+';

      if (timeZoneOffset < 0)
      {
         code = '-';
         timeZoneOffset = -timeZoneOffset;
      }

      int hrs = timeZoneOffset / 60;

      timeZoneOffset -= hrs * 60;

      final StringBuffer buffer = new StringBuffer(8);

      buffer.append("GMT");
      buffer.append((char) code);
      buffer.append(hrs);

      if (timeZoneOffset != 0)
      {
         if (timeZoneOffset < 10)
         {
            buffer.append('0');
         }
         buffer.append(timeZoneOffset);
      }
      return TimeZone.getTimeZone(buffer.toString());
   }

   /**
    * Parses a value against a simple %-pattern and stores the fields in a calendar.
    */
   private final class PatternParser
   {

      /**
       * The parse pattern used to parse the xml date
       */
      private final String pattern;

      private final int patternLength;

      /**
       * The xml datetime value
       */
      private final String value;

      /**
       * Both positions start at 0 and are never reset, so each parser instance parses once.
       */
      private final int valueLength;

      /**
       * Current position on a pattern
       */
      private int patternPos;

      /**
       * Current position on a value
       */
      private int valuePos;

      private Calendar calendar;

      /**
       * Creates xml date parser from pattern and value
       */
      private PatternParser(final String pattern, final String value, final Calendar calendar)
      {
         this.pattern = pattern;
         this.value = value;
         this.patternLength = pattern.length();
         this.valueLength = value.length();
         this.calendar = calendar;
      }

      /**
       * Literal pattern characters must match the value exactly, and each %-field consumes digits.
       * %z is optional: if the next character is not 'Z', '+' or '-', it consumes nothing.
       */
      public void parse() throws IllegalArgumentException
      {
         int number;

         while (this.patternPos < this.patternLength)
         {
            final char c = this.pattern.charAt(this.patternPos++);

            if (c != '%')
            {
               this.expectChar(c);
            }
            else
            {
               switch (this.pattern.charAt(this.patternPos++))
               {

                  case 'Y':
                     this.parseYear(this.calendar);
                     continue;

                  case 'M':
                     number = this.parseDigits(2, 2);
                     this.reportField("Month:", number);
                     // Calendar months are zero-based, so "05" is stored as 4. Moved by add, so
                     // a day kept from today past the month's end becomes its last day.
                     this.calendar.add(Calendar.MONTH, number - 1 - this.calendar.get(Calendar.MONTH));
                     continue;

                  case 'D':
                     number = this.parseDigits(2, 2);
                     this.reportField("Day of month:", number);
                     this.calendar.set(Calendar.DAY_OF_MONTH, number);
                     continue;

                  case 'h':
                     number = this.parseDigits(2, 2);
                     this.reportField("Hour of day:", number);
                     this.calendar.set(Calendar.HOUR_OF_DAY, number);
                     continue;

                  case 'm':
                     number = this.parseDigits(2, 2);
                     this.reportField("Minute:", number);
                     this.calendar.set(Calendar.MINUTE, number);
                     continue;

                  case 's':
                     number = this.parseDigits(2, 2);
                     this.reportField("Seconds:", number);
                     this.calendar.set(Calendar.SECOND, number);

                     // A fraction needs exactly three digits. ".5" throws, and ".1234" reads 123
                     // and leaves "4", which the final length check rejects.
                     if (this.peekChar() == '.')
                     {
                        ++this.valuePos;
                        number = this.parseDigits(3, 3);
                        this.reportField("Millisecond:", number);
                        this.calendar.set(Calendar.MILLISECOND, number);
                     }
                     else
                     {
                        // Clears the milliseconds the calendar took from the current time.
                        this.calendar.set(Calendar.MILLISECOND, 0);
                     }
                     continue;
                  case 'z':
                     int sign = this.peekChar();

                     if (sign == 'Z')
                     {
                        ++this.valuePos;
                        this.reportField("Timezone:", 0);
                        this.calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
                     }
                     else if (sign == '+' || sign == '-')
                     {
                        ++this.valuePos;
                        number = this.parseDigits(2, 2);
                        this.expectChar(':');
                        // Offset in minutes: "+05:30" gives 330 and "-05:30" gives -330.
                        int timeZoneOffset = number * 60 + this.parseDigits(2, 2);

                        if (sign == '-')
                        {
                           timeZoneOffset = -timeZoneOffset;
                        }
                        this.reportField("Timezone:", timeZoneOffset);
                        this.calendar.setTimeZone(XMLDateFormat.this.getTimeZone(timeZoneOffset));
                     }
                     continue;
                  default:
                     // Reached only for a pattern letter other than Y, M, D, h, m, s or z.
                     throw new m.java.lang.InternalError();
               }
            }
         }
         // Rejects trailing input, including anything an optional %z left unread.
         if (this.valuePos != this.valueLength)
         {
            throw new IllegalArgumentException(this.value);
         }
      }

      /**
       * Has no effect on parsing or on the calendar.
       */
      private void reportField(final String msg, final int number)
      {
         // intentionally does nothing
      }

      /**
       * @return next char without reading it or '\uFFFF' if no characters left
       */
      private char peekChar() throws IllegalArgumentException
      {

         return this.valuePos == this.valueLength ? '\uFFFF' : this.value.charAt(this.valuePos);
      }

      /**
       * Reads next char from the buffer
       * 
       * @exception IllegalArgumentException
       *                   If no characters are left
       */
      private char nextChar() throws IllegalArgumentException
      {

         if (this.valuePos == this.valueLength)
         {
            throw new IllegalArgumentException(this.value);
         }
         return this.value.charAt(this.valuePos++);
      }

      /**
       * Checks if the next char of the value is the expected one
       * 
       * @exception IllegalArgumentException
       *                   If the next char does not match or no characters are left
       */

      private void expectChar(final char expected) throws IllegalArgumentException
      {

         if (this.nextChar() != expected)
         {
            throw new IllegalArgumentException(this.value);
         }
      }

      /**
       * Parses a year of at least four digits with an optional leading '-'
       */
      private void parseYear(final Calendar cal) throws IllegalArgumentException
      {

         // position includes any leading '-', so "-0044" parses as -44. At least four digits are
         // required and more are accepted. A year too large for int makes parseInt throw
         // NumberFormatException, which is itself an IllegalArgumentException.
         int position = this.valuePos;
         int offset = 0;
         int year;

         if (this.peekChar() == '-')
         {
            ++offset;
            ++this.valuePos;
         }

         while (XMLDateFormat.isDigit(this.peekChar()))
         {
            ++this.valuePos;
         }
         // check whether four digits
         if (this.valuePos - position - offset < 4)
         {
            throw new IllegalArgumentException(this.value);
         }
         year = Integer.parseInt(this.value.substring(position, this.valuePos));
         cal.set(Calendar.YEAR, year);
      }

      /**
       * Parses a number of positive digits from nMin and nMax in the sequence If there are less
       * consequent digits then exception is thrown If there are greater than nMax only nMax
       * characters are considered and rest is left to process from the next data position (for
       * example microseconds in xsd:dateTime)
       * 
       * @returns parsed numeric value
       * @param nMin,
       *               if less digits then exception is thrown
       * @param nMax,
       *               if more then nMax digits then assume start of next field
       */

      private int parseDigits(final int nMin, final int nMax) throws IllegalArgumentException
      {

         final int start;

         // Stops after nMax digits or at the first non-digit. With 2 and 2, "5" throws, and "123"
         // takes "12", leaving "3" for the next step.
         for (start = this.valuePos; XMLDateFormat.isDigit(this.peekChar()) && this.valuePos - start < nMax; ++this.valuePos)
         {
            // do nothing
         }
         // check whether at least nMin digits recognized
         if (this.valuePos - start < nMin)
         {
            throw new IllegalArgumentException(this.value);
         }
         return Integer.parseInt(this.value.substring(start, this.valuePos));
      }
   }
}
