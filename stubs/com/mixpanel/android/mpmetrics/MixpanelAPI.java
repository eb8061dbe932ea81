/*
 * Stand-in for Mixpanel's MixpanelAPI (an analytics service that can't run here): it keeps what it
 * was sent and sends nothing. Only the members that the app calls.
 */
package com.mixpanel.android.mpmetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;

public class MixpanelAPI {

	/** A person's profile, as the analytics service keeps it. */
	public interface People {
		void identify(String distinctId);

		void set(String property, Object value);

		void increment(String property, double value);
	}

	private static final Map<String, MixpanelAPI> instances = new HashMap<String, MixpanelAPI>();

	/** One client for each project token. */
	public static synchronized MixpanelAPI getInstance(Context context, String token) {
		if (!instances.containsKey(token)) {
			instances.put(token, new MixpanelAPI());
		}
		return instances.get(token);
	}

	public String distinctId;
	public final List<String> events = new ArrayList<String>();
	public final Map<String, Object> profile = new HashMap<String, Object>();

	private final People people = new People() {
		public void identify(String id) {
			profile.put("$distinct_id", id);
		}

		public void set(String property, Object value) {
			profile.put(property, value);
		}

		public void increment(String property, double value) {
			Object old = profile.get(property);
			profile.put(property, (old instanceof Double ? (Double) old : 0d) + value);
		}
	};

	public void identify(String id) {
		distinctId = id;
	}

	public People getPeople() {
		return people;
	}

	/**
	 * Only the event name is kept and its properties are dropped, where Mixpanel's client queues
	 * the event with its properties and sends them to its servers.
	 */
	public void track(String event, JSONObject properties) {
		events.add(event);
	}

	public void flush() {
	}
}
