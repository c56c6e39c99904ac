/*
 * Persistable holder for one vector of topics; getTopics returns null until setTopics is called.
 */
package com.solbenex.android.model;

import org.obtebex.mobile.persistence.PersistableVector;
import org.obtebex.mobile.rt.persistence.Persistable;

public class TopTenTopics implements Persistable {

	private PersistableVector topics;

	public void setTopics(PersistableVector topics) {
		this.topics = topics;
	}

	public PersistableVector getTopics() {
		return topics;
	}
}
