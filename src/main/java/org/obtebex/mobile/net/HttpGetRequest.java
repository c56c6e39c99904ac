/*
 * Holds the URL of one GET request as an immutable string.
 */
package org.obtebex.mobile.net;

/**
 * An HTTP GET of one URL.
 */
public class HttpGetRequest {

  private final String url;

  public HttpGetRequest(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }
}
