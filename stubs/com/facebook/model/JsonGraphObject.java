/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here). No session opens by
 * itself: opening one calls back closed, as a login the user declined. Only a test's own call to
 * Session.signIn signs a user in; the Graph requests the app makes then answer from that user and
 * their friends. Only the members that the app calls.
 */
package com.facebook.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** One Graph answer over its JSON: a user, or a list of them under "data". */
final class JsonGraphObject implements GraphUser, GraphMultiResult {

	private final JSONObject json;

	JsonGraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	public Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, json.opt(key));
		}
		return map;
	}

	public String getId() {
		return json.optString("id", null);
	}

	public String getName() {
		return json.optString("name", null);
	}

	public String getUsername() {
		return json.optString("username", null);
	}

	public String getBirthday() {
		return json.optString("birthday", null);
	}

	public GraphObjectList<GraphObject> getData() {
		GraphObjectList<GraphObject> list = new GraphObjectList<GraphObject>();
		JSONArray data = json.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			list.add(new JsonGraphObject(data.optJSONObject(i)));
		}
		return list;
	}
}
