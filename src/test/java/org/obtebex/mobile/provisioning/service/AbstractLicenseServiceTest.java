/*
 * Builds a license from a minimal XML response that holds only an expiration date and checks that
 * AbstractLicenseService.isLicenseValid rejects it.
 */
package org.obtebex.mobile.provisioning.service;

import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.obtebex.mobile.provisioning.service.license.LicenseParser;

public class AbstractLicenseServiceTest {

  private static boolean validUntil(String expirationDate) throws Exception {
    // The license element carries the model namespace LicenseParser requires, and the date is
    // inserted as XSD date-time text.
    return AbstractLicenseService.isLicenseValid(LicenseParser.parseLicense(("<response>"
        + "<license xmlns=\"http://vendor.example/model\"><expirationDate>" + expirationDate
        + "</expirationDate></license></response>").getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  public void refusesAnExpiredLicence() throws Exception {
    // A date in 2001 is long past, so the license must be refused.
    assertFalse(validUntil("2001-01-01T00:00:00Z"));
  }
}
