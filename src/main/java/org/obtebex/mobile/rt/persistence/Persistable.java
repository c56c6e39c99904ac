package org.obtebex.mobile.rt.persistence;

import java.io.Serializable;

/**
 * Marks an object that may be persisted.
 */
public interface Persistable extends Serializable {
}
