/*
 * Wraps one refresh token string so it can be passed in a Parcel; writeToParcel and the private
 * constructor each handle just that one string.
 */
package com.daltanor.android.nabuopensdk;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.RefreshTokenCreator;

public class Rtok implements Parcelable
{
   public String value;

   public static final Parcelable.Creator CREATOR = new RefreshTokenCreator();

   public Rtok() {
   }

   private Rtok(Parcel parcel)
   {
      this.value = parcel.readString();
   }

   public Rtok(Parcel parcel, byte marker)
   {
      this(parcel);
   }

   public Rtok(String value)
   {
      this.value = value;
   }

   public int describeContents()
   {
      return 0;
   }

   /**
    * Returns the raw token value, so it is null for a token made with the no-argument constructor.
    */
   public String toString()
   {
      return this.value;
   }

   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeString(this.value);
   }
}
