package com.solbenex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.store.StreamsRuntimeStore;

/**
 * A followed stream's row in Your News: the new-content dot, and what a tap on the row clears.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteStreamListItemTest {

	@Test
	public void tapClearsTheNewContentDotAndTheStoredFlag() throws Exception {
		Stream stored = stream();
		Streams streams = new Streams();
		streams.getFavoriteStreams().add(stored);
		StreamsRuntimeStore.instance().persistStreams(streams);
		Stream shown = stream();
		FavoriteStreamListItem row = new FavoriteStreamListItem(Robolectric.setupActivity(Activity.class));
		row.initialize(shown);
		View dot = row.findViewById(R.id.indicatorIcon);
		assertEquals(View.VISIBLE, dot.getVisibility());

		row.removeIndicator(shown);

		assertEquals(View.INVISIBLE, dot.getVisibility());
		for (int i = 0; i < 100 && stored.hasNewContent(); i++) {
			Thread.sleep(50);
		}
		assertFalse(stored.hasNewContent());
	}

	private static Stream stream() {
		Stream stream = new Stream();
		stream.setName("Politics");
		stream.setUrl("http://www.feedhub.example/f/politics.xml");
		stream.setCategory("politics");
		stream.setHasNewContent(true);
		return stream;
	}
}
