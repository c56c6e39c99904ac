package org.obtebex.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilitiesTest {

  @Test
  public void calendarHelpers() {
    Calendar wednesday = Calendar.getInstance();
    wednesday.set(2011, Calendar.MARCH, 16, 14, 25, 33);

    Calendar start = DateUtilities.getStartofWeek(wednesday, Calendar.SUNDAY);
    assertEquals(13, start.get(Calendar.DAY_OF_MONTH));
    assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
    assertEquals(0, start.get(Calendar.MILLISECOND));
    Calendar end = DateUtilities.getEndOfWeek(wednesday, Calendar.SUNDAY);
    assertEquals(19, end.get(Calendar.DAY_OF_MONTH));
    assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
    assertEquals(999, end.get(Calendar.MILLISECOND));
    assertEquals(16, wednesday.get(Calendar.DAY_OF_MONTH));
    assertEquals(0, DateUtilities.getStartOfHour(wednesday).get(Calendar.MINUTE));
    assertEquals(59, DateUtilities.getEndOfHour(wednesday).get(Calendar.MINUTE));

    DateUtilities.add(wednesday, 60 * 60 * 1000L);
    assertEquals(15, wednesday.get(Calendar.HOUR_OF_DAY));
    assertEquals("Wednesday", DateUtilities.getDayOfWeekAsString(wednesday.get(Calendar.DAY_OF_WEEK)));
    assertEquals("March", DateUtilities.getMonthAsString(Calendar.MARCH));
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownDayIsRefused() {
    DateUtilities.getDayOfWeekAsString(0);
  }

  @Test
  public void monthNames() {
    assertEquals("December", MonthNames.getMonthNames(false)[11]);
    assertEquals("03", MonthNames.getMonthNames(true)[2]);
    assertEquals("05", MonthNames.getNumberString("May"));
    assertEquals("September", MonthNames.getMonthName("09"));
    assertNull(MonthNames.getMonthName("9"));
  }
}
