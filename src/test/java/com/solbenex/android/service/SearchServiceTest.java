package com.solbenex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * A14: search hints from the stand-in server, matched by prefix.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchServiceTest {

	@Test
	public void hintsMatchByPrefix() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();

		SearchService.updateSearchHints(app);

		assertFalse(SearchService.shouldUpdate(app));
		Vector<String> hints = SearchService.getSuggestionsForString("BAS", app);
		assertEquals(2, hints.size());
		assertEquals("[baseball, basketball]", hints.toString());
	}
}
