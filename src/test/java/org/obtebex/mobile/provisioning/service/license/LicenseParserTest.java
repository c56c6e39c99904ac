/*
 * Feeds LicenseParser small XML responses and checks the License, LicenseNotification list and
 * LicenseServiceConfiguration it builds from them. License and configuration elements sit in the
 * namespace NS, and a license element without it is rejected with an XmlPullParserException. The
 * tests also show that unknown elements are skipped and that missing child elements leave fields
 * null. Date-times with an offset are converted to the matching UTC instant.
 */
package org.obtebex.mobile.provisioning.service.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import m.java.util.List;

import org.junit.Test;
import org.obtebex.mobile.provisioning.model.license.License;
import org.obtebex.mobile.provisioning.model.license.LicenseNotification;
import org.obtebex.mobile.provisioning.model.license.LicenseServiceConfiguration;
import org.obtebex.mobile.util.time.XsdDateFormat;

public class LicenseParserTest {

  /**
   * Declared on the license and configuration elements; the last test shows the parser refuses
   * license fields outside this namespace.
   */
  private static final String NS = "xmlns=\"http://vendor.example/model\"";

  private static byte[] bytes(String xml) {
    return xml.getBytes(StandardCharsets.UTF_8);
  }

  @Test
  public void parsesLicenceWithAgreementAndFeatures() throws Exception {
    // The agreement element is a sibling of license, yet its code and features end up on the same
    // License object.
    License license = LicenseParser.parseLicense(bytes("<response>"
        + "<license " + NS + "><licenseType>FULL</licenseType><perpetual>TRUE</perpetual>"
        + "<startDate>2011-01-01T00:00:00Z</startDate><expirationDate>2031-01-01T12:00:00+02:00</expirationDate>"
        + "<baseVersion><name>1.0</name></baseVersion><maximumVersion><name>2.0</name></maximumVersion>"
        + "<code>L1</code><name>Reader</name><unknown><x/></unknown></license>"
        + "<agreement><code>A7</code><features>"
        + "<feature><code>F1</code><name>Share</name><description>Share items</description></feature>"
        + "<feature><code>F2</code></feature></features></agreement></response>"));

    assertEquals("FULL", license.getLicenseType());
    // The perpetual flag is written in uppercase TRUE and still reads as true.
    assertTrue(license.isPerpetual());
    assertEquals(XsdDateFormat.fromXsdDateTime("2011-01-01T00:00:00Z").getTime(), license.getStartDate());
    // 12:00 at +02:00 is 10:00 in UTC, so the expiry equals the instant of 2031-01-01T10:00:00Z.
    assertEquals(XsdDateFormat.fromXsdDateTime("2031-01-01T10:00:00Z").getTime(), license.getExpirationDate());
    // Versions are taken from the name child of baseVersion and maximumVersion.
    assertEquals("1.0", license.getBaseVersion());
    assertEquals("2.0", license.getMaximumVersion());
    assertEquals("L1", license.getCode());
    // The unknown element with its nested x, placed after name, is skipped without error and
    // leaves name as Reader.
    assertEquals("Reader", license.getName());
    assertEquals("A7", license.getAgreementCode());
    assertEquals(2, license.getFeatures().length);
    assertEquals("Share items", license.getFeatures()[0].getDescription());
    assertEquals("F2", license.getFeatures()[1].getCode());
    // Feature F2 has only a code, so its name is null.
    assertNull(license.getFeatures()[1].getName());
  }

  @Test
  public void parsesNotifications() throws Exception {
    // The other element before notifications is skipped, and these elements carry no namespace.
    List notifications = LicenseParser.parseNotifications(bytes("<response><other/><notifications>"
        + "<notification><id>5</id><externalId>e5</externalId><notice>Renew soon</notice></notification>"
        + "<notification><id>6</id></notification></notifications></response>"));

    assertEquals(2, notifications.size());
    LicenseNotification first = (LicenseNotification) notifications.get(0);
    assertEquals(Long.valueOf(5), first.getId());
    assertEquals("e5", first.getExternalId());
    assertEquals("Renew soon", first.getNotice());
    // The second notification has only an id, so its notice is null.
    assertNull(((LicenseNotification) notifications.get(1)).getNotice());
  }

  @Test
  public void parsesServiceConfiguration() throws Exception {
    LicenseServiceConfiguration configuration = LicenseParser.parseLicenseServiceConfiguration(bytes(
        "<response><licenseServiceConfiguration " + NS + "><url>http://services.example/l</url>"
        + "<enabled>true</enabled><licenseType>TRIAL</licenseType><purchaseUrl>http://services.example/buy</purchaseUrl>"
        + "<trialPeriodDays>14</trialPeriodDays><gracePeriodDays>3</gracePeriodDays>"
        + "<checkinFrequencyMilliseconds>60000</checkinFrequencyMilliseconds></licenseServiceConfiguration></response>"));

    assertEquals("http://services.example/l", configuration.getUrl());
    assertTrue(configuration.isEnabled());
    assertEquals("TRIAL", configuration.getLicenseType());
    assertEquals("http://services.example/buy", configuration.getPurchaseUrl());
    assertEquals(14, configuration.getTrialPeriodDays());
    assertEquals(3, configuration.getGracePeriodDays());
    // checkinFrequencyMilliseconds is read as 60000, still in milliseconds, by
    // getCheckinFrequency.
    assertEquals(60000, configuration.getCheckinFrequency());
  }

  @Test(expected = org.xmlpull.v1.XmlPullParserException.class)
  public void refusesLicenceFieldsOutsideTheModelNamespace() throws Exception {
    // Without the namespace on license, the parse fails instead of returning an empty license.
    LicenseParser.parseLicense(bytes("<response><license><code>L1</code></license></response>"));
  }
}
