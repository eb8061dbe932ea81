/*
 * Holds an access token with its lifetime and scope, filled from JSON or from a Parcel.
 * writeToParcel and the private Parcel constructor must keep the same field order: access token,
 * expiry, scope, issue time.
 */
package com.daltanor.android.nabuopensdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.AccessTokenCreator;
import unnamed.Joiner;

public class Atok implements Parcelable
{
   @JsonProperty("access_token")
   public String accessToken = "";

   /**
    * Lifetime in seconds, since isValid multiplies it by 1000; the default -1 makes a token with
    * issuedAt of 0 already invalid.
    */
   public int expiresIn = -1;

   @JsonProperty("token_type")
   protected String tokenType = "";

   @JsonProperty("scope")
   public String scope;

   /**
    * Issue time in milliseconds on the System.currentTimeMillis clock.
    */
   public long issuedAt;

   public static final Parcelable.Creator CREATOR = new AccessTokenCreator();

   public Atok()
   {
   }

   private Atok(Parcel parcel) {
      this.accessToken = parcel.readString();
      this.expiresIn = parcel.readInt();
      this.scope = parcel.readString();
      this.issuedAt = parcel.readLong();
   }

   public Atok(Parcel parcel, byte marker) {
      this(parcel);
   }

   public Atok(String accessToken, int expiresIn, String scope, long issuedAt) {
      this.accessToken = accessToken;
      this.expiresIn = expiresIn;
      this.scope = scope;
      this.issuedAt = issuedAt;
   }

   public final boolean isValid() {
	   boolean expired = false;
	   synchronized(this) {
		   // Returns true while the clock is before the deadline. For example, issuedAt 1,000,000
		   // and expiresIn 3600 stay valid until 4,600,000 ms; the 1000L keeps the multiplication
		   // in long.
		   expired = System.currentTimeMillis() < this.issuedAt + (expiresIn * 1000L);
	   }
	   return expired;
   }

   public int describeContents() {
      return 0;
   }

   public String toString() {
      return Joiner.join(new Object[] { this.accessToken, "##", Integer.valueOf(this.expiresIn), "##", this.scope, "##", Long.valueOf(this.issuedAt) });
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.accessToken);
      dest.writeInt(this.expiresIn);
      dest.writeString(this.scope);
      dest.writeLong(this.issuedAt);
   }
}
