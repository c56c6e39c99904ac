/*
 * Checks DateFormat's XSD date-time parsing and formatting, its fixed display formats, and
 * XMLDateFormat's handling of partial XML Schema values. Two helpers build expected instants:
 * local reads a wall clock in the default time zone, and utc reads one in GMT, both with months 1
 * to 12. Times carrying Z or an offset must land on the same instant whatever the default zone,
 * while times without a zone are read as local.
 */
package org.obtebex.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class DateFormatTest {

  /**
   * The month is 1-based here and shifted to Calendar's 0-based month; clear leaves seconds and
   * milliseconds at 0.
   */
  static long local(int year, int month, int day, int hour, int minute) {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, month - 1, day, hour, minute);
    return calendar.getTimeInMillis();
  }

  /** The time of a GMT wall clock reading (month 1 to 12); the cookie tests use it too. */
  public static long utc(int year, int month, int day, int hour, int minute, int second) {
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    // clear drops the fields of the current time, so milliseconds are 0 and only the given fields
    // count.
    calendar.clear();
    calendar.set(year, month - 1, day, hour, minute, second);
    return calendar.getTimeInMillis();
  }

  @Test
  public void xsdDateTimesWithZones() throws Exception {
    assertEquals(utc(2010, 6, 15, 10, 0, 0), DateFormat.fromXsdDateTime("2010-06-15T10:00:00Z").getTime());
    // +05:30 means local 10:00 is 04:30 in UTC, because the offset is subtracted.
    assertEquals(utc(2010, 6, 15, 4, 30, 0), DateFormat.fromXsdDateTime("2010-06-15T10:00:00+05:30").getTime());
    // -05:00 moves 10:00 forward to 15:00 UTC, and the .250 fraction adds 250 ms.
    assertEquals(utc(2010, 6, 15, 15, 0, 0) + 250, DateFormat.fromXsdDateTime("2010-06-15T10:00:00.250-05:00").getTime());
    // No zone: local time.
    Date date = new Date(local(2010, 1, 15, 10, 0));
    assertEquals(date, DateFormat.fromXsdDateTime("2010-01-15T10:00:00.000"));
    // toXsdDateTime writes local time with milliseconds and no zone, matching the string just
    // parsed.
    assertEquals("2010-01-15T10:00:00.000", DateFormat.toXsdDateTime(date));
    String withZone = DateFormat.toXsdDateTimeWithTimeZone(date);
    // The offset depends on the default zone, so only its shape, a sign and hh:mm, is checked, and
    // parsing it back must give the same instant.
    assertTrue(withZone, withZone.matches("2010-01-15T10:00:00\\.000[+-]\\d\\d:\\d\\d"));
    assertEquals(date, DateFormat.fromXsdDateTime(withZone));
  }

  @Test
  public void xsdDateTimeWithoutFractionOrZoneIsLocalTime() throws Exception {
    // Seconds still count without a fraction: 11 s adds 11000 ms to 09:10 local time.
    assertEquals(local(2013, 7, 8, 9, 10) + 11000, DateFormat.fromXsdDateTime("2013-07-08T09:10:11").getTime());
  }

  @Test
  public void zeroOffsetIsGmtInAnyZone() throws Exception {
    TimeZone zone = TimeZone.getDefault();
    // New York is not at GMT, so reading +00:00 as local time would miss the expected instant.
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    try {
      assertEquals(utc(2013, 7, 8, 9, 10, 11), DateFormat.fromXsdDateTime("2013-07-08T09:10:11+00:00").getTime());
    }
    finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void badXsdDateTimesAreRefused() throws Exception {
    try {
      // An offset without its colon is refused with IllegalArgumentException, while text in
      // another layout fails with ParseException.
      DateFormat.fromXsdDateTime("2010-06-15T10:00:00+0530");
      fail();
    }
    catch (IllegalArgumentException expected) {
    }
    try {
      DateFormat.fromXsdDateTime("15/06/2010 10:00:00.000");
      fail();
    }
    catch (java.text.ParseException expected) {
    }
  }

  @Test
  public void displayFormatsRoundTrip() throws Exception {
    Date date = new Date(local(2011, 3, 4, 13, 5));
    // 13:05 is 1:05 PM: the human and time formats drop leading zeros and use a 12-hour clock,
    // while the others zero-pad and use 24 hours.
    assertEquals("20110304-130500", DateFormat.toSortableFileDateTimeFormat(date));
    assertEquals("03/04/2011 13:05:00", DateFormat.toSimpleDateTimeFormat(date));
    assertEquals("3/4/2011 1:05PM", DateFormat.toHumanDateTimeFormat(date));
    assertEquals("3/4 1:05 PM", DateFormat.toHumanShortFormat(date));
    assertEquals("1:05PM", DateFormat.toTimeFormat(date));
    assertEquals("03/04/2011", DateFormat.toDateOnlyFormat(date));
    assertEquals("03/04", DateFormat.toMonthDayFormat(date));
    assertEquals("1305", DateFormat.toMilitaryTimeFormat(date));
    // Three of the formats are also parsed back, each to the same instant as date.
    assertEquals(date, DateFormat.fromSortableFileDateTimeFormat("20110304-130500"));
    assertEquals(date, DateFormat.fromSimpleDateTimeFormat("03/04/2011 13:05:00"));
    assertEquals(date, DateFormat.fromHumanDateTimeFormat("3/4/2011 1:05PM"));
  }

  @Test
  public void xmlSchemaVariants() {
    XMLDateFormat format = new XMLDateFormat();
    Calendar calendar = Calendar.getInstance();

    // A date with an offset but no time still yields its year and month.
    calendar.setTime(format.parseXmlDateTime("2004-05-31+02:00"));
    assertEquals(2004, calendar.get(Calendar.YEAR));
    assertEquals(Calendar.MAY, calendar.get(Calendar.MONTH));
    // --MM-DD, ---DD and --MM-- give a month and day, a day alone, or a month alone, none with a
    // year.
    calendar.setTime(format.parseXmlDateTime("--12-25"));
    assertEquals(Calendar.DECEMBER, calendar.get(Calendar.MONTH));
    assertEquals(25, calendar.get(Calendar.DAY_OF_MONTH));
    calendar.setTime(format.parseXmlDateTime("---07"));
    assertEquals(7, calendar.get(Calendar.DAY_OF_MONTH));
    calendar.setTime(format.parseXmlDateTime("--03--"));
    assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
    calendar.setTime(format.parseXmlDateTime("1999-11"));
    assertEquals(Calendar.NOVEMBER, calendar.get(Calendar.MONTH));
    calendar.setTime(format.parseXmlDateTime("13:20:05Z"));
    // The zone is switched to GMT before reading, because 13:20:05Z is a UTC time and the default
    // zone could shift the hour.
    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
    assertEquals(13, calendar.get(Calendar.HOUR_OF_DAY));
    assertEquals(5, calendar.get(Calendar.SECOND));
    // getTimeZone takes an offset in minutes, so 330 must give the same raw offset as GMT+05:30.
    assertEquals(TimeZone.getTimeZone("GMT+05:30").getRawOffset(), format.getTimeZone(330).getRawOffset());
    try {
      // parseXmlDateTime refuses a fractional second, although fromXsdDateTime above accepts one.
      format.parseXmlDateTime("2004-05-31T13:20:00.5Z");
      fail();
    }
    catch (IllegalArgumentException expected) {
    }
  }
}
