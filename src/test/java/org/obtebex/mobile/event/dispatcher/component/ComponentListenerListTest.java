/*
 * Exercises ComponentListenerList's slot array. Adding the same listener twice stores it once,
 * removing one frees its slot for the next add, and the array grows only when no slot is free. The
 * second test covers WeakReferenceEventListener wrappers: removing the listener they wrap removes
 * them, and their slot is reused once they hold no listener.
 */
package org.obtebex.mobile.event.dispatcher.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.obtebex.mobile.event.EventListener;

public class ComponentListenerListTest {

  private static class Listener implements EventListener {
  }

  @Test
  public void keepsEachListenerOnceAndReusesFreedSlots() {
    ComponentListenerList list = new ComponentListenerList(String.class);
    Listener first = new Listener();
    list.addListener(first);
    list.addListener(first);
    assertEquals(1, list.countListeners());

    for (int i = 0; i < 10; i++) {
      list.addListener(new Listener());
    }
    assertEquals(11, list.countListeners());
    // Eleven adds into a list with no gaps leave no spare slots, so the array length equals the
    // count.
    assertEquals(11, list.getListeners().length);

    list.removeListener(first);
    assertEquals(10, list.countListeners());
    Listener next = new Listener();
    list.addListener(next);
    // The slot freed by removing first, index 0, takes next, so the length stays 11.
    assertSame(next, list.getListeners()[0]);
    assertEquals(11, list.getListeners().length);
  }

  @Test
  public void weakListenersAreRemovedByTheirListenerAndFreedOnceTheirListenerIsGone() {
    ComponentListenerList list = new ComponentListenerList(String.class);
    Listener held = new Listener();
    list.addListener(new WeakReferenceEventListener(held));
    list.addListener(held);
    assertEquals(1, list.countListeners());
    // The count stayed 1 after adding held because the weak wrapper already stands for it;
    // removing held clears that single entry.
    list.removeListener(held);
    assertEquals(0, list.countListeners());

    for (int i = 0; i < 9; i++) {
      list.addListener(new Listener());
    }
    // Holds no listener, as a weak listener does once the collector took its listener.
    list.addListener(new WeakReferenceEventListener(null));
    Listener late = new Listener();
    list.addListener(late);
    // The nine listeners fill slots 0..8 and the empty weak wrapper slot 9; late replaces that
    // wrapper instead of growing the array to 11.
    assertSame(late, list.getListeners()[9]);
    assertEquals(10, list.getListeners().length);
  }
}
