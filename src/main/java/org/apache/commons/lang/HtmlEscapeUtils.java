package org.apache.commons.lang;

import java.io.IOException;
import java.io.OutputStreamWriter;

import org.obtebex.mobile.util.io.StringOutputStream;

public class HtmlEscapeUtils {

	/**
	 * Escapes characters in the specified String to HTML entity references.
	 * When converting a string to HTML, at a minimum you should consider the
	 * characters with significance to HTML: &lt;, &gt;, &amp; and &quot;.
	 * If the specified string is <code>null</code>, the return value
	 * is <code>null</code>.
	 *
	 * @param text
	 *            the text to escape
	 * @return escaped text
	 */
	public static String escapeHtml(String text) {
		String escaped = null;
		if (text != null) {
			try {
				// Capacity is a sizing hint of 1.5 times the input length (10 chars gives 15); the
				// buffer still grows if the result is longer.
				StringBuffer buffer = new StringBuffer((int) (text.length() * 1.5));
				escapeHtml(buffer, text);
				escaped = buffer.toString();
			} catch (IOException e) {
				// The checked IOException becomes unchecked so callers need no try block; only the
				// exception's text is kept, not the exception itself.
				throw new RuntimeException(e.toString());
			}
		}
		return escaped;
	}

	/**
	 * Escapes HTML entities in the given source String, writing the escaped
	 * HTML to the given StringBuffer.
	 *
	 * @param destination
	 *            the StringBuffer to write to.
	 * @param source
	 *            the String to escape.
	 * @throws IOException
	 *             when reading from the source, or writing to the destination
	 *             fails.
	 */
	public static void escapeHtml(StringBuffer destination, String source) throws IOException {
		// A null destination is rejected, but a null source leaves the destination unchanged.
		if (destination == null) {
			throw new IllegalArgumentException("The StringBuffer must not be null.");
		}
		if (source != null) {
			// Escaped text reaches the destination buffer through this writer and stream wrapper.
			OutputStreamWriter writer = new OutputStreamWriter(new StringOutputStream(destination));
			Entities.HTML40.escape(writer, source);
			writer.flush();
		}
	}

	/**
	 * Unescapes text that has been encoded with HTML entities, such as &amp;
	 * for an ampersand.
	 *
	 * @param text
	 *            the text to unescape
	 * @return unescaped text
	 */
	public static String unescapeHtml(String text) {
		String unescaped = null;
		if (text != null) {
			try {
				// Same 1.5 times sizing hint as escapeHtml.
				StringBuffer buffer = new StringBuffer((int) (text.length() * 1.5));
				unescapeHtml(buffer, text);
				unescaped = buffer.toString();
			} catch (IOException e) {
				throw new RuntimeException(e.toString());
			}
		}
		return unescaped;
	}

	/**
	 * Unescapes HTML entities in the given source String, writing the unescaped
	 * HTML to the given StringBuffer.
	 *
	 * @param destination
	 *            the StringBuffer to write to.
	 * @param source
	 *            the String to unescape.
	 * @throws IOException
	 *             when reading from the source, or writing to the destination
	 *             fails.
	 */
	public static void unescapeHtml(StringBuffer destination, String source) throws IOException {
		if (destination == null) {
			throw new IllegalArgumentException("The StringBuffer must not be null.");
		}

		if (source != null) {
			OutputStreamWriter writer = new OutputStreamWriter(new StringOutputStream(destination));
			Entities.HTML40.unescape(writer, source);
			writer.flush();
		}
	}

}
