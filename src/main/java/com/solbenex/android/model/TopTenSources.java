/*
 * Persistable, serializable holder for one vector of sources; unlike the Streams getters,
 * getSources returns null until setSources is called.
 */
package com.solbenex.android.model;

import java.io.Serializable;

import org.obtebex.mobile.persistence.PersistableVector;
import org.obtebex.mobile.rt.persistence.Persistable;

public class TopTenSources implements Persistable, Serializable {

	private PersistableVector sources;

	public void setSources(PersistableVector sources) {
		this.sources = sources;
	}

	public PersistableVector getSources() {
		return sources;
	}
}
