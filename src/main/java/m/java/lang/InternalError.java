package m.java.lang;

/**
 * Thrown when the library reaches a state it cannot be in.
 */
public class InternalError extends java.lang.InternalError {
}
