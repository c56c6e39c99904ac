/*
 * Performs an HTTP GET with HttpURLConnection and returns the whole body as bytes in a Response.
 * The body is read in full before the stream is closed and the connection disconnected, so the
 * Response does not depend on the connection.
 */
package org.obtebex.mobile.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.obtebex.mobile.util.io.IOUtility;

/**
 * Sends HTTP requests.
 */
public class HttpClient {

  private HttpClient() {
  }

  /**
   * Sends the GET and reads the whole answer.
   *
   * @throws IOException when the server cannot be reached or answers with an error status.
   */
  public static Response send(HttpGetRequest request) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
    try {
      // getInputStream throws for an error status, so only the body of a successful answer reaches
      // the Response.
      InputStream in = connection.getInputStream();
      try {
        return new Response(IOUtility.getInputStreamAsByteArray(in));
      }
      finally {
        IOUtility.safeClose(in);
      }
    }
    finally {
      connection.disconnect();
    }
  }

  /**
   * The body of an answer.
   */
  public static class Response {

    private final byte[] data;

    Response(byte[] data) {
      this.data = data;
    }

    public byte[] getData() {
      return data;
    }
  }
}
