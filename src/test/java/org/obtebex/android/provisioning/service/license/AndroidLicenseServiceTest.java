/*
 * Checks license validity and storage against the stub server: no stored license, an expired trial
 * and the server's refusal all leave the app without a valid license. The nested PaymentApp serves
 * as the application for this test and the update-service test. It gives a new license service and
 * the module name, and returns null for the activities and the payment URL.
 */
package org.obtebex.android.provisioning.service.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.provisioning.ProvisionedPaymentApplication;
import org.obtebex.android.provisioning.service.persistent.LicenseStore;
import org.obtebex.mobile.provisioning.model.license.License;
import stubs.server.StubServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidLicenseServiceTest.PaymentApp.class)
public class AndroidLicenseServiceTest {

	/** The payment application a library caller hands in. */
	public static class PaymentApp extends ProvisionedPaymentApplication {
		public AndroidLicenseService getLicenseService() { return new AndroidLicenseService(); }
		public Class<Activity> getPaymentActivity() { return null; }
		public Class<Activity> getPaymentErrorActivity() { return null; }
		public Class<Activity> getPurchaseActivity() { return null; }
		public String getModuleName() { return "solbenex"; }
		public String getPaymentServiceUrl() { return null; }
	}

	@Test
	public void refusesAnExpiredTrialNoLicenceAndWhatTheRefusingServerGives() throws Exception {
		StubServer.start();
		assertFalse(AndroidLicenseService.isLicenseValid(LicenseStore.instance().load()));

		// One day in milliseconds. The trial started eight days ago and ran for seven, so it
		// expired one day ago.
		long day = 24 * 60 * 60 * 1000L;
		License trial = new License();
		trial.setStartDate(System.currentTimeMillis() - 8 * day);
		trial.setExpirationDate(trial.getStartDate() + 7 * day);
		LicenseStore.instance().persist(trial);
		License stored = LicenseStore.instance().load();
		// The expiration date must survive the round trip through the store before validity is
		// judged on the loaded copy.
		assertEquals(trial.getExpirationDate(), stored.getExpirationDate());
		assertFalse(AndroidLicenseService.isLicenseValid(stored));

		LicenseStore.instance().remove(stored);
		assertNull(LicenseStore.instance().load());
		AndroidLicenseService service = new AndroidLicenseService();
		// With nothing stored, updateLicense returns null from the stub server, and accepting a
		// payment afterwards still leaves no license stored.
		assertNull(service.updateLicense());
		service.onPaymentAccepted();
		assertNull(LicenseStore.instance().load());
	}
}
