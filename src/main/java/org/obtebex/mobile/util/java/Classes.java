/*
 * Returns the fully qualified name of a class.
 */
package org.obtebex.mobile.util.java;

/**
 * Class helpers.
 */
public class Classes {

  private Classes() {
  }

  public static String getClassName(Class clazz) {
    return clazz.getName();
  }
}
