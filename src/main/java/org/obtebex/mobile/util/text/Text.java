/*
 * Static string tests and cuts that treat null like empty where they check for it; the digit and
 * substring helpers expect a non-null string.
 */
package org.obtebex.mobile.util.text;

/**
 * Null-safe string helpers.
 */
public class Text {

  /**
   * Protected, so the class can be subclassed but not built from outside its package or
   * subclasses.
   */
  protected Text() {
  }

  /**
   * @return <code>true</code> when the string is null, empty or only white space.
   */
  public static boolean isNull(String s) {
    // A string of spaces also counts as null, so hasContent("  ") is false.
    return s == null || s.trim().length() == 0;
  }

  public static boolean hasContent(String s) {
    return !isNull(s);
  }

  /**
   * @return <code>true</code> when both are null or both hold the same characters.
   */
  public static boolean equals(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public static boolean contains(String s, String part) {
    // Either argument null gives false rather than an exception.
    return s != null && part != null && s.indexOf(part) != -1;
  }

  /**
   * @return The index of the first character at or after <code>from</code> that is not a digit,
   *         or the length of the string when there is none.
   */
  public static int indexOfNonNumber(String s, int from) {
    int i = from;
    // Example: "ab12x" from 2 stops at 4, the 'x'; from 0 it returns 0 at once; a from past the
    // end is returned unchanged.
    while (i < s.length() && Character.isDigit(s.charAt(i))) {
      i++;
    }
    return i;
  }

  public static String stripNonNumericCharacters(String s) {
    StringBuffer digits = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      // Character.isDigit also accepts non-ASCII digits; "(555) 01-23" gives "5550123".
      if (Character.isDigit(s.charAt(i))) {
        digits.append(s.charAt(i));
      }
    }
    return digits.toString();
  }

  /**
   * @return The part before the first <code>separator</code>, or the whole string when it has none.
   */
  public static String substringBefore(String s, String separator) {
    int index = s.indexOf(separator);
    // An empty separator is found at 0, so the result is "".
    return index == -1 ? s : s.substring(0, index);
  }

  /**
   * @return The part after the first <code>separator</code>, or "" when it has none.
   */
  public static String substringAfter(String s, String separator) {
    int index = s.indexOf(separator);
    // An empty separator is found at 0, so the whole string is returned.
    return index == -1 ? "" : s.substring(index + separator.length());
  }
}
