/*
 * Checks CookieParser on Set-Cookie header text. The name-value pairs, path, domain and the secure
 * and HttpOnly flags are checked. The Expires date must be read as GMT whatever the default time
 * zone, and expected times come from DateFormatTest.utc.
 */
package org.obtebex.mobile.net.cookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.obtebex.mobile.util.DateFormatTest.utc;

import java.util.TimeZone;

import org.junit.Test;

public class CookieParserTest {

  @Test
  public void parsesSetCookieHeader() throws Exception {
    Cookie cookie = CookieParser.parseCookie("SID=31d4d96e; Path=/docs; Domain=news.example; "
        + "Expires=Wed, 09-Jun-2021 10:18:14 GMT; expires=Thu, 01-Jan-2099 00:00:00 GMT; Secure; HttpOnly; theme=dark");

    assertEquals("31d4d96e", cookie.getNameValuePairs().get("SID"));
    // Attributes the parser does not recognise, such as theme after HttpOnly, land among the
    // name-value pairs.
    assertEquals("dark", cookie.getNameValuePairs().get("theme"));
    assertEquals("/docs", cookie.getPath());
    assertEquals("news.example", cookie.getDomain());
    // Of the two Expires attributes, the first one wins: 2021, not 2099.
    assertEquals(utc(2021, 6, 9, 10, 18, 14), cookie.getExpiration());
    assertTrue(cookie.isSecure());
    assertTrue(cookie.isHttpOnly());
  }

  @Test
  public void expiryRules() throws Exception {
    // A two-digit year 09 is read as 2009.
    assertEquals(utc(2009, 12, 31, 23, 59, 58), CookieParser.fromExpirationDate("Thu, 31-Dec-09 23:59:58 GMT"));
    Cookie session = CookieParser.parseCookie("a=1");
    // A cookie without Expires reports -1 as its expiration and is not secure.
    assertEquals(-1, session.getExpiration());
    assertFalse(session.isSecure());
  }

  @Test
  public void expiresIsReadInGmtInAnyZone() {
    TimeZone zone = TimeZone.getDefault();
    // Tokyo is hours ahead of GMT, so reading the date in local time would be hours off; finally
    // restores the old default so other tests keep their zone.
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    try {
      assertEquals(utc(2026, 3, 13, 7, 8, 9), CookieParser.fromExpirationDate("Fri, 13-Mar-2026 07:08:09 GMT"));
    }
    finally {
      TimeZone.setDefault(zone);
    }
  }
}
