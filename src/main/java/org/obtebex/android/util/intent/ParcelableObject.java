/*
 * Wraps an object in a new ObjectBinder and parcels it as a binder. After unparceling, getObject
 * returns the object held by that binder.
 */
package org.obtebex.android.util.intent;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelableObject<T> extends ParcelableBinder<ObjectBinder<T>> {
	
	public static final Parcelable.Creator<ParcelableObject<Object>> CREATOR = new ObjectBinderCreator();
	
	public ParcelableObject(T object) {
		super(new ObjectBinder<T>(object));
	}
	
	public ParcelableObject(Parcel in) {
		super(in);
	}
	
	public T getObject() {
		return getBinder().getObject();
	}
}
