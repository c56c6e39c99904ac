/*
 * Round-trips License, Feature and LicenseNotification objects through their serialize and
 * deserialize methods and checks that each field comes back. A License is turned into a
 * JSONObject, printed to text and parsed again, so the check covers the JSON actually written. A
 * LicenseNotification is passed straight back without a text form. Fields that were never set must
 * return as null, and a missing field must not disturb the others.
 */
package org.obtebex.mobile.provisioning.model.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.javame.JSONObject;
import org.junit.Test;

public class LicenseTest {

  @Test
  public void licenceAndFeaturesSurviveJson() throws Exception {
    Feature share = new Feature();
    share.setCode("F1");
    share.setName("Share");
    share.setDescription("Share articles");
    License license = new License();
    license.setLicenseType(LicenseType.FULL);
    license.setExpirationDate(1234567L);
    license.setStartDate(1000L);
    license.setId(9);
    license.setEnabled(true);
    license.setAgreementCode("A7");
    license.setFeatures(new Feature[] { share });

    License copy = new License();
    // Printing and reparsing makes the copy depend only on what serialize wrote, not on objects
    // shared in memory.
    copy.deserialize(new JSONObject(license.serialize().toString()));

    assertEquals(LicenseType.FULL, copy.getLicenseType());
    assertEquals(1234567L, copy.getExpirationDate());
    assertEquals(1000L, copy.getStartDate());
    assertEquals(9, copy.getId());
    assertTrue(copy.isEnabled());
    assertEquals("A7", copy.getAgreementCode());
    // The name was never set, so it must stay null after the round trip, as must the feature's
    // serial id.
    assertNull(copy.getName());
    Feature feature = copy.getFeatures()[0];
    assertNull(feature.getSerialId());
    assertEquals("F1", feature.getCode());
    assertEquals("Share", feature.getName());
    assertEquals("Share articles", feature.getDescription());
  }

  @Test
  public void featuresWithoutDescriptionOrNameSurviveJson() throws Exception {
    Feature noDescription = new Feature();
    noDescription.setCode("F1");
    noDescription.setName("Share");
    Feature noName = new Feature();
    noName.setCode("F2");
    noName.setDescription("Search articles");
    License license = new License();
    // Each feature lacks a different field, which shows that one absent value neither shifts nor
    // drops the others.
    license.setFeatures(new Feature[] { noDescription, noName });

    License copy = new License();
    copy.deserialize(new JSONObject(license.serialize().toString()));

    Feature first = copy.getFeatures()[0];
    assertEquals("F1", first.getCode());
    assertEquals("Share", first.getName());
    assertNull(first.getDescription());
    Feature second = copy.getFeatures()[1];
    assertEquals("F2", second.getCode());
    assertNull(second.getName());
    assertEquals("Search articles", second.getDescription());
  }

  @Test
  public void licenceWithoutFeaturesKeepsNone() throws Exception {
    License copy = new License();
    copy.deserialize(new JSONObject(new License().serialize().toString()));
    // A license whose features were never set comes back with a null array, not an empty one.
    assertNull(copy.getFeatures());
  }

  @Test
  public void notificationSurvivesItsTable() {
    LicenseNotification notification = new LicenseNotification();
    notification.setId(4L);
    notification.setNotice("Renew");

    LicenseNotification copy = new LicenseNotification();
    // The serialized object is handed straight back, with no text form in between.
    copy.deserialize(notification.serialize());

    // The id comes back as a Long, and the unset external id as null.
    assertEquals(Long.valueOf(4), copy.getId());
    assertEquals("Renew", copy.getNotice());
    assertNull(copy.getExternalId());
  }
}
