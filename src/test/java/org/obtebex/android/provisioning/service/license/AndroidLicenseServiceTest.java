package org.obtebex.android.provisioning.service.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
	public void trialLastsSevenDaysAndTheRefusingServerGivesNoLicence() throws Exception {
		StubServer.start();
		AndroidLicenseService.assignTemporaryLicense();
		License trial = LicenseStore.instance().load();
		assertEquals(7L * 24 * 60 * 60 * 1000, trial.getExpirationDate() - trial.getStartDate());
		assertTrue(AndroidLicenseService.isLicenseValid(trial));
		trial.setExpirationDate(System.currentTimeMillis() - 1);
		assertFalse(AndroidLicenseService.isLicenseValid(trial));
		assertFalse(AndroidLicenseService.isLicenseValid(null));

		LicenseStore.instance().remove(trial);
		assertNull(LicenseStore.instance().load());
		AndroidLicenseService service = new AndroidLicenseService();
		assertNull(service.updateLicense());
		service.onPaymentAccepted();
		assertNull(LicenseStore.instance().load());
	}
}
