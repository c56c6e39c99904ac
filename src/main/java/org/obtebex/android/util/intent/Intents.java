/*
 * Intent helpers: the key of a broadcast's success flag, and putObjectExtra, which stores any
 * object as an extra by choosing the first type it supports.
 */
package org.obtebex.android.util.intent;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

public class Intents {

	/**
	 * The key of the boolean extra that tells whether the action behind a broadcast succeeded.
	 */
	public static final String SUCCESS = "org.obtebex.android.intent.SUCCESS";

	/**
	 * Puts a Parcelable or Serializable value as itself. Any other object is wrapped in a
	 * ParcelableObject, which comes back only in the same process.
	 */
	public static void putObjectExtra(Intent intent, String name, Object value) {
		// Parcelable is tested first, so a value that is both Parcelable and Serializable travels
		// as a Parcelable.
		if (value instanceof Parcelable) {
			intent.putExtra(name, (Parcelable) value);
		} else if (value instanceof Serializable) {
			intent.putExtra(name, (Serializable) value);
		} else {
			intent.putExtra(name, new ParcelableObject<Object>(value));
		}
	}
}
