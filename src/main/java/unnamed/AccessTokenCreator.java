/*
 * The Parcelable.Creator for Atok: each parcel goes to Atok's own constructor, and newArray
 * supplies the typed array Android asks for.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltanor.android.nabuopensdk.Atok;

/** Rebuilds a Atok from a Parcel. */
public final class AccessTokenCreator implements Parcelable.Creator<Atok> {

	@Override
	public Atok createFromParcel(Parcel parcel) {
		return new Atok(parcel, (byte) 0);
	}

	@Override
	public Atok[] newArray(int size) {
		return new Atok[size];
	}
}
