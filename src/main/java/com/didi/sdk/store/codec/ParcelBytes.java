/*
 * Flattens a Parcelable into a byte array through a Parcel taken from the pool.
 */
package com.didi.sdk.store.codec;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelBytes {

	/**
	 * The parcelable's flattened form, as Parcel.marshall gives it.
	 */
	public static byte[] toBytes(Parcelable parcelable) {
		Parcel parcel = Parcel.obtain();
		try {
			parcelable.writeToParcel(parcel, 0);
			return parcel.marshall();
		} finally {
			// Recycling in finally returns the parcel to the pool even when writeToParcel throws.
			parcel.recycle();
		}
	}
}
