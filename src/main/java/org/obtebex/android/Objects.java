/*
 * Offers an unchecked generic cast and in-memory round trips through Java serialization. serialize
 * writes an object graph to a byte array, and deserialize reads one back as a new graph.
 */
package org.obtebex.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;

/**
 * Casts and Java serialization of objects.
 */
public class Objects {

	@SuppressWarnings("unchecked")
	public static <T> T uncheckedCast(Object object) {
		// Nothing is checked here; a wrong type surfaces as a ClassCastException where the caller
		// uses the result.
		return (T) object;
	}

	public static boolean isSerializable(Object object) {
		// null gives false.
		return object instanceof Serializable;
	}

	/**
	 * An object that cannot be written gives an unchecked UncheckedIOException.
	 */
	public static byte[] serialize(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream output = new ObjectOutputStream(bytes);
			output.writeObject(object);
			// Closing flushes the stream's buffered block data into bytes; reading the array
			// before that could miss the tail.
			output.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return input.readObject();
		} finally {
			// Closed in finally, so the stream is closed even when the read fails; the failure
			// itself still propagates.
			input.close();
		}
	}
}
