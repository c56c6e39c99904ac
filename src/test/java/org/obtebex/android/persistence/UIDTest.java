/*
 * UID ids are registered process-wide, so constructing a second UID with an id already in use
 * throws IllegalArgumentException.
 */
package org.obtebex.android.persistence;

import static org.junit.Assert.fail;

import org.junit.Test;

public class UIDTest {

	@Test
	public void anIdBacksOneUidOnly() {
		new UID("UIDTest.android");
		try {
			new UID("UIDTest.android");
			fail("a second UID with a registered id is refused");
		} catch (IllegalArgumentException expected) {
		}
	}
}
