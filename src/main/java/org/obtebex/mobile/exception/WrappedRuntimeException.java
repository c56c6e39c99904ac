/*
 * Carries a checked exception as an unchecked one, keeping it as the cause together with a
 * message.
 */
package org.obtebex.mobile.exception;

/**
 * An unchecked exception that carries a checked cause.
 */
public class WrappedRuntimeException extends RuntimeException {

  public WrappedRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
