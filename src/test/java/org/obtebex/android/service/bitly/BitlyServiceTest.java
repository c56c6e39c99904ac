/*
 * Tests URL shortening against the stub server: a short link is returned, that link redirects to
 * the full long URL, and the long URL itself comes back when the key is refused or no network is
 * active.
 */
package org.obtebex.android.service.bitly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BitlyServiceTest {

	private static final String LONG_URL = "http://www.newswire.example/a/1.html";

	@Test
	public void shortensALongUrl() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// stub-api-key is accepted by the stub server while wrong-key is refused, as the third
		// test shows.
		String shortUrl = BitlyService.shorten(context, "stub-login", "stub-api-key", LONG_URL);
		assertTrue(shortUrl, shortUrl.startsWith("http://bit.ly/"));
	}

	@Test
	public void theShortLinkLeadsToTheWholeLongUrl() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// The query string with & and = checks that the whole URL, parameters included, survives
		// shortening.
		String longUrl = "http://www.newswire.example/s/storm?start=20&lang=en";
		HttpURLConnection link = (HttpURLConnection) new URL(BitlyService.shorten(context, "stub-login", "stub-api-key", longUrl)).openConnection();
		// Redirects are not followed, so the Location header of the first answer can be read.
		link.setInstanceFollowRedirects(false);
		assertEquals(longUrl, link.getHeaderField("Location"));
		link.disconnect();
	}

	@Test
	public void givesTheLongUrlBackWhenBitlyRefusesOrCannotBeReached() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(LONG_URL, BitlyService.shorten(context, "stub-login", "wrong-key", LONG_URL));
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, shorten still returns its input unchanged.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(LONG_URL, BitlyService.shorten(context, "stub-login", "stub-api-key", LONG_URL));
	}
}
