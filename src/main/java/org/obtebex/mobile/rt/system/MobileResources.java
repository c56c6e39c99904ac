/*
 * Loads packaged resources as streams through the owner class's getResourceAsStream, through one
 * shared instance.
 */
package org.obtebex.mobile.rt.system;

import java.io.InputStream;

/**
 * Resources packaged with the application.
 */
public class MobileResources {

  private static final MobileResources instance = new MobileResources();

  public static MobileResources instance() {
    return instance;
  }

  /**
   * @return The resource, looked up relative to the owner class (absolute when the path starts
   *         with '/'), or null when there is none.
   */
  public InputStream getResourceAsStream(String path, Class owner) {
    // A path without a leading slash is resolved in the owner's package: name.txt for class a.b.C
    // means a/b/name.txt.
    return owner.getResourceAsStream(path);
  }
}
