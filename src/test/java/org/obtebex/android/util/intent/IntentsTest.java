/*
 * Checks that putObjectExtra carries any object across a parcel round trip: a plain object arrives
 * as the same instance wrapped in ParcelableObject, while a serializable list arrives as an equal
 * copy.
 */
package org.obtebex.android.util.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest {

	@Test
	public void anyObjectTravelsInAnIntentWithinTheProcess() {
		Object plain = new Object();
		ArrayList<String> serializable = new ArrayList<String>();
		serializable.add("stream");
		Intent intent = new Intent();
		Intents.putObjectExtra(intent, "plain", plain);
		Intents.putObjectExtra(intent, "serializable", serializable);

		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// The extras class loader is set so that ParcelableObject can be unmarshalled from the
		// copy's bundle.
		copy.setExtrasClassLoader(IntentsTest.class.getClassLoader());

		assertSame(plain, ((ParcelableObject<?>) copy.getParcelableExtra("plain")).getObject());
		assertEquals(serializable, copy.getExtras().get("serializable"));
	}
}
