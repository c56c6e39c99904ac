/*
 * Holds the content's components in a Vector that callers change directly through the getter.
 */
package org.obtebex.mobile.richcontent.model;

import java.util.Vector;

/**
 * Rich content: its components, in order.
 */
public class RichContent {

  private final Vector components = new Vector();

  public Vector getComponents() {
    return components;
  }
}
