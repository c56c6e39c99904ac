/*
 * Passes the stream and the buffer size in bytes straight to java.io.BufferedInputStream, adding
 * no behaviour.
 */
package m.java.io;

import java.io.InputStream;

/**
 * The library's own buffered input stream.
 */
public class BufferedInputStream extends java.io.BufferedInputStream {

  public BufferedInputStream(InputStream in, int size) {
    super(in, size);
  }
}
