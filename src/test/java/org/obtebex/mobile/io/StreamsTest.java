/*
 * Tests the stream wrappers in this package against in-memory sources. BoundedInputStream and
 * FixedLengthInputStream stop after a byte limit, and StopAfterShortReadInputStream treats a short
 * bulk read as the end. AggregateFileInputStream reads several files as one stream. ClosingStream
 * records close calls, so the tests can tell whether a wrapper closes its source, and text is
 * drained through IOUtility.getInputStreamAsByteArray and decoded as UTF-8.
 */
package org.obtebex.mobile.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.obtebex.mobile.util.io.IOUtility;

public class StreamsTest {

  /**
   * close releases nothing and only sets closed, so the source stays readable afterwards; the
   * first test relies on this to read the rest of it.
   */
  private static class ClosingStream extends ByteArrayInputStream {
    boolean closed;

    ClosingStream(String text) {
      super(text.getBytes(StandardCharsets.UTF_8));
    }

    public void close() {
      closed = true;
    }
  }

  private static String text(InputStream in) throws IOException {
    return new String(IOUtility.getInputStreamAsByteArray(in), StandardCharsets.UTF_8);
  }

  @Test
  public void boundedReadsStopAtTheLimit() throws IOException {
    ClosingStream source = new ClosingStream("0123456789");
    // Limit 4 over ten bytes: one single read plus "123" use up the limit, after which read
    // returns -1. With the third argument true, closing bounded leaves source open, as the
    // assertions below show, so "456789" is still there.
    BoundedInputStream bounded = new BoundedInputStream(source, 4, true);
    assertEquals('0', bounded.read());
    assertEquals("123", text(bounded));
    assertEquals(-1, bounded.read());
    bounded.close();
    assertFalse(source.closed);
    assertEquals("456789", text(source));

    source = new ClosingStream("abc");
    // Without that argument, closing the wrapper closes the source; a limit of 10 over three bytes
    // simply ends where the source ends.
    bounded = new BoundedInputStream(source, 10);
    assertEquals("abc", text(bounded));
    bounded.close();
    assertTrue(source.closed);
  }

  @Test
  public void fixedLengthReadsStopAtTheLimit() throws IOException {
    ClosingStream source = new ClosingStream("0123456789");
    FixedLengthInputStream fixed = new FixedLengthInputStream(source, 6);
    // available reports the 6 bytes left within the limit, not the ten still in the source.
    assertEquals(6, fixed.available());
    assertEquals("012345", text(fixed));
    fixed.close();
    assertFalse(source.closed);
    try {
      fixed.skip(1);
      throw new AssertionError("skip is not supported");
    }
    catch (IOException expected) {
    }
  }

  @Test
  public void shortReadEndsTheStream() throws IOException {
    // trickle returns at most 2 bytes per bulk read, so a request for 4 comes back short.
    InputStream trickle = new ByteArrayInputStream("abcdef".getBytes(StandardCharsets.UTF_8)) {
      public int read(byte[] b, int off, int len) {
        return super.read(b, off, Math.min(len, 2));
      }
    };
    StopAfterShortReadInputStream in = new StopAfterShortReadInputStream(trickle);
    byte[] buffer = new byte[4];
    assertEquals(2, in.read(buffer, 0, 4));
    // After the short read of 2, every later read reports the end, even though "cdef" remain in
    // trickle.
    assertEquals(-1, in.read(buffer, 0, 2));
    assertEquals(-1, in.read());

    in = new StopAfterShortReadInputStream(new ByteArrayInputStream(new byte[] {0, 7}));
    assertEquals(0, in.read());
    assertEquals(7, in.read());
  }

  /** An aggregate over files named by their index, each holding the given text. */
  private static AggregateFileInputStream aggregate(final String... files) {
    // Each file's path is its index as text, which both overrides parse back to pick that file's
    // length and content.
    String[] paths = new String[files.length];
    for (int i = 0; i < files.length; i++) {
      paths[i] = String.valueOf(i);
    }
    return new AggregateFileInputStream(paths) {
      protected long getFileSize(String path) {
        return files[Integer.parseInt(path)].length();
      }

      protected InputStream openInputStream(String path) {
        return new ByteArrayInputStream(files[Integer.parseInt(path)].getBytes(StandardCharsets.UTF_8));
      }
    };
  }

  @Test
  public void aggregateChainsAndSkipsFiles() throws IOException {
    AggregateFileInputStream in = aggregate("0123456789", "", "abcde", "VWXYZ");
    assertEquals('0', in.read());
    // After '0', skip(11) covers the nine remaining bytes of file 0, passes the empty file 1 and
    // takes 'a' and 'b' from file 2, so the next read is 'c'.
    assertEquals(11, in.skip(11));
    assertEquals('c', in.read());
    // skip(3) takes 'd', 'e' and 'V', crossing into file 3, so the bulk read returns the four
    // bytes "WXYZ".
    assertEquals(3, in.skip(3));
    byte[] rest = new byte[5];
    assertEquals(4, in.read(rest, 0, 4));
    assertArrayEquals("WXYZ".getBytes(StandardCharsets.UTF_8), java.util.Arrays.copyOf(rest, 4));
    assertEquals(-1, in.read());
    in.close();
  }

  @Test
  public void aggregateSkipPastTheEndStopsAtTheEnd() throws IOException {
    AggregateFileInputStream in = aggregate("abc", "def", "ghij");
    assertEquals(7, in.read(new byte[7], 0, 7));
    // After 7 of the 10 bytes, skip(10) can move only 3 and returns that count.
    assertEquals(3, in.skip(10));
    assertEquals(-1, in.read());

    in = aggregate("abc", "def", "ghij");
    // From the start, skip(25) stops at the total length of 10.
    assertEquals(10, in.skip(25));
    assertEquals(-1, in.read());
  }
}
