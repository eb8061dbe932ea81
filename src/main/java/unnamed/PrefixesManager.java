/*
 * Loads the country table from the countries.json asset into Profile objects keyed by region and
 * picks the user's current country from it. One lazily created instance caches both the parsed map
 * and the chosen profile. getPrefixes parses on first use. getCurrentPrefix matches the network
 * MCC against each profile's carrier tags, then falls back to the stored or locale region. The
 * Context from the first getInstance call is kept for every later asset read.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrefixesManager {

	public Context context;
	
	private PrefixesManager(Context context) {
		this.context = context;
	}
	private static PrefixesManager sInstance;
	
	/**
	 * Later calls ignore their context and return the first instance; creation is not
	 * synchronized.
	 */
	public static PrefixesManager getInstance(Context paramContext) {
		if (sInstance == null) {
			sInstance = new PrefixesManager(paramContext);
		}
		return sInstance;
	}
	/**
	 * Parsed map keyed by Profile.id, null until getPrefixes first runs.
	 */
	private HashMap<String, Profile> prefixes;
	private Profile currentPrefix;
	
	
	/**
	 * Reads the whole asset into one string, parses it as a JSON array and stores each entry by
	 * region id, so a later duplicate id replaces an earlier one. Any exception stops the loop,
	 * and the map keeps only the entries added so far, possibly none.
	 */
	private HashMap<String, Profile> loadPrefixes() {
		long l = System.currentTimeMillis();
		HashMap<String, Profile> prefixes = new HashMap<String, Profile>();
		try {
			InputStream is = context.getAssets().open("countries.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = "";
			String json  = "";
			while ((line = br.readLine()) != null) {
				json += line;
			}
			JSONArray prefixArray = new JSONArray(new String(json));
			for (int i = 0; i < prefixArray.length(); i++) {
				JSONObject prefixObj = prefixArray.getJSONObject(i);
				Profile prefix = parsePrefix(prefixObj);
				prefixes.put(prefix.id, prefix);
			}
		} catch (Exception ex) {
			AppLog.error("PrefixesManager", ex.getMessage());
		}
		
		AppLog.info("PrefixesManager", "TIME PARSING PREFIXES: "
				+ (System.currentTimeMillis() - l) + "ms.");
		return prefixes;
	}
	
	/**
	 * Maps region to id and prefix to type, the local and international names plus a search key
	 * for each, and the comma-separated carriers_mcc to tags. A missing field is logged and leaves
	 * a partly filled Profile.
	 */
	private static Profile parsePrefix(JSONObject paramJSONObject) {
		Profile prefix = null;
		try {
			prefix = new Profile();
			prefix.id = paramJSONObject.getString("region");
			prefix.type = paramJSONObject.getInt("prefix");
			prefix.email = paramJSONObject.getString("local_name");
			prefix.bio = StringUtils.toSearchKey(prefix.email);
			prefix.name = paramJSONObject.getString("international_name");
			prefix.photo = StringUtils.toSearchKey(prefix.name);
			List<String> itemList = Arrays.asList(paramJSONObject.getString("carriers_mcc").split(","));
			ArrayList<String> list = new ArrayList<String>();
			list.addAll(itemList);
			prefix.tags = list;
		} catch (Exception ex) {
			AppLog.info("PrefixesManager", ex.getMessage());
		}
		return prefix;
	}
	
	/**
	 * Prefers the stored region. If that is empty, it takes the default locale after the first
	 * underscore, so en_US yields US. A locale with no country part, such as en, is returned
	 * whole.
	 */
	public static String getCountryCode(Context paramContext) {
		String str = null;
		try {
			str = PreferenceStore.getRegion(paramContext);
			if (TextUtils.isEmpty(str)) {
				str = Locale.getDefault().toString();
				int i = str.indexOf('_');
				if (i != -1) {
					int j = i + 1;
					str = str.substring(j);
				}
			}
		} catch (Exception ex) {
			AppLog.error("PrefixesManager", ex.getMessage());
		}
		return str;
	}
	
	/**
	 * Returns the first three characters of the network operator code, so 310260 gives 310. An
	 * empty or shorter code gives null.
	 */
	public static String getNetworkMccPrefix(Context paramContext) {
		String mcc = ((TelephonyManager) paramContext.getSystemService("phone")).getNetworkOperator();
		String str = null;
		if (!TextUtils.isEmpty(mcc)) {
			int i = mcc.length();
			int j = 3;
			if (i >= j) {
				str = mcc.substring(0, j);
			}
		}
		return str;
	}
	
	public final HashMap<String, Profile> getPrefixes() {
		if (prefixes == null) {
			prefixes = loadPrefixes();
		}
		return prefixes;
	}
	
	/**
	 * The MCC match runs only while nothing is cached. The first profile whose tags contain the
	 * MCC wins, and HashMap iteration order decides among several. If none matches, the region
	 * fallback is tried on each call until it succeeds, and its result is then cached.
	 */
	public final Profile getCurrentPrefix(Context context) {
		if (currentPrefix == null) {
			String mccTag = getNetworkMccPrefix(context);
			Collection<Profile> prefixes = getPrefixes().values();
			Iterator<Profile> iterator = prefixes.iterator();
			Profile prefix = null;
			while (iterator.hasNext()) {
				Profile currentPrefix = iterator.next();
				if (currentPrefix.tags.contains(mccTag)) {
					prefix = currentPrefix;
					break;
				}
			}
			currentPrefix = prefix;
		}
		
		if (currentPrefix == null) {
			String countryCode = getCountryCode(context);
			currentPrefix = getPrefixByRegion(countryCode);
		}
		return currentPrefix;
	}

	/**
	 * Linear scan comparing each id exactly. Null input or no match gives null.
	 */
	public final Profile getPrefixByRegion(String paramString) {
		if (paramString != null) {
			Collection<Profile> profileList = getPrefixes().values();
			Iterator<Profile> iterator = profileList.iterator();
			Profile prefix = null;
			while (iterator.hasNext()) {
				Profile currentPrefix = iterator.next();
				if (currentPrefix.id.equals(paramString)) {
					prefix = currentPrefix;
					break;
				}
			}
			return prefix;
		}
		return null;
	}
}
