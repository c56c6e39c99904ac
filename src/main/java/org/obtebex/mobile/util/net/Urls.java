/*
 * Makes a URL string transmissible by percent-encoding its UTF-8 bytes one at a time, keeping
 * ASCII letters, digits and the LEGAL characters as they are.
 */
package org.obtebex.mobile.util.net;

import java.nio.charset.StandardCharsets;

/**
 * URL helpers.
 */
public class Urls {

  /** The characters a URL may hold as they are: unreserved, reserved and '%'. */
  private static final String LEGAL = "-._~:/?#[]@!$&'()*+,;=%";

  private Urls() {
  }

  /**
   * Percent-encodes, as UTF-8, each character of the URL that a URL may not hold, such as a space.
   * Its structure (scheme, separators, query) and any escapes it already holds are kept.
   */
  public static String encode(String url) {
    StringBuilder encoded = new StringBuilder();
    for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
      // Masking gives each byte a value from 0 to 255; every byte of a multi-byte UTF-8 sequence
      // is 0x80 or more and so always fails the next test.
      char c = (char) (b & 0xff);
      if (c < 0x80 && (Character.isLetterOrDigit(c) || LEGAL.indexOf(c) != -1)) {
        encoded.append(c);
      }
      else {
        // The shift sign-extends a negative byte, so the mask keeps only the high nibble; for
        // example a space (0x20) becomes "%20", and é (bytes C3 A9) becomes "%C3%A9".
        encoded.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
            .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
      }
    }
    return encoded.toString();
  }
}
