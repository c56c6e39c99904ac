/*
 * Holds one cookie's data as a mutable bean: name-value pairs in a Hashtable, plus the expiration,
 * path, domain, secure and HttpOnly attributes.
 */
package org.obtebex.mobile.net.cookies;

import java.util.Hashtable;

/**
 * A cookie: its name-value pairs and attributes.
 */
public class Cookie {

  /**
   * The getter returns this same table, so callers add pairs to it directly; being a Hashtable, it
   * accepts no null keys or values.
   */
  private final Hashtable nameValuePairs = new Hashtable();
  private long expiration;
  private String path;
  private String domain;
  private boolean secure;
  private boolean httpOnly;

  public Hashtable getNameValuePairs() {
    return nameValuePairs;
  }

  /** @return When the cookie expires, in milliseconds since the epoch, or -1 for none. */
  public long getExpiration() {
    return expiration;
  }

  public void setExpiration(long expiration) {
    this.expiration = expiration;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public boolean isSecure() {
    return secure;
  }

  public void setSecure(boolean secure) {
    this.secure = secure;
  }

  public boolean isHttpOnly() {
    return httpOnly;
  }

  public void setHttpOnly(boolean httpOnly) {
    this.httpOnly = httpOnly;
  }
}
