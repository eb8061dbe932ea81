/*
 * Parcelable creator for Rtok: createFromParcel hands the parcel to a Rtok constructor along with
 * a byte argument of 0, and newArray returns an array of the given size holding only nulls.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltanor.android.nabuopensdk.Rtok;

/** Rebuilds a Rtok from a Parcel. */
public final class RefreshTokenCreator implements Parcelable.Creator<Rtok> {

	@Override
	public Rtok createFromParcel(Parcel parcel) {
		return new Rtok(parcel, (byte) 0);
	}

	@Override
	public Rtok[] newArray(int size) {
		return new Rtok[size];
	}
}
