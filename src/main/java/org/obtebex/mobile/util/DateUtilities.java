/*
 * Turns Calendar day and month constants into English names and finds the start or end of a
 * minute, hour, day or week. Each Date overload copies its value into a default-zone Calendar and
 * calls the Calendar overload. The start methods build on each other: the minute start clears
 * seconds and milliseconds, the hour start also clears minutes, and the day start also clears the
 * hour. The end methods build up the same way. The week methods walk one day at a time from a day
 * boundary. Only add changes the Calendar passed in.
 */
package org.obtebex.mobile.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtilities
{
   /**
    * Accepts only Calendar.SUNDAY through Calendar.SATURDAY (1 to 7). Any other value throws, so
    * null is never returned.
    */
   public static String getDayOfWeekAsString(int dayOfWeek)
   {
      String result = null;

      if(dayOfWeek == Calendar.SUNDAY)
      {
         result = "Sunday";
      }
      else if(dayOfWeek == Calendar.MONDAY)
      {
         result = "Monday";
      }
      else if(dayOfWeek == Calendar.TUESDAY)
      {
         result = "Tuesday";
      }
      else if(dayOfWeek == Calendar.WEDNESDAY)
      {
         result = "Wednesday";
      }
      else if(dayOfWeek == Calendar.THURSDAY)
      {
         result = "Thursday";
      }
      else if(dayOfWeek == Calendar.FRIDAY)
      {
         result = "Friday";
      }
      else if(dayOfWeek == Calendar.SATURDAY)
      {
         result = "Saturday";
      }
      else
      {
         throw new IllegalArgumentException(dayOfWeek + " does not represent a valid day of the week in the Calendar class.");
      }

      return result;
   }

   /**
    * Months are Calendar's zero-based constants: 0 gives "January", 11 gives "December", and 12
    * throws instead of returning null.
    */
   public static String getMonthAsString(int month)
   {
      String result = null;

      switch(month){
         case Calendar.JANUARY:{
            result = "January";
            break;
         }
         case Calendar.FEBRUARY:{
            result = "February";
            break;
         }
         case Calendar.MARCH:{
            result = "March";
            break;
         }
         case Calendar.APRIL:{
            result = "April";
            break;
         }
         case Calendar.MAY:{
            result = "May";
            break;
         }
         case Calendar.JUNE:{
            result = "June";
            break;
         }
         case Calendar.JULY:{
            result = "July";
            break;
         }
         case Calendar.AUGUST:{
            result = "August";
            break;
         }
         case Calendar.SEPTEMBER:{
            result = "September";
            break;
         }
         case Calendar.OCTOBER:{
            result = "October";
            break;
         }
         case Calendar.NOVEMBER:{
            result = "November";
            break;
         }
         case Calendar.DECEMBER:{
            result = "December";
            break;
         }
         default:{
            throw new IllegalArgumentException(month + " does not represent a valid month in the Calendar class.");
         }
      }

      return result;
   }

   public static Date getStartofWeek(Date startingDate, int startOfWeekDay)
   {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(startingDate);
      return getStartofWeek(calendar, startOfWeekDay).getTime();
   }

   /**
    * Steps back from midnight of the given day until DAY_OF_WEEK matches, so a Wednesday with
    * Calendar.SUNDAY goes back three days. A date already on that day returns its own midnight.
    * startOfWeekDay must be 1 to 7, or no day ever matches.
    */
   public static Calendar getStartofWeek(Calendar startingCalendar, int startOfWeekDay)
   {
      Calendar calendar = getStartOfDay(startingCalendar);
      while(calendar.get(Calendar.DAY_OF_WEEK) != startOfWeekDay)
      {
         calendar.add(Calendar.DATE, -1);
      }
      return calendar;
   }

   public static Date getEndOfWeek(Date startingDate, int endOfWeekDay)
   {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(startingDate);
      return getEndOfWeek(calendar, endOfWeekDay).getTime();
   }

   public static Calendar getEndOfWeek(Calendar startingCalendar, int endOfWeekDay)
   {
      // Move forward to the date that has the first day of the week.
      Calendar calendar = getEndOfDay(startingCalendar);
      // Stepping once before the check keeps a start date already on endOfWeekDay from matching
      // itself: a Sunday with Calendar.SUNDAY moves on to the next Sunday.
      calendar.add(Calendar.DATE, 1);
      while(calendar.get(Calendar.DAY_OF_WEEK) != endOfWeekDay)
      {
         calendar.add(Calendar.DATE, 1);
      }
      // Backs off to the day before the matched one, still at 23:59:59.999. A Wednesday with
      // Calendar.SUNDAY ends on Saturday, so endOfWeekDay names the day after the week.
      calendar.add(Calendar.DATE, -1);
      return calendar;
   }

   public static Date getStartOfDay(Date date)
   {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      return getStartOfDay(calendar).getTime();
   }

   /**
    * The hour is cleared last, after getStartOfHour has zeroed minutes, seconds and milliseconds,
    * which gives 00:00:00.000.
    */
   public static Calendar getStartOfDay(Calendar calendar)
   {
      Calendar startOfDay = getStartOfHour(calendar);
      startOfDay.set(Calendar.HOUR_OF_DAY, 0);
      return startOfDay;
   }

   public static Date getEndOfDay(Date date)
   {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      return getEndOfDay(calendar).getTime();
   }

   /**
    * Hour 23 on top of getEndOfHour's 59:59.999 gives 23:59:59.999, the last millisecond of the
    * day.
    */
   public static Calendar getEndOfDay(Calendar calendar)
   {
      Calendar calendarResult = getEndOfHour(calendar);
      calendarResult.set(Calendar.HOUR_OF_DAY, 23);
      return calendarResult;
   }

   public static Date getStartOfHour(Date date)
   {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      return getStartOfHour(calendar).getTime();
   }

   public static Calendar getStartOfHour(Calendar calendar)
   {
      Calendar startOfHour = getStartOfMinute(calendar);
      startOfHour.set(Calendar.MINUTE, 0);
      return startOfHour;
   }

   public static Date getEndOfHour(Date date)
   {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      return getEndOfHour(calendar).getTime();
   }

   /**
    * Copies the instant into a new default-zone Calendar, so the argument is left unchanged and
    * the fields are set in the default time zone, not the argument's.
    */
   public static Calendar getEndOfHour(Calendar calendar)
   {
      Calendar calendarResult = Calendar.getInstance();
      calendarResult.setTime(calendar.getTime());
      calendarResult.set(Calendar.MINUTE, 59);
      calendarResult.set(Calendar.SECOND, 59);
      calendarResult.set(Calendar.MILLISECOND, 999);
      return calendarResult;
   }

   public static Calendar getStartOfMinute(Calendar calendar)
   {
      Calendar calendarResult = Calendar.getInstance();
      calendarResult.setTime(calendar.getTime());
      calendarResult.set(Calendar.SECOND, 0);
      calendarResult.set(Calendar.MILLISECOND, 0);
      return calendarResult;
   }

   /**
    * Shifts the given Calendar in place by time milliseconds on the absolute clock, not by
    * calendar fields. Negative values move it back.
    */
   public static void add(Calendar calendar, long time)
   {
      long newTime = calendar.getTime().getTime() + time;
      calendar.setTime(new Date(newTime));
   }
}
