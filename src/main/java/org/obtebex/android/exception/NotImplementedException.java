/*
 * An unchecked UnsupportedOperationException subtype that adds only a serial version id.
 */
package org.obtebex.android.exception;

public class NotImplementedException extends UnsupportedOperationException {

	private static final long serialVersionUID = 1L;
}
