/*
 * Used as ParcelableObject.CREATOR: it rebuilds a ParcelableObject by reading its strong binder
 * from the parcel, and allocates arrays of the requested size.
 */
package org.obtebex.android.util.intent;

import android.os.Parcel;
import android.os.Parcelable;

import org.obtebex.android.Objects;

final class ObjectBinderCreator implements Parcelable.Creator<ParcelableObject<Object>> {
	
	@Override
	public ParcelableObject<Object> createFromParcel(Parcel in) {
		return new ParcelableObject<Object>(in);
	}
	
	@Override
	public ParcelableObject<Object>[] newArray(int size) {
		return Objects.uncheckedCast(new ParcelableObject[size]);
	}
    
}
