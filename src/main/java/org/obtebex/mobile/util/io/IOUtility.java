/*
 * Stream and connection helpers: closing quietly, copying one stream into another, and reading a
 * stream fully into bytes. The copy and the read leave closing to the caller, who pairs them with
 * safeClose in a finally block, as HttpClient does.
 */
package org.obtebex.mobile.util.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;

import org.apache.commons.io.IOUtils;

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
    // A null argument is ignored, so this can run in a finally block even when the resource was
    // never opened.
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
    IOUtils.copy(in, out);
    out.flush();
  }

  /**
   * Reads everything left in the stream. The stream is not closed.
   */
  public static byte[] getInputStreamAsByteArray(InputStream in) throws IOException {
    return IOUtils.toByteArray(in);
  }
}
