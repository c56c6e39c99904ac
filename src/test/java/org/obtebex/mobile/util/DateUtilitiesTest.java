/*
 * Checks DateUtilities' week and hour boundaries, its time arithmetic and its English day and
 * month names, plus MonthNames' lookups between names and two-digit numbers. Every test runs with
 * New York as the default zone. It is set before each test and restored after it, so day
 * boundaries and daylight saving follow that zone.
 */
package org.obtebex.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtilitiesTest {

  private TimeZone zone;

  @Before
  public void setZone() {
    zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
  }

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  @Test
  public void calendarHelpers() {
    Calendar wednesday = Calendar.getInstance();
    // set leaves the milliseconds of the current time in place, so the boundary helpers below must
    // zero or fill them.
    wednesday.set(2011, Calendar.MARCH, 23, 14, 25, 33);

    Calendar start = DateUtilities.getStartofWeek(wednesday, Calendar.SUNDAY);
    // With Sunday as first day, the week of Wednesday 23 March 2011 runs from Sunday the 20th at
    // 00:00:00.000 to Saturday the 26th at 23:59:59.999.
    assertEquals(20, start.get(Calendar.DAY_OF_MONTH));
    assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
    assertEquals(0, start.get(Calendar.MILLISECOND));
    Calendar end = DateUtilities.getEndOfWeek(wednesday, Calendar.SUNDAY);
    assertEquals(26, end.get(Calendar.DAY_OF_MONTH));
    assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
    assertEquals(999, end.get(Calendar.MILLISECOND));
    // The input calendar still reads the 23rd, so the boundary helpers leave it unchanged.
    assertEquals(23, wednesday.get(Calendar.DAY_OF_MONTH));
    assertEquals(0, DateUtilities.getStartOfHour(wednesday).get(Calendar.MINUTE));
    assertEquals(59, DateUtilities.getEndOfHour(wednesday).get(Calendar.MINUTE));

    // add moves the given calendar itself by one hour of milliseconds, from 14:25 to 15:25.
    DateUtilities.add(wednesday, 60 * 60 * 1000L);
    assertEquals(15, wednesday.get(Calendar.HOUR_OF_DAY));
    assertEquals("Wednesday", DateUtilities.getDayOfWeekAsString(wednesday.get(Calendar.DAY_OF_WEEK)));
    assertEquals("March", DateUtilities.getMonthAsString(Calendar.MARCH));
  }

  @Test
  public void weeksStepByCalendarDaysAcrossADaylightSavingChange() {
    // In New York, 8 March 2020 is the day clocks go forward. The week of the 11th still starts at
    // midnight on the 8th, and the week of the 5th ends one millisecond before that midnight.
    long sunday = DateFormatTest.local(2020, 3, 8, 0, 0);
    assertEquals(sunday, DateUtilities.getStartofWeek(new Date(DateFormatTest.local(2020, 3, 11, 9, 0)), Calendar.SUNDAY).getTime());
    assertEquals(sunday - 1, DateUtilities.getEndOfWeek(new Date(DateFormatTest.local(2020, 3, 5, 9, 0)), Calendar.SUNDAY).getTime());
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownDayIsRefused() {
    // 0 matches none of Calendar's day constants, which run from 1 to 7.
    DateUtilities.getDayOfWeekAsString(0);
  }

  @Test
  public void monthNames() {
    assertEquals("December", MonthNames.getMonthNames(false)[11]);
    // Numeric names are zero-padded, so March is "03", and getMonthName needs that form: "9" gives
    // null.
    assertEquals("03", MonthNames.getMonthNames(true)[2]);
    assertEquals("05", MonthNames.getNumberString("May"));
    assertEquals("September", MonthNames.getMonthName("09"));
    assertNull(MonthNames.getMonthName("9"));
  }
}
