/*
 * Sends two SMSEntry messages through SMS.send and checks that each is recorded in ConnectorImpl's
 * list of sent messages as a number and text pair. The first send uses the default phone type.
 * Before the second, Robolectric's TelephonyManager shadow is set to CDMA.
 */
package org.obtebex.mobile.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import javax.microedition.io.Connector;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.microedition.io.ConnectorImpl;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMSTest {

  /**
   * Robolectric leaves javax.* classes to the app class loader, so Connector finds the phone
   * there, not in the sandbox that this test's own references resolve in.
   */
  @SuppressWarnings("unchecked")
  private static String[] lastSent() throws Exception {
    // The class is loaded again through Connector's own loader and its static getSentMessages is
    // called by reflection, so the list read is the one the sends actually filled.
    List<String[]> sent = (List<String[]>) Connector.class.getClassLoader()
        .loadClass(ConnectorImpl.class.getName()).getMethod("getSentMessages").invoke(null);
    // The newest message is last in the list; an empty list would throw here.
    return sent.get(sent.size() - 1);
  }

  @Test
  public void sendsTextMessagesAndCdmaDatagrams() throws Throwable {
    SMS.send(new SMSEntry("5551234", "See you at 8"));
    assertArrayEquals(new String[] { "5551234", "See you at 8" }, lastSent());

    TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    // The second send runs with the phone type set to CDMA and must still record the same number
    // and text pair.
    shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
    SMS.send(new SMSEntry("5559876", "Running late"));
    assertArrayEquals(new String[] { "5559876", "Running late" }, lastSent());
  }
}
