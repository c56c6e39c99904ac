/*
 * Sends the update request to the stub server and checks for a 200 answer whose body carries the
 * module name and version code 2. The application is the license test's PaymentApp, which supplies
 * that module name.
 */
package org.obtebex.android.provisioning.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.provisioning.service.license.AndroidLicenseServiceTest;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidLicenseServiceTest.PaymentApp.class)
public class AndroidUpdateServiceTest {

	@Test
	public void theUpdateServerAnswersWithTheLatestVersion() throws Exception {
		StubServer.start();
		HttpResponse response = new AndroidUpdateService().makeUpdateRequest();
		assertEquals(200, response.getStatusLine().getStatusCode());
		String answer = EntityUtils.toString(response.getEntity());
		// The body is also the assertion message, so a failure prints what the server sent.
		assertTrue(answer, answer.contains("<module>solbenex</module><versionCode>2</versionCode>"));
	}
}
