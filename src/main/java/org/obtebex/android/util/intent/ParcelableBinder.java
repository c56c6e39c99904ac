/*
 * A Parcelable that writes exactly one strong IBinder and reads it back in the Parcel constructor.
 * The parcel carries nothing else, and describeContents reports no special contents.
 */
package org.obtebex.android.util.intent;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import org.obtebex.android.Objects;

abstract class ParcelableBinder<T extends IBinder> implements Parcelable {

	private final T binder;
	
	protected ParcelableBinder(Parcel in) {
		binder = Objects.uncheckedCast(in.readStrongBinder());
	}
	
	public ParcelableBinder(T binder) {
		this.binder = binder;
	}
	
	@Override
	public int describeContents() {
	    return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
	    out.writeStrongBinder(getBinder());
	}
	
	protected T getBinder() {
		return binder;
	}
}
