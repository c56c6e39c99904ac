/*
 * Stores SerialObjects as rows of an AbstractObjectStore keyed by an objectId text column, in a
 * database named by the UID's description. persistObject gives the object a serial id if it lacks
 * one, serializes it to JSON, and writes a row of class name, id and JSON. loadObject and elements
 * rebuild objects from those rows through toObject, which creates each class by name.
 */
package org.obtebex.mobile.rt.android.persistence.mako;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.javame.JSONObject;
import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.mobile.exception.WrappedRuntimeException;
import org.obtebex.mobile.persistence.UID;
import org.obtebex.mobile.persistence.mako.SerialObject;

/**
 * Keeps SerialObjects in their own SQLite database, named by the UID's description, keyed by
 * serial id. Each row holds the class name, the serial id and the object's JSON text.
 */
public class AndroidMakoStore extends AbstractObjectStore<String[]> {

	private static final String OBJECT_ID = "objectId";

	private final UID uid;

	protected AndroidMakoStore(UID uid) {
		// Each row is found by the objectId column alone.
		super(keyColumns());
		this.uid = uid;
	}

	private static Set<ColumnDefintion> keyColumns() {
		Set<ColumnDefintion> columns = new HashSet<ColumnDefintion>();
		columns.add(new ColumnDefintion(OBJECT_ID, "TEXT"));
		return columns;
	}

	@Override
	protected String getDatabaseName() {
		return uid.getDescription();
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	/**
	 * Gives the object a serial id when it has none, and replaces any object stored under that id.
	 */
	public void persistObject(SerialObject object) {
		// The id is set before serializing, so it is in place both when serialize runs and when
		// the row is keyed.
		if (object.getSerialId() == null) {
			object.setSerialId(UID.generateIncrementingId());
		}
		String json;
		try {
			json = object.serialize().toString();
		} catch (Exception e) {
			throw new WrappedRuntimeException("Unable to serialize " + object.getClass().getName(), e);
		}
		// The row layout is class name, serial id, JSON; toObject reads the same indexes 0, 1 and
		// 2.
		persist(OBJECT_ID, object.getSerialId(), new String[] { object.getClass().getName(), object.getSerialId(), json });
		// The hook runs only after the row is written; a serialize failure throws before either
		// step.
		onUpdateObject(object.getSerialId(), json);
	}

	/**
	 * Called after an object is stored, with its serial id and JSON text.
	 */
	protected void onUpdateObject(String objectId, String originalBytes) {
	}

	/**
	 * Returns null when no object is stored under the id.
	 */
	public SerialObject loadObject(String objectId) {
		String[] row = get(OBJECT_ID, objectId);
		return (row == null) ? null : toObject(row);
	}

	public SerialObject[] elements() {
		List<SerialObject> objects = new ArrayList<SerialObject>();
		for (String[] row : loadAll()) {
			objects.add(toObject(row));
		}
		return objects.toArray(new SerialObject[objects.size()]);
	}

	/**
	 * An object without a serial id was never stored, so nothing is removed.
	 */
	public void remove(SerialObject object) {
		if (object.getSerialId() != null) {
			remove(OBJECT_ID, object.getSerialId());
		}
	}

	private SerialObject toObject(String[] row) {
		try {
			// The stored class needs a public no-argument constructor.
			SerialObject object = (SerialObject) Class.forName(row[0]).newInstance();
			object.deserialize(new JSONObject(row[2]));
			// The id is set after deserialize, so the row's id wins over any id that the JSON
			// restored.
			object.setSerialId(row[1]);
			return object;
		} catch (Exception e) {
			// Any failure is rethrown unchecked, naming the class and the id of the row.
			throw new WrappedRuntimeException("Unable to load " + row[0] + " " + row[1], e);
		}
	}
}
