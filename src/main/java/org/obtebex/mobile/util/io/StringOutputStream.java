/*
 * Collects written bytes in a pending buffer and turns them into text only on flush or close.
 * Decoding whole batches instead of single bytes keeps multi-byte characters intact, as long as no
 * flush falls inside one.
 */
package org.obtebex.mobile.util.io;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * An output stream that appends what is written to a <code>StringBuffer</code>, decoding the bytes
 * with the platform's default charset.
 */
public class StringOutputStream extends OutputStream {

  private final StringBuffer buffer;
  private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

  public StringOutputStream(StringBuffer buffer) {
    this.buffer = buffer;
  }

  public void write(int b) {
    pending.write(b);
  }

  public void write(byte[] b, int off, int len) {
    pending.write(b, off, len);
  }

  /**
   * Appends the bytes written so far to the buffer.
   */
  public void flush() {
    buffer.append(new String(pending.toByteArray(), Charset.defaultCharset()));
    // Resetting keeps a later flush from appending the same bytes twice.
    pending.reset();
  }

  public void close() {
    flush();
  }
}
