package com.solbenex.android.service.topten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.Broadcasts;
import com.solbenex.android.store.StreamsRuntimeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.util.intent.Intents;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * A11: the top-ten topics and sources from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TopTenServiceTest {

	@Test
	public void topicsAndSources() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Streams streams = new Streams();
		StreamsRuntimeStore.instance().persistStreams(streams);

		TopTenService.retrieveTopics(app);
		TopTenService.retrieveSources(app);

		assertTrue(Broadcasts.await("TOP_TEN_TOPICS", 1).getBooleanExtra(Intents.SUCCESS, false));
		assertTrue(Broadcasts.await("TOP_TEN_SOURCES", 1).getBooleanExtra(Intents.SUCCESS, false));
		assertNotNull(streams.getTopTenLastUpdatedTime());
		assertEquals(10, streams.getTopTenTopics().size());
		assertEquals(10, streams.getTopTenSources().size());
		Stream source = (Stream) streams.getTopTenSources().get(0);
		assertTrue(source.getUrl().startsWith("http://www.feedhub.example/s/"));
		assertTrue(source.getIcon().startsWith("http://www.feedhub.example/img/src-"));
	}
}
