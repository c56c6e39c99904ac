/*
 * Checks UID's registry and its id generator. A UID is found again as the same instance by its
 * description or its id, and distinct stores get distinct ids. An id already in use cannot back a
 * second UID. generateIncrementingId returns a prefix ending in ':' followed by a number that
 * rises by one on each call.
 */
package org.obtebex.mobile.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIDTest {

  @Test
  public void registersModuleGuids() {
    UID store = UIDS.OBTEBEX_COOKIE_STORE;
    // The cookie store's description is UID's class name plus ".store.cookie", and that same
    // string looks it up again.
    assertEquals(UID.class.getName() + ".store.cookie", store.getDescription());
    assertSame(store, UID.getUid(UID.class.getName() + ".store.cookie"));
    assertNotEquals(store.getId(), UIDS.OBTEBEX_PREFERENCE_STORE.getId());

    UID id = new UID("UIDTest.key");
    assertSame(id, UID.getUid(id.getId()));
    try {
      new UID("again", id.getId());
      throw new AssertionError("an id can back one UID only");
    }
    catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void incrementingIdsCountUp() {
    String first = UID.generateIncrementingId();
    String second = UID.generateIncrementingId();
    String start = first.substring(0, first.indexOf(':') + 1);
    // The prefix up to and including the first ':' is kept, and the number after it must be
    // exactly one higher, e.g. x:41 then x:42.
    assertEquals(start + (Long.parseLong(first.substring(start.length())) + 1), second);
  }
}
