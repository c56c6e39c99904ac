package org.obtebex.android.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * A very simple unique ID class: creating a second instance with an id that is already registered is an error.
 */
public class UID {

	/**
	 * Static registry with no removal, so each id can be claimed only once while the class is
	 * loaded.
	 */
	private static final Map<String, UID> registry = new HashMap<String, UID>();
	private String id;

	/**
	 * Creates a new UID.
	 * 
	 * @param id
	 *            the id. Must be unique.
	 */
	public UID(String id) {
		UID uid = getRegistry().get(id);
		// Checked before registering, so on a duplicate the first instance stays in the registry.
		if (uid != null) {
			throw new IllegalArgumentException("A UID with the id " + id + " already exists");
		}

		setId(id);
		getRegistry().put(id, this);
	}

	public String toString() {
		return getId() + "." + UID.class.getName();
	}

	private String getId() {
		return id;
	}

	private void setId(String id) {
		this.id = id;
	}

	private static Map<String, UID> getRegistry() {
		return registry;
	}
}
