/*
 * Reads a zone's offset at an instant, so daylight saving in force then is counted. A zone one
 * hour ahead of UTC gives 3600000.
 */
package m.java.util;

import java.util.TimeZone;

/**
 * Time zone helpers.
 */
public class TimeZoneHelper {

  /**
   * @return The offset from UTC, in milliseconds, of the zone at the given instant.
   */
  public static int getOffset(TimeZone zone, long date) {
    return zone.getOffset(date);
  }
}
