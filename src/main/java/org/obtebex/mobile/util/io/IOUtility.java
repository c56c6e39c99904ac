package org.obtebex.mobile.util.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;

/**
 * Stream helpers.
 */
public class IOUtility {

  private IOUtility() {
  }

  /**
   * Closes the stream, if any, and ignores a failure to close it.
   */
  public static void safeClose(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      }
      catch (IOException ignored) {
      }
    }
  }

  /**
   * Closes the connection, if any, and ignores a failure to close it.
   */
  public static void safeClose(Connection connection) {
    if (connection != null) {
      try {
        connection.close();
      }
      catch (IOException ignored) {
      }
    }
  }

  /**
   * Copies everything left in <code>in</code> to <code>out</code>. Neither stream is closed.
   */
  public static void pipeStreams(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[4096];
    int read;
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
    out.flush();
  }

  /**
   * Reads everything left in the stream. The stream is not closed.
   */
  public static byte[] getInputStreamAsByteArray(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    pipeStreams(in, out);
    return out.toByteArray();
  }
}
