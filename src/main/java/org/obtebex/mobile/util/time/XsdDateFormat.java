/*
 * Wraps DateFormat's XML Schema date-time parsing and formatting, turning the parser's checked
 * ParseException into an unchecked IllegalArgumentException so callers need no try block.
 */
package org.obtebex.mobile.util.time;

import java.util.Date;

import org.obtebex.mobile.util.DateFormat;

/**
 * XML Schema date-time conversions that throw no checked exception.
 */
public class XsdDateFormat {

  private XsdDateFormat() {
  }

  /**
   * @throws IllegalArgumentException when the value is not an XML Schema date-time.
   */
  public static Date fromXsdDateTime(String xsdDateTime) {
    try {
      return DateFormat.fromXsdDateTime(xsdDateTime);
    }
    catch (java.text.ParseException e) {
      // The ParseException is kept as the cause, so its details stay in the stack trace.
      throw new IllegalArgumentException("Not an xsd:dateTime: " + xsdDateTime, e);
    }
  }

  public static String toXsdDateTime(Date date) {
    return DateFormat.toXsdDateTime(date);
  }
}
