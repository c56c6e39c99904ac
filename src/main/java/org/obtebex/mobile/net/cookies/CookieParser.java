package org.obtebex.mobile.net.cookies;

import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

import m.java.util.StringTokenizer;
import m.org.apache.log4j.Logger;

import org.obtebex.mobile.util.text.Text;

/**
 * Provides parser functionality for processing cookie strings into  
 * usable Mobile Cookie model.
 * 
 */

public class CookieParser {
  /**
   * The offsets assume the "EEE, dd-MMM-yyyy hh:mm:ss z" layout: day at 5-6, month at 8-10, year
   * from 12. Hour, minute and second are two digits each.
   */
  private static final int yearStartIndex = 12;
  private static final int hourWidth = 2;
  private static final int minuteWidth = 2;
  private static final int secondWidth = 2;
  private static Logger log = Logger.getLogger(CookieParser.class);
  
  /**
   * Parses a cookie header value into a <code>Cookie</code>.
   * 
   * @param header The cookie header value.
   * @return The parsed <code>Cookie</code>.
   * @throws IOException
   */
  public static Cookie parseCookie(String header) throws IOException{
    if(log.isDebugEnabled()) {
      log.debug("Parsing cookie: " + header);
    }
    
    Cookie cookie = new Cookie();
    // -1 means no expires attribute has been seen yet.
    cookie.setExpiration(-1);

    // Tokens are split on ";" and trimmed, so "a=1; path=/" gives "a=1" and "path=/".
    StringTokenizer stCookies = new StringTokenizer(header, ";");

    while (stCookies.hasMoreTokens()) {
      String nameValuePair = stCookies.nextToken().trim();
      
      if (nameValuePair.indexOf('=') != -1){
        // It's a name value pair

        String paramName = Text.substringBefore(nameValuePair, "=");
        String value = Text.substringAfter(nameValuePair, "=");

        // Only the first expires attribute counts, because after it the expiration is no longer
        // -1.
        if (paramName.equalsIgnoreCase("expires") && cookie.getExpiration() == -1) {
          cookie.setExpiration(fromExpirationDate(value));
        }
        else if (paramName.equalsIgnoreCase("path")) {
          cookie.setPath(value);
        }
        else if (paramName.equalsIgnoreCase("domain")) {
          cookie.setDomain(value);
        }
        else {
          if(log.isDebugEnabled()) {
            log.debug("Parsed cookie value: " + paramName + "=" + value);
          }
          // Names are matched ignoring case. Anything unrecognised, including the cookie's own
          // name, is kept as a name-value pair.
          cookie.getNameValuePairs().put(paramName, value);
        }
      }
      else{
        // It's a param with no value
        if (nameValuePair.equalsIgnoreCase("secure")){
          // Valueless tokens other than secure and httponly are ignored.
          cookie.setSecure(true);
        }
        else if (nameValuePair.equalsIgnoreCase("httponly")){
          cookie.setHttpOnly(true);
        }
      }
    }

    return cookie;
  }
  
  /**
   * Converts a cookie expiration date into milliseconds since the epoch.
   * 
   * @param date The expiration date string.
   * @return The expiration time in milliseconds.
   */
  public static long fromExpirationDate(String date){
    // The date passed in should conform to "EEE, dd-MMM-yyyy hh:mm:ss z";
    // a two digit year gets "20" prepended.

    Hashtable letterKey = new Hashtable();
    letterKey.put("Jan", new Integer(0));
    letterKey.put("Feb", new Integer(1));
    letterKey.put("Mar", new Integer(2));
    letterKey.put("Apr", new Integer(3));
    letterKey.put("May", new Integer(4));
    letterKey.put("Jun", new Integer(5));
    letterKey.put("Jul", new Integer(6));
    letterKey.put("Aug", new Integer(7));
    letterKey.put("Sep", new Integer(8));
    letterKey.put("Oct", new Integer(9));
    letterKey.put("Nov", new Integer(10));
    letterKey.put("Dec", new Integer(11));

    // First character after the year
    int dateIndex = Text.indexOfNonNumber(date, yearStartIndex);

    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    
    // Set the year
    String year = date.substring(yearStartIndex, dateIndex);
    // The year ends at the first non-digit from offset 12. A two-digit year "09" becomes "2009"; a
    // four-digit year is used as is.
    if (year.length() == 2) {
      year = "20" + year;
    }
    cal.set(Calendar.YEAR, Integer.parseInt(year));

    // Set the month
    String monthStr = date.substring(8, 11);
    // The month abbreviation must match case exactly. Any other text gets null from the table and
    // throws NullPointerException here. Calendar months start at 0, so "Jan" is 0.
    cal.set(Calendar.MONTH,((Integer)letterKey.get(monthStr)).intValue());

    // Set the day of month
    cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(5, 7)));
    
    // Set the time
    dateIndex++;
    // With a four-digit year, one separator is skipped after it and the hour is read from 17-18.
    // Each later step skips one ":", giving minute 20-21 and second 23-24.
    int dateIndexEnd = dateIndex + hourWidth;
    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date.substring(dateIndex, dateIndexEnd)));
    dateIndex = dateIndexEnd+1;
    dateIndexEnd = dateIndex + minuteWidth;
    cal.set(Calendar.MINUTE, Integer.parseInt(date.substring(dateIndex, dateIndexEnd)));
    dateIndex = dateIndexEnd+1;
    dateIndexEnd = dateIndex + secondWidth;
    cal.set(Calendar.SECOND, Integer.parseInt(date.substring(dateIndex, dateIndexEnd)));
    // Cleared so the milliseconds left over from the current time in Calendar.getInstance don't
    // leak into the result.
    cal.set(Calendar.MILLISECOND,0);

    return cal.getTime().getTime();
  }
}
