/*
 * Holds an immutable pair of recipient number and message text for one text message to be sent.
 */
package org.obtebex.mobile.messaging;

/**
 * A text message and the number it goes to.
 */
public class SMSEntry {

  private final String recipient;
  private final String message;

  public SMSEntry(String recipient, String message) {
    this.recipient = recipient;
    this.message = message;
  }

  public String getRecipient() {
    return recipient;
  }

  public String getMessage() {
    return message;
  }
}
