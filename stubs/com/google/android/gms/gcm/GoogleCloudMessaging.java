/*
 * Stand-in for Google Cloud Messaging (a push service that can't be reached here): register hands
 * out a registration id, the same for the same install. A push arrives as GCM delivers one, as the
 * broadcast com.google.android.c2dm.intent.RECEIVE with the message's extras. Only the members
 * that the app calls.
 */
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/**
	 * Sender ids are ignored and nothing can fail; the id is made once and kept in prefs.
	 */
	public String register(String... senderIds) throws IOException {
		SharedPreferences store = context.getSharedPreferences("gcm_stand_in", 0);
		String id = store.getString("registration_id", null);
		if (id == null) {
			id = "gcm-" + UUID.randomUUID();
			store.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
