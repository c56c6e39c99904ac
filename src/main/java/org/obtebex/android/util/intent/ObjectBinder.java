/*
 * Holds one fixed object inside a Binder, so a Parcel can carry it by reference.
 */
package org.obtebex.android.util.intent;

import android.os.Binder;

class ObjectBinder<T> extends Binder {
	
	private final T object;
	
	public ObjectBinder(T object) {
		this.object = object;
	}
	
	public T getObject() {
		return object;
	}
	
}
