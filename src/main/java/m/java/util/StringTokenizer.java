/*
 * Passes the string and the delimiter characters straight to java.util.StringTokenizer.
 */
package m.java.util;

/**
 * The library's own string tokenizer.
 */
public class StringTokenizer extends java.util.StringTokenizer {

  public StringTokenizer(String str, String delim) {
    super(str, delim);
  }
}
