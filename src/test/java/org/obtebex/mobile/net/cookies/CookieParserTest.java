package org.obtebex.mobile.net.cookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class CookieParserTest {

  private static long local(int year, int month, int day, int hour, int minute, int second) {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, month, day, hour, minute, second);
    return calendar.getTimeInMillis();
  }

  @Test
  public void parsesSetCookieHeader() throws Exception {
    Cookie cookie = CookieParser.parseCookie("SID=31d4d96e; Path=/docs; Domain=news.example; "
        + "Expires=Wed, 09-Jun-2021 10:18:14 GMT; expires=Thu, 01-Jan-2099 00:00:00 GMT; Secure; HttpOnly; theme=dark");

    assertEquals("31d4d96e", cookie.getNameValuePairs().get("SID"));
    assertEquals("dark", cookie.getNameValuePairs().get("theme"));
    assertEquals("/docs", cookie.getPath());
    assertEquals("news.example", cookie.getDomain());
    assertEquals(local(2021, Calendar.JUNE, 9, 10, 18, 14), cookie.getExpiration());
    assertTrue(cookie.isSecure());
    assertTrue(cookie.isHttpOnly());
  }

  @Test
  public void expiryRules() throws Exception {
    assertEquals(local(2009, Calendar.DECEMBER, 31, 23, 59, 58), CookieParser.fromExpirationDate("Thu, 31-Dec-09 23:59:58 GMT"));
    Cookie session = CookieParser.parseCookie("a=1");
    assertEquals(-1, session.getExpiration());
    assertFalse(session.isSecure());
  }
}
