/*
 * Static getters and setters over one SharedPreferences file, which is looked up again on every
 * call. Each setter commits a single key synchronously. String getters default to null, or to ""
 * for a few keys. The int getter defaults to 0, and booleans default to false except the
 * Foursquare flag, which defaults to true. setToken also updates MeetsApplication's loggedIn flag.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldebex.application.MeetsApplication;

/** The app's stored values, in the SharedPreferences file "settings" that other classes also read. */
public final class PreferenceStore {

	/**
	 * Mode 0 is Context.MODE_PRIVATE. Android caches the SharedPreferences instance per file name,
	 * so repeated lookups return the same object.
	 */
	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences("settings", 0);
	}

	private static String get(Context context, String key) {
		// Returns null for any key never stored; the getters built on it pass that null straight
		// to their callers.
		return settings(context).getString(key, null);
	}

	private static void put(Context context, String key, String value) {
		// commit writes to disk synchronously, so calling a setter from the main thread blocks
		// until the write finishes.
		settings(context).edit().putString(key, value).commit();
	}

	/**
	 * The overloads pick putString, putInt or putBoolean by value type. A key must be read with
	 * the getter of the matching type, or SharedPreferences throws ClassCastException.
	 */
	private static void put(Context context, String key, int value) {
		settings(context).edit().putInt(key, value).commit();
	}

	private static void put(Context context, String key, boolean value) {
		settings(context).edit().putBoolean(key, value).commit();
	}

	public static String getToken(Context context) {
		return get(context, "token");
	}

	public static void setToken(Context context, String token) {
		// loggedIn follows the token: null clears it, and any non-null value, even "", sets it.
		// The cast requires the application object to be a MeetsApplication.
		put(context, "token", token);
		((MeetsApplication) context.getApplicationContext()).loggedIn = token != null;
	}

	/**
	 * Null until a key has been stored.
	 */
	public static String getEncryptionKey(Context context) {
		return get(context, "cipher_key");
	}

	public static void setEncryptionKey(Context context, String key) {
		put(context, "cipher_key", key);
	}

	public static String getUserId(Context context) {
		// Unlike most getters here, this defaults to "" rather than null, so callers can compare
		// it without a null check.
		return settings(context).getString("user_id", "");
	}

	public static void setUserId(Context context, String userId) {
		put(context, "user_id", userId);
	}

	public static String getName(Context context) {
		return get(context, "name");
	}

	public static void setName(Context context, String name) {
		put(context, "name", name);
	}

	public static String getEmail(Context context) {
		return get(context, "email");
	}

	public static void setEmail(Context context, String email) {
		put(context, "email", email);
	}

	/** The user's own number, digits only; "" until one is stored. */
	public static String getTelephone(Context context) {
		return settings(context).getString("telephone", "");
	}

	public static void setTelephone(Context context, String telephone) {
		put(context, "telephone", telephone);
	}

	public static int getRegistrationStep(Context context) {
		// Returns 0 until a step has been stored.
		return settings(context).getInt("registration_step", 0);
	}

	public static void setRegistrationStep(Context context, int step) {
		put(context, "registration_step", step);
	}

	public static String getRegion(Context context) {
		return get(context, "region");
	}

	public static void setRegion(Context context, String region) {
		put(context, "region", region);
	}

	/**
	 * Write-only in this class; no getter here reads the session key.
	 */
	public static void setSession(Context context, String session) {
		put(context, "session", session);
	}

	/** The Facebook id; "" when none is stored. */
	public static String getFacebookId(Context context) {
		return settings(context).getString("facebook_id", "");
	}

	public static void setFacebookId(Context context, String id) {
		put(context, "facebook_id", id);
	}

	public static void setFacebookName(Context context, String name) {
		put(context, "facebook_name", name);
	}

	/** The Facebook token; "" when none is stored. */
	public static String getFacebookToken(Context context) {
		return settings(context).getString("facebook_token", "");
	}

	public static void setFacebookToken(Context context, String token) {
		put(context, "facebook_token", token);
	}

	public static boolean isFacebookEnabled(Context context) {
		// False until set; the stored key is facebook_logged_in.
		return settings(context).getBoolean("facebook_logged_in", false);
	}

	public static void setFacebookLoggedIn(Context context, boolean loggedIn) {
		put(context, "facebook_logged_in", loggedIn);
	}

	public static void setFacebookPublishEnabled(Context context, boolean enabled) {
		// Stored under facebook_activity_synchronization; no getter in this class reads it.
		put(context, "facebook_activity_synchronization", enabled);
	}

	public static boolean isFoursquareEnabled(Context context) {
		// Defaults to true, so venues are on until the value is stored as false.
		return settings(context).getBoolean("foursquare_venues", true);
	}

	public static void setWayPreference(Context context, boolean enabled) {
		put(context, "way_enabled", enabled);
	}

	/**
	 * Stored as an int, so it must be read back with getInt.
	 */
	public static void setAppVersion(Context context, int version) {
		put(context, "app_version", version);
	}

	public static void setLastUpdate(Context context, String date) {
		put(context, "last_update", date);
	}

	public static void setHistoryIndex(Context context, int index) {
		// Stored under last_history_plan_index.
		put(context, "last_history_plan_index", index);
	}

	/**
	 * The boolean is stored under first_run.
	 */
	public static void setFirstLaunch(Context context, boolean firstRun) {
		put(context, "first_run", firstRun);
	}

	public static String getDateType(Context context) {
		// Null until a date type has been stored.
		return get(context, "date_type");
	}

	public static void setDateType(Context context, String type) {
		put(context, "date_type", type);
	}

	public static String getCategoryFilter(Context context) {
		// A single string holding the whole category selection; null until set.
		return get(context, "category_filter");
	}

	public static void setCategoryFilter(Context context, String categories) {
		put(context, "category_filter", categories);
	}

	public static String getProfilePhoto(Context context) {
		// Null until a photo has been stored.
		return get(context, "profile_photo");
	}

	public static void setProfilePhoto(Context context, String photo) {
		put(context, "profile_photo", photo);
	}

	public static String getBirthday(Context context) {
		return get(context, "birthday");
	}

	public static void setBirthday(Context context, String birthday) {
		put(context, "birthday", birthday);
	}

	public static String getGender(Context context) {
		return get(context, "gender");
	}

	public static void setGender(Context context, String gender) {
		put(context, "gender", gender);
	}

	public static void setLastContactsDate(Context context, String date) {
		put(context, "last_contacts_date", date);
	}

	public static void setGcmCode(Context context, String code) {
		put(context, "gcm_code", code);
	}

	public static void setUnreadCount(Context context, int count) {
		// Stored as an int under unread_count; no getter in this class reads it back.
		put(context, "unread_count", count);
	}

	public static void setPlansCount(Context context, int count) {
		put(context, "plans_count", count);
	}

	public static void setPushToken(Context context, String token) {
		put(context, "push_token", token);
	}

	public static void setTwitterId(Context context, String id) {
		put(context, "twitter_id", id);
	}

	public static void setGoogleId(Context context, String id) {
		put(context, "google_id", id);
	}

	public static void setPassword(Context context, String password) {
		put(context, "password", password);
	}

	public static void setLanguage(Context context, String language) {
		put(context, "language", language);
	}

	public static void setDeviceId(Context context, String id) {
		put(context, "device_id", id);
	}

	public static void setInviteCode(Context context, String code) {
		put(context, "invite_code", code);
	}

	public static void setContactsSynced(Context context, boolean synced) {
		// Stored as a boolean, so it must be read back with getBoolean.
		put(context, "contacts_synced", synced);
	}

	public static void setTutorialShown(Context context, boolean shown) {
		put(context, "tutorial_shown", shown);
	}
}
