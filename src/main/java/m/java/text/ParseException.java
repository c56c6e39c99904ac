/*
 * Adds no behaviour to java.text.ParseException; the message and offset go straight to it.
 */
package m.java.text;

/**
 * The library's own parse exception.
 */
public class ParseException extends java.text.ParseException {

  public ParseException(String message, int errorOffset) {
    super(message, errorOffset);
  }
}
