package com.solbenex.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * Stream identity: the screens compare throw-away and deserialized copies with the stored streams.
 */
public class StreamTest {

	private static Stream stream(String name, String url, String icon) {
		Stream stream = new Stream();
		stream.setName(name);
		stream.setUrl(url);
		stream.setIcon(icon);
		return stream;
	}

	@Test
	public void copiesEqualTheStoredStream() throws Exception {
		Stream stored = stream("Red Sox", "http://www.feedhub.example/s/red+sox", "baseball");
		stored.setHasNewContent(true);
		stored.setLastModified(1000L);
		Message message = new Message();
		message.setTitle("Red Sox hire a new pitching coach");
		message.setDate("Tue, 15 Dec 2009 12:24:00 +0000");
		message.setStream(stored);
		stored.getItems().add(message);
		Vector<Stream> favorites = new Vector<Stream>();
		favorites.add(stored);

		Stream copy = stream("Red Sox", "http://www.feedhub.example/s/red+sox", "http://www.feedhub.example/img/i-red-sox.png");
		assertEquals(stored, copy);
		assertEquals(stored.hashCode(), copy.hashCode());
		assertTrue(favorites.contains(copy));
		assertTrue(copy.getItems().isEmpty());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(stored);
		Stream read = (Stream) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(stored, read);
		assertTrue(read.hasNewContent());
		assertEquals(read, read.getItems().first().getStream());
	}

	@Test
	public void theUrlDecidesAndTheNameOnlyWithoutOne() {
		assertNotEquals(stream("Sports", "http://www.feedhub.example/s/sports", null), stream("Sports", "http://www.feedhub.example/s/golf", null));
		assertNotEquals(stream("Sports", null, null), stream("Sports", "http://www.feedhub.example/s/sports", null));
		assertEquals(stream("More Top News", null, null), stream("More Top News", null, "x"));
		assertFalse(stream("More Top News", null, null).equals(stream("Top News", null, null)));
	}
}
