/*
 * Reports the module name as the package name of the running application, through one shared
 * instance created when the class loads.
 */
package org.obtebex.mobile.rt.system;

import org.obtebex.android.util.Contexts;

/**
 * The running application, as the mobile library sees it.
 */
public class MobileApplication {

  private static final MobileApplication instance = new MobileApplication();

  public static MobileApplication instance() {
    return instance;
  }

  /**
   * @return The module name: the package name of the running Android application.
   */
  public String getModuleName() {
    return Contexts.getMainContext().getPackageName();
  }
}
