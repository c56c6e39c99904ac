/*
 * Wraps an EventListener in a WeakReference, so holding the wrapper does not keep the listener
 * from being collected. Equality and hash code are passed on to the held listener, so a collection
 * finds the wrapper when given the listener itself.
 */
package org.obtebex.mobile.event.dispatcher.component;

import java.lang.ref.WeakReference;

import org.obtebex.mobile.event.EventListener;

/**
 * Holds a listener without keeping it alive. It is valid while the listener has not been collected,
 * and equals the listener it holds.
 */
public class WeakReferenceEventListener implements EventListener {

  private final WeakReference<EventListener> reference;

  public WeakReferenceEventListener(EventListener listener) {
    reference = new WeakReference<EventListener>(listener);
  }

  public boolean isValid() {
    return reference.get() != null;
  }

  public boolean equals(Object o) {
    EventListener listener = reference.get();
    // Once the listener is collected, the wrapper equals only itself.
    return o == this || (listener != null && listener.equals(o));
  }

  public int hashCode() {
    EventListener listener = reference.get();
    return listener == null ? 0 : listener.hashCode();
  }
}
