/*
 * Checks that HTML escaping turns markup characters and é into named entities and back, that
 * unescaping also handles &euro;, and that null passes through as null.
 */
package org.apache.commons.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HtmlEscapeUtilsTest {

  @Test
  public void escapesAndUnescapes() {
    assertEquals("&lt;a href=&quot;x&quot;&gt;Caf&eacute; &amp; bar&lt;/a&gt;", HtmlEscapeUtils.escapeHtml("<a href=\"x\">Café & bar</a>"));
    assertEquals("<b>Café & €</b>", HtmlEscapeUtils.unescapeHtml("&lt;b&gt;Caf&eacute; &amp; &euro;&lt;/b&gt;"));
    assertNull(HtmlEscapeUtils.escapeHtml(null));
  }
}
