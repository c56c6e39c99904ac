/*
 * Rethrows parse failures as the library's ParseException with the same message and offset. Being
 * a subtype, it is still caught by handlers of the standard type.
 */
package m.java.text;

import java.util.Date;

/**
 * A java.text.SimpleDateFormat whose parse throws the library's ParseException.
 */
public class SimpleDateFormat extends java.text.SimpleDateFormat {

  public SimpleDateFormat(String pattern) {
    super(pattern);
  }

  public Date parse(String source) throws ParseException {
    try {
      return super.parse(source);
    }
    catch (java.text.ParseException e) {
      throw new ParseException(e.getMessage(), e.getErrorOffset());
    }
  }
}
