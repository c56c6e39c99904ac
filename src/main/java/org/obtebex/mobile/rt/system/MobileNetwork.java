/*
 * Tells whether the device's phone is CDMA by asking TelephonyManager, through one shared
 * instance.
 */
package org.obtebex.mobile.rt.system;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.obtebex.android.util.Contexts;

/**
 * The mobile network the device is on.
 */
public class MobileNetwork {

  private static final MobileNetwork instance = new MobileNetwork();

  public static MobileNetwork instance() {
    return instance;
  }

  /**
   * @return <code>true</code> when the device's radio is a CDMA phone.
   */
  public boolean isCDMA() {
    TelephonyManager telephony = (TelephonyManager) Contexts.getMainContext().getSystemService(Context.TELEPHONY_SERVICE);
    // A device without the telephony service gives no manager, and then the answer is false
    // instead of a failure.
    return telephony != null && telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
  }
}
