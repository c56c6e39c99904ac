package org.obtebex.mobile.event;

/**
 * Marks an object that listens for events.
 */
public interface EventListener {
}
