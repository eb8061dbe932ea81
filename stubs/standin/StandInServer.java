/*
 * A small working replacement for the app's own server, and for the outside web services the app
 * calls (Foursquare venue search, Google geocoding and image search, Google static maps, Facebook
 * pictures), none of which can be reached here. It keeps users, contacts, plans, guests, answers,
 * comments, pictures, polls and positions in memory and computes each answer from them, in the
 * envelope and with the fields that the app's parsers read. Fields that the app sends as AES hex
 * are decoded with the cipher key handed out at activation. Hosts reach it through stubs/hosts;
 * it listens on 127.0.0.1:443 (TLS, stubs/server.p12) and :80.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StandInServer {

	/** The newest app version; a lower one is told to update. */
	public static int latestVersion = Integer.getInteger("standin.latestVersion", 38);

	private static StandInServer instance;

	/** A request as the server sees it: path, the form and query fields, uploaded files. */
	static final class Call {
		String host;
		String path;
		final Map<String, String> fields = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		User user;
	}

	static final class User {
		String id;
		String phone;
		String code;
		String token;
		String cipher;
		String name = "";
		String picture = "";
		String email = "";
		String fbid = "";
		String invitation;
		final Map<String, String> settings = new HashMap<String, String>();
		/** Users this one blocked, and who invited this one. */
		final java.util.Set<String> blocked = new java.util.HashSet<String>();
		final java.util.Set<String> invitedBy = new java.util.HashSet<String>();
	}

	static final class Plan {
		int id;
		JSONObject json;
		String owner;
		final Map<String, Integer> answers = new LinkedHashMap<String, Integer>();
		long changed;
		boolean cancelled;
		/** Guests who muted the plan, and when each guest was last reminded. */
		final java.util.Set<String> muted = new java.util.HashSet<String>();
		final Map<String, Long> reminded = new HashMap<String, Long>();
		/** Who invited each guest. */
		final Map<String, String> invitedBy = new HashMap<String, String>();
	}

	final Map<String, User> usersById = new LinkedHashMap<String, User>();
	final Map<Integer, Plan> plans = new LinkedHashMap<Integer, Plan>();
	final List<JSONObject> comments = new ArrayList<JSONObject>();
	final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	final List<JSONObject> pictures = new ArrayList<JSONObject>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final Map<String, JSONObject> surveys = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> positions = new HashMap<String, JSONObject>();
	/** Position requests not yet answered, as "request id/asked user". */
	final java.util.Set<String> requests = new java.util.HashSet<String>();
	private final Random random = new Random();
	/** Ids start above the app's own excluded analytics users (MixpanelManager.ignoredUserIds). */
	private int nextId = 5000;

	/**
	 * Starts the server once for this JVM. Each Robolectric sandbox loads its own copy of this
	 * class: the first one to start listens, and the others find the ports taken and use it.
	 */
	public static synchronized void start() throws Exception {
		if (instance == null) {
			instance = new StandInServer();
			try {
				instance.listen();
			} catch (java.net.BindException taken) {
				return;
			}
		}
	}

	private void listen() throws Exception {
		char[] password = "stubpass".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		for (HttpServer server : new HttpServer[] { https, http }) {
			server.createContext("/", this::handle);
			server.setExecutor(Executors.newCachedThreadPool(runnable -> {
				Thread thread = new Thread(runnable, "stand-in server");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] answer;
		String type = "application/json";
		try {
			Call call = read(exchange);
			if (call.path.startsWith("/img/") || call.path.endsWith("/picture") || call.path.contains("staticmap")
					|| call.path.endsWith(".php") && call.host.startsWith("discover")) {
				answer = image(call);
				type = "image/png";
			} else if (!call.path.startsWith("/api/") && !call.path.startsWith("/v2/") && !call.path.contains("/maps/api/")
					&& !call.path.startsWith("/ajax/")) {
				answer = ("<html><body><h1>" + call.host + call.path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html";
			} else {
				Object result;
				synchronized (this) {
					result = answer(call);
				}
				// A user who holds a key gets the answer as AES hex under that key, as the app decodes it.
				answer = (call.user == null ? result.toString() : encrypt(call.user.cipher, result.toString()))
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			answer = envelopeError(500).toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private Call read(HttpExchange exchange) throws IOException {
		Call call = new Call();
		call.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		call.path = exchange.getRequestURI().getPath();
		parseForm(exchange.getRequestURI().getRawQuery(), call.fields);
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (contentType.startsWith("multipart/")) {
			parseMultipart(body, contentType.replaceAll(".*boundary=\"?([^\";]*).*", "$1"), call);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), call.fields);
		}
		return call;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> fields) throws IOException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Call call) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			if (headers.contains("filename=")) {
				call.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				call.fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	// ---- envelope, keys and ciphers

	static JSONObject envelope(String status, Object response) throws Exception {
		return new JSONObject().put("status", status).put("response", response == null ? "" : response);
	}

	static JSONObject ok(Object response) throws Exception {
		return envelope("OK", response);
	}

	static JSONObject envelopeError(int number) {
		try {
			return new JSONObject().put("status", "Error").put("number", String.valueOf(number));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The plain text of an AES hex field: ECB, no padding, spaces at the end trimmed. */
	static String decrypt(String key, String hex) throws Exception {
		if (hex == null || hex.isEmpty()) {
			return hex;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8).replaceAll(" +$", "");
	}

	/** The AES hex of a text, padded with spaces to whole blocks: ECB, no padding. */
	static String encrypt(String key, String text) throws Exception {
		byte[] plain = text.getBytes(StandardCharsets.UTF_8);
		byte[] padded = java.util.Arrays.copyOf(plain, (plain.length / 16 + 1) * 16);
		java.util.Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(padded)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static String md5Hex(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private String secret(Call call, String field) throws Exception {
		return decrypt(call.user.cipher, call.fields.get(field));
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private String newKey(int length) {
		String letters = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < length; i++) {
			key.append(letters.charAt(random.nextInt(letters.length())));
		}
		return key.toString();
	}

	static String gmt(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}

	static long parseGmt(String date) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.parse(date).getTime();
	}

	/** The user a request names: by id, or by the key made of the id and a Facebook id. */
	private User authenticate(Call call) throws Exception {
		String key = call.fields.get("user");
		String token = call.fields.get("token");
		for (User user : usersById.values()) {
			boolean named = user.id.equals(key) || user.fbid.length() > 4 && md5Hex(user.id + user.fbid.substring(0, 5)).equals(key);
			if (named && user.token != null && user.token.equals(token)) {
				return user;
			}
		}
		return null;
	}

	User userByPhone(String phone) {
		for (User user : usersById.values()) {
			if (user.phone != null && digits(phone).endsWith(digits(user.phone)) && !digits(user.phone).isEmpty()) {
				return user;
			}
		}
		return null;
	}

	static String digits(String text) {
		return text == null ? "" : text.replaceAll("\\D", "");
	}

	private User newUser(String phone) {
		User user = new User();
		user.id = newId();
		user.phone = digits(phone);
		usersById.put(user.id, user);
		return user;
	}

	// ---- the answers

	private Object answer(Call call) throws Exception {
		String path = call.path;
		if (path.startsWith("/v2/venues/search")) {
			return venues(call);
		} else if (path.startsWith("/maps/api/geocode")) {
			return geocode(call);
		} else if (path.startsWith("/ajax/services/search/images")) {
			return imageSearch(call);
		}
		String action = path.replaceFirst("^/api/", "");
		call.user = authenticate(call);
		switch (action) {
		case "account/registerBySms":
		case "account/registerByCall": {
			User user = userByPhone(call.fields.get("uid"));
			if (user == null) {
				user = newUser(call.fields.get("uid"));
			}
			user.code = String.valueOf(1000 + random.nextInt(9000));
			return ok(action.endsWith("Sms") ? user.code : "calling");
		}
		case "account/activateBySms": {
			User user = userByPhone(call.fields.get("uid"));
			if (user == null || user.code == null || !user.code.equals(call.fields.get("token"))) {
				return envelopeError(102);
			}
			return activate(user);
		}
		case "account/activateByInvitation": {
			Plan plan = planByHash(call.fields.get("hash"));
			for (User user : usersById.values()) {
				if (plan != null && user.invitation != null && user.invitation.equals(call.fields.get("invitation"))) {
					JSONObject answer = activate(user);
					answer.getJSONObject("response").put("mobile_number", user.phone);
					return answer;
				}
			}
			return envelopeError(103);
		}
		case "account/checkVersion": {
			String version = call.fields.get("version");
			return envelope(version != null && Integer.parseInt(version) < latestVersion ? "OK" : "Already", "");
		}
		case "account/registerEmail":
			return ok(decrypt(md5Hex("email"), call.fields.get("email")));
		default:
			break;
		}
		if (call.user == null) {
			return envelopeError(101);
		}
		User me = call.user;
		switch (action) {
		case "account/getSession":
			return ok(newKey(24));
		case "account/logOut":
			me.token = null;
			return ok(0);
		case "account/setNotifications":
		case "account/setOpenedNotification":
		case "account/setPushService":
			me.settings.putAll(call.fields);
			return ok(0);
		case "account/setProfile":
			if (call.fields.get("name") != null) {
				me.name = call.fields.get("name");
			}
			for (String field : new String[] { "fbid", "email" }) {
				if (call.fields.get(field) != null) {
					String value = secret(call, field);
					if (field.equals("fbid")) {
						me.fbid = value;
					} else {
						me.email = value;
					}
				}
			}
			if (call.files.containsKey("picture")) {
				me.picture = "u" + me.id + "x" + newKey(6);
				images.put(me.picture, call.files.get("picture"));
			}
			return ok(me.picture);
		case "contacts/synchronize":
			return synchronize(call);
		case "contacts/sendInvitation": {
			List<User> guests = invitees(new JSONArray(orDefault(secret(call, "guests"), "[]")), true);
			if (guests == null || guests.isEmpty()) {
				return envelopeError(107);
			}
			for (User guest : guests) {
				guest.invitedBy.add(me.id);
			}
			return ok(0);
		}
		case "contacts/block":
		case "contacts/unblock": {
			User other = usersById.get(call.fields.get("uid"));
			if (other == null) {
				return envelopeError(107);
			}
			if (action.endsWith("/block")) {
				me.blocked.add(other.id);
			} else {
				me.blocked.remove(other.id);
			}
			return ok(0);
		}
		case "plans/mute": {
			Plan plan = guestPlan(call.fields.get("wid"), me);
			if (plan == null) {
				return envelopeError(105);
			}
			plan.muted.add(me.id);
			return ok(0);
		}
		case "comments/add": {
			Plan plan = plans.get(Integer.parseInt(call.fields.get("wid")));
			JSONObject comment = new JSONObject().put("comment_id", Integer.parseInt(newId())).put("mobile_wid_id", plan.id)
					.put("mobile_user_id", me.id).put("text", secret(call, "text")).put("picture", "")
					.put("date", gmt(System.currentTimeMillis()));
			comments.add(comment);
			return ok(comment.getInt("comment_id"));
		}
		case "comments/get":
			return commentsOf(call);
		case "gallery/openSession": {
			String session = newId();
			sessions.put(session, new JSONObject().put("wid", call.fields.get("wid")).put("user", me.id)
					.put("text", orEmpty(secret(call, "text"))).put("open", true));
			return ok(session);
		}
		case "gallery/addPicture": {
			JSONObject session = openSession(call.fields.get("session"), me);
			if (session == null) {
				return envelopeError(108);
			}
			String name = "p" + newId() + newKey(6);
			images.put(name, call.files.values().iterator().next());
			session.put("picture", name);
			pictures.add(new JSONObject().put("id", name).put("mobile_wid_id", session.getString("wid"))
					.put("mobile_user_id", me.id).put("session_id", call.fields.get("session")).put("state", "normal")
					.put("date", System.currentTimeMillis()));
			return ok(name);
		}
		case "gallery/closeSession": {
			JSONObject session = openSession(call.fields.get("session"), me);
			if (session == null) {
				return envelopeError(108);
			}
			session.put("open", false);
			// A session that sent a picture is a comment on the plan under the session's id, with its text or none.
			if (session.has("picture")) {
				comments.add(new JSONObject().put("comment_id", Integer.parseInt(call.fields.get("session")))
						.put("mobile_wid_id", Integer.parseInt(session.getString("wid"))).put("mobile_user_id", me.id)
						.put("text", session.getString("text")).put("picture", session.getString("picture"))
						.put("date", gmt(System.currentTimeMillis())));
			}
			return ok(0);
		}
		case "gallery/deletePicture":
			for (JSONObject picture : pictures) {
				if (picture.getString("id").equals(call.fields.get("picture")) && picture.getString("mobile_user_id").equals(me.id)) {
					picture.put("state", "deleted").put("date", System.currentTimeMillis());
					return ok(0);
				}
			}
			return envelopeError(104);
		case "gallery/getPictures":
			return picturesOf(call);
		case "plans/add":
		case "plans/edit":
			return savePlan(call, action.endsWith("add"));
		case "plans/cancel": {
			Plan plan = plans.get(Integer.parseInt(call.fields.get("wid")));
			plan.cancelled = true;
			plan.changed = System.currentTimeMillis();
			return ok(0);
		}
		case "plans/setAnswer": {
			Plan plan = plans.get(Integer.parseInt(call.fields.get("wid")));
			plan.answers.put(me.id, Integer.parseInt(call.fields.get("resp")));
			plan.changed = System.currentTimeMillis();
			return ok(0);
		}
		case "plans/requestInvitation": {
			Plan plan = planByHash(call.fields.get("hash"));
			if (plan == null) {
				return envelopeError(105);
			}
			if (!plan.answers.containsKey(me.id)) {
				plan.answers.put(me.id, 0);
			}
			return ok(planJson(plan, me));
		}
		case "plans/checkChanges":
			return changedPlans(call);
		case "plans/getHistory":
			return history(call);
		case "plans/searchPublicPlans":
			return search(call);
		case "plans/getGuests":
			return guests(plans.get(Integer.parseInt(call.fields.get("plan_id"))));
		case "plans/remindInvitation": {
			Plan plan = guestPlan(call.fields.get("plan_id"), me);
			if (plan == null) {
				return envelopeError(105);
			}
			List<User> guests = invitees(new JSONArray(orDefault(secret(call, "guests"), "[]")), false);
			boolean onPlan = guests != null;
			for (int i = 0; onPlan && i < guests.size(); i++) {
				onPlan = plan.answers.containsKey(guests.get(i).id);
			}
			if (!onPlan) {
				return envelopeError(107);
			}
			for (User guest : guests) {
				plan.reminded.put(guest.id, System.currentTimeMillis());
			}
			return ok(0);
		}
		case "location/getGuestsPosition":
			return guestPositions(plans.get(Integer.parseInt(call.fields.get("wid"))), me);
		case "location/requestPosition":
		case "location/requestPositionToAll": {
			Plan plan = guestPlan(call.fields.get("wid"), me);
			if (plan == null) {
				return envelopeError(105);
			}
			String asked = action.endsWith("ToAll") ? null : secret(call, "uid");
			if (asked != null && !plan.answers.containsKey(asked)) {
				return envelopeError(107);
			}
			String id = newId();
			for (String guest : plan.answers.keySet()) {
				if (!guest.equals(me.id) && (asked == null || asked.equals(guest))) {
					requests.add(id + "/" + guest);
				}
			}
			if (call.fields.get("latitude") != null) {
				positions.put(plan.id + "/" + me.id, new JSONObject().put("latitude", secret(call, "latitude"))
						.put("longitude", secret(call, "longitude")).put("date", gmt(System.currentTimeMillis())));
			}
			return ok(Integer.parseInt(id));
		}
		case "location/sendPosition":
		case "location/sendPositionToAll":
			// A position sent to one user answers a request that was made to this user.
			if (action.endsWith("Position") && !requests.remove(call.fields.get("rid") + "/" + me.id)) {
				return envelopeError(109);
			}
			positions.put(call.fields.get("wid") + "/" + me.id, new JSONObject().put("latitude", secret(call, "latitude"))
					.put("longitude", secret(call, "longitude")).put("date", gmt(System.currentTimeMillis())));
			return ok(0);
		case "surveys/get":
			return surveysOf(call.fields.get("plan_id"));
		case "surveys/add": {
			String id = newId();
			surveys.put(id, new JSONObject().put("id", id).put("plan_id", call.fields.get("plan_id")).put("text", secret(call, "text"))
					.put("date_start", gmt(System.currentTimeMillis())).put("date_end", gmt(System.currentTimeMillis() + 86400000L))
					.put("mobile_user_id", me.id).put("options", new JSONArray()));
			return ok(surveys.get(id));
		}
		case "surveys/addOptionToSurvey": {
			String id = newId();
			JSONObject option = new JSONObject().put("id", id).put("text", secret(call, "text")).put("mobile_user_id", me.id)
					.put("date_created", gmt(System.currentTimeMillis())).put("votes", new JSONArray());
			surveys.get(call.fields.get("survey_id")).getJSONArray("options").put(option);
			return ok(option);
		}
		case "surveys/voteOption":
			return vote(call);
		default:
			return envelopeError(404);
		}
	}

	/** The session of that id if this user opened it and it is still open, else null. */
	private JSONObject openSession(String id, User user) throws Exception {
		JSONObject session = sessions.get(id);
		return session != null && session.getBoolean("open") && session.getString("user").equals(user.id) ? session : null;
	}

	/** The plan of that id if the user is among its guests, else null. */
	private Plan guestPlan(String id, User user) {
		Plan plan = id == null || !id.matches("\\d+") ? null : plans.get(Integer.parseInt(id));
		return plan != null && plan.answers.containsKey(user.id) ? plan : null;
	}

	/** The user a guest entry names by id, number or e-mail; one not yet on the app is made, with an invitation. */
	/** The users that the entries name, or null when one names nobody; with create, new users are made once all pass. */
	private List<User> invitees(JSONArray guests, boolean create) throws Exception {
		for (int i = 0; i < guests.length(); i++) {
			JSONObject guest = guests.getJSONObject(i);
			if (invitee(guest, false) == null && !(create && !guest.has("id") && (guest.has("number") || guest.has("email")))) {
				return null;
			}
		}
		List<User> users = new ArrayList<User>();
		for (int i = 0; i < guests.length(); i++) {
			users.add(invitee(guests.getJSONObject(i), create));
		}
		return users;
	}

	private User invitee(JSONObject guest, boolean create) throws Exception {
		User user = guest.has("id") ? usersById.get(guest.getString("id")) : userByPhone(guest.optString("number", null));
		for (User known : usersById.values()) {
			if (user == null && !guest.has("id") && !known.email.isEmpty()
					&& ("," + guest.optString("email") + ",").contains("," + known.email + ",")) {
				user = known;
			}
		}
		if (user == null && create && !guest.has("id") && (guest.has("number") || guest.has("email"))) {
			user = newUser(guest.optString("number", ""));
			user.name = guest.optString("name", "");
			user.email = guest.optString("email", "").split(",")[0];
			user.invitation = newKey(8);
		}
		return user;
	}

	private JSONObject activate(User user) throws Exception {
		if (user.token == null) {
			user.token = newKey(32);
			user.cipher = newKey(16);
		}
		return ok(new JSONObject().put("tok", user.token).put("cip", user.cipher).put("id", user.id));
	}

	private Plan planByHash(String hash) throws Exception {
		for (Plan plan : plans.values()) {
			if (plan.json.getString("hash").equals(hash)) {
				return plan;
			}
		}
		return null;
	}

	private JSONObject synchronize(Call call) throws Exception {
		JSONObject found = new JSONObject();
		if (call.fields.get("guests") != null) {
			JSONArray contacts = new JSONArray(secret(call, "guests"));
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject contact = contacts.getJSONObject(i);
				User user = userByPhone(contact.optString("number", null));
				if (user != null && user.token != null && user != call.user && !user.blocked.contains(call.user.id)) {
					found.put(user.id, new JSONObject().put("mobile_number", user.phone).put("facebook_id", user.fbid)
							.put("name", user.name).put("picture", user.picture).put("email", user.email));
				}
			}
		}
		return found.length() == 0 ? envelope("Already", "") : ok(found);
	}

	/** Creates or edits a plan from the query, inviting the guests it names. */
	private JSONObject savePlan(Call call, boolean adding) throws Exception {
		Map<String, String> f = call.fields;
		Plan plan;
		if (adding) {
			plan = new Plan();
			plan.id = Integer.parseInt(newId());
			plan.owner = call.user.id;
			plan.json = new JSONObject().put("hash", newKey(10)).put("date_create", gmt(System.currentTimeMillis()))
					.put("parent_id", f.containsKey("parent_id") ? Integer.parseInt(f.get("parent_id")) : 0)
					.put("picture", "").put("ticket", 0);
			plan.answers.put(call.user.id, 1);
			plans.put(plan.id, plan);
		} else {
			plan = plans.get(Integer.parseInt(f.get("plan_id")));
		}
		JSONObject json = plan.json;
		json.put("title", f.get("title")).put("descr", f.get("descr") == null || f.get("descr").isEmpty() ? "" : secret(call, "descr"))
				.put("category", Integer.parseInt(f.get("category"))).put("date_type", Integer.parseInt(f.get("date_type")))
				.put("street", f.get("street")).put("latitude", orEmpty(f.get("latitude")))
				.put("longitude", orEmpty(f.get("longitude"))).put("visibility", f.get("visibility"))
				.put("date_start", orDefault(f.get("date_start"), gmt(System.currentTimeMillis())))
				.put("date_end", orDefault(f.get("date_end"), gmt(System.currentTimeMillis() + 7200000L)));
		if (call.files.containsKey("picture")) {
			json.put("picture", "plan" + plan.id + newKey(6));
			images.put(json.getString("picture"), call.files.get("picture"));
		}
		if (f.get("guests") != null && !f.get("guests").isEmpty()) {
			JSONArray guests = new JSONArray(secret(call, "guests"));
			java.util.Set<String> sent = new java.util.HashSet<String>();
			for (int i = 0; i < guests.length(); i++) {
				User user = invitee(guests.getJSONObject(i), true);
				if (user != null) {
					sent.add(user.id);
					if (!plan.answers.containsKey(user.id)) {
						plan.answers.put(user.id, 0);
						plan.invitedBy.put(user.id, call.user.id);
					}
				}
			}
			// The sender's own guests are the ones that the list names.
			for (String id : new ArrayList<String>(plan.answers.keySet())) {
				if (call.user.id.equals(plan.invitedBy.get(id)) && !sent.contains(id)) {
					plan.answers.remove(id);
					plan.invitedBy.remove(id);
				}
			}
		}
		plan.changed = System.currentTimeMillis();
		if (adding) {
			return ok(new JSONObject().put("id", plan.id).put("hash", json.getString("hash")).put("picture", json.getString("picture")));
		}
		int[] counts = counts(plan);
		return ok(new JSONObject().put("num_not_answered", counts[0]).put("num_goes", counts[1]).put("num_maybe", counts[2])
				.put("num_not_goes", counts[3]).put("picture", json.getString("picture")));
	}

	static String orEmpty(String value) {
		return value == null || value.equals("null") ? "" : value;
	}

	static String orDefault(String value, String otherwise) {
		return value == null || value.isEmpty() ? otherwise : value;
	}

	private static int[] counts(Plan plan) {
		int[] counts = new int[4];
		for (int answer : plan.answers.values()) {
			counts[answer]++;
		}
		return counts;
	}

	/** A plan as PlansParser reads it, seen by one user. */
	JSONObject planJson(Plan plan, User viewer) throws Exception {
		JSONObject json = new JSONObject(plan.json.toString());
		if (plan.cancelled) {
			return new JSONObject().put("id", plan.id).put("state", "deleted");
		}
		int[] counts = counts(plan);
		User owner = usersById.get(plan.owner);
		int pictureCount = 0;
		for (JSONObject picture : pictures) {
			pictureCount += picture.getString("mobile_wid_id").equals(String.valueOf(plan.id)) ? 1 : 0;
		}
		return json.put("id", plan.id).put("state", "normal").put("num_not_answered", counts[0]).put("num_goes", counts[1])
				.put("num_maybe", counts[2]).put("num_not_goes", counts[3]).put("user_mobile_id", plan.owner)
				.put("user_mobile_number", owner.phone).put("user_name", owner.name).put("user_picture", owner.picture)
				.put("mobile_plan_wrapper_id", 0).put("num_pictures", pictureCount).put("author_id", plan.owner)
				.put("mod_type", plan.owner.equals(viewer.id) ? "edit" : "new");
	}

	private JSONObject changedPlans(Call call) throws Exception {
		long since = parseGmt(orDefault(call.fields.get("date"), "1970-01-01 00:00:00"));
		JSONArray changed = new JSONArray();
		for (Plan plan : plans.values()) {
			if (plan.answers.containsKey(call.user.id) && plan.changed >= since) {
				changed.put(planJson(plan, call.user));
			}
		}
		return changed.length() == 0 ? envelope("Already", "") : ok(changed);
	}

	private JSONObject history(Call call) throws Exception {
		JSONArray past = new JSONArray();
		for (Plan plan : plans.values()) {
			if (plan.answers.containsKey(call.user.id) && !plan.muted.contains(call.user.id)
					&& parseGmt(plan.json.getString("date_end")) < System.currentTimeMillis()) {
				past.put(planJson(plan, call.user));
			}
		}
		int start = Integer.parseInt(orDefault(call.fields.get("start"), "0"));
		int number = Integer.parseInt(orDefault(call.fields.get("number"), "10"));
		JSONArray page = new JSONArray();
		for (int i = start; i < Math.min(past.length(), start + number); i++) {
			page.put(past.get(i));
		}
		return page.length() == 0 ? envelope("Already", "") : ok(page);
	}

	/** Public plans to come, by title, by distance (50 km), by category and by date type. */
	private JSONObject search(Call call) throws Exception {
		Map<String, String> f = call.fields;
		JSONArray found = new JSONArray();
		long now = System.currentTimeMillis();
		for (Plan plan : plans.values()) {
			JSONObject json = plan.json;
			long start = parseGmt(json.getString("date_start"));
			boolean matches = "public".equals(json.optString("visibility")) && !plan.cancelled
					&& parseGmt(json.getString("date_end")) >= now
					&& (f.get("title") == null || json.getString("title").toLowerCase().contains(f.get("title").toLowerCase()))
					&& (f.get("category") == null || ("," + f.get("category") + ",").contains("," + json.getInt("category") + ","))
					&& (f.get("type") == null || inDateType(f.get("type"), start, now));
			if (matches && f.get("latitude") != null && !json.getString("latitude").isEmpty()) {
				matches = distanceKm(Double.parseDouble(f.get("latitude")), Double.parseDouble(f.get("longitude")),
						Double.parseDouble(json.getString("latitude")), Double.parseDouble(json.getString("longitude"))) <= 50;
			}
			if (matches) {
				found.put(planJson(plan, call.user));
			}
		}
		JSONObject location = new JSONObject().put("user_location", f.get("latitude") != null)
				.put("latitude", orEmpty(f.get("latitude"))).put("longitude", orEmpty(f.get("longitude")));
		return ok(new JSONObject().put("plans", found).put("location", location));
	}

	/** Date types: 1 any, 2 today, 3 tomorrow, 4 this week, 5 this month, 6 later. */
	static boolean inDateType(String type, long start, long now) {
		long day = 86400000L;
		long days = (start - now) / day;
		switch (type) {
		case "2":
			return days < 1;
		case "3":
			return days >= 0 && days < 2;
		case "4":
			return days < 7;
		case "5":
			return days < 31;
		case "6":
			return days >= 31;
		default:
			return true;
		}
	}

	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The guests of a plan as the whole raw answer that GuestsParser reads. */
	private JSONObject guests(Plan plan) throws Exception {
		JSONArray guests = new JSONArray();
		for (Map.Entry<String, Integer> answer : plan.answers.entrySet()) {
			User user = usersById.get(answer.getKey());
			guests.put(new JSONObject().put("user_mobile_id", user.id).put("user_mobile_number", user.phone)
					.put("user_facebook_id", user.fbid).put("user_email", user.email).put("user_name", user.name)
					.put("user_picture", user.picture).put("activated", user.token != null ? "1" : "0")
					.put("answer", answer.getValue()).put("author_id", plan.invitedBy.getOrDefault(user.id, plan.owner))
					.put("date_invited", gmt(plan.reminded.getOrDefault(user.id, plan.changed)))
					.put("date", gmt(plan.changed)));
		}
		return ok(guests);
	}

	private JSONObject commentsOf(Call call) throws Exception {
		long since = parseGmt(orDefault(call.fields.get("date"), "1970-01-01 00:00:00"));
		JSONArray found = new JSONArray();
		for (JSONObject comment : comments) {
			if (String.valueOf(comment.getInt("mobile_wid_id")).equals(call.fields.get("wid")) && parseGmt(comment.getString("date")) >= since) {
				User author = usersById.get(comment.getString("mobile_user_id"));
				found.put(new JSONObject(comment.toString()).put("user_mobile_number", author.phone).put("user_email", author.email)
						.put("user_facebook_id", author.fbid).put("user_name", author.name).put("user_picture", author.picture)
						.put("activated", "1"));
			}
		}
		return found.length() == 0 ? envelope("Already", "") : ok(found);
	}

	private JSONObject picturesOf(Call call) throws Exception {
		long since = parseGmt(orDefault(call.fields.get("date"), "1970-01-01 00:00:00"));
		JSONArray found = new JSONArray();
		for (JSONObject picture : pictures) {
			if (picture.getString("mobile_wid_id").equals(call.fields.get("wid")) && picture.getLong("date") >= since) {
				found.put(picture);
			}
		}
		return found.length() == 0 ? envelope("Already", "") : ok(found);
	}

	private JSONObject guestPositions(Plan plan, User asker) throws Exception {
		JSONObject found = new JSONObject();
		for (String userId : plan.answers.keySet()) {
			User user = usersById.get(userId);
			if (user == asker) {
				continue;
			}
			JSONObject position = positions.get(plan.id + "/" + userId);
			JSONObject entry = new JSONObject().put("user_name", user.name).put("user_picture", user.picture)
					.put("allow", position == null ? 0 : 1);
			if (position != null) {
				entry.put("latitude", position.getString("latitude")).put("longitude", position.getString("longitude"))
						.put("date", position.getString("date"));
			}
			found.put(userId, entry);
		}
		return ok(found);
	}

	private JSONObject surveysOf(String planId) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject survey : surveys.values()) {
			if (survey.getString("plan_id").equals(planId)) {
				JSONArray options = survey.getJSONArray("options");
				for (int i = 0; i < options.length(); i++) {
					options.getJSONObject(i).put("num_votes", options.getJSONObject(i).getJSONArray("votes").length());
				}
				found.put(new JSONObject(survey.toString()).put("num_options", options.length()));
			}
		}
		return ok(found);
	}

	private JSONObject vote(Call call) throws Exception {
		for (JSONObject survey : surveys.values()) {
			JSONArray options = survey.getJSONArray("options");
			for (int i = 0; i < options.length(); i++) {
				JSONObject option = options.getJSONObject(i);
				if (option.getString("id").equals(call.fields.get("option_id"))) {
					JSONArray votes = option.getJSONArray("votes");
					for (int v = votes.length() - 1; v >= 0; v--) {
						if (votes.getJSONObject(v).getString("mobile_user_id").equals(call.user.id)) {
							String id = votes.getJSONObject(v).getString("id");
							votes.remove(v);
							return ok(new JSONObject().put("id", id));
						}
					}
					String id = newId();
					if ("1".equals(call.fields.get("vote"))) {
						votes.put(new JSONObject().put("id", id).put("mobile_user_id", call.user.id));
					}
					return ok(new JSONObject().put("id", id));
				}
			}
		}
		return envelopeError(106);
	}

	// ---- the outside services, from a small list of places

	static final Object[][] PLACES = {
			{ "Cine Ideal", "Calle del Doctor Cortezo 6", "Madrid", "Spain", "ES", "28012", 40.4137, -3.7038, "Cinema", 1 },
			{ "Teatro Real", "Plaza de Isabel II", "Madrid", "Spain", "ES", "28013", 40.4184, -3.7106, "Opera", 4 },
			{ "Casa Lucio", "Calle Cava Baja 35", "Madrid", "Spain", "ES", "28005", 40.4126, -3.7083, "Restaurant", 10 },
			{ "Bar Cock", "Calle de la Reina 16", "Madrid", "Spain", "ES", "28004", 40.4200, -3.6990, "Bar", 0 },
			{ "Sala Apolo", "Carrer Nou de la Rambla 113", "Barcelona", "Spain", "ES", "08004", 41.3743, 2.1694, "Music Venue", 2 },
			{ "Camp Nou", "Carrer d'Aristides Maillol 12", "Barcelona", "Spain", "ES", "08028", 41.3809, 2.1228, "Stadium", 6 } };

	/**
	 * Only the six places in PLACES can come back, and a place counts when it lies within five
	 * times the asked radius, so the default radius of 1000 reaches 5 km. Foursquare's own search
	 * covers all of its venues, and its answer carries a meta block beside the response object,
	 * which this answer leaves out.
	 */
	private JSONObject venues(Call call) throws Exception {
		String[] ll = call.fields.get("ll").split(",");
		double lat = Double.parseDouble(ll[0]);
		double lon = Double.parseDouble(ll[1]);
		double radiusKm = Double.parseDouble(orDefault(call.fields.get("radius"), "1000")) / 1000;
		JSONArray venues = new JSONArray();
		for (Object[] place : PLACES) {
			if (distanceKm(lat, lon, (Double) place[6], (Double) place[7]) <= radiusKm * 5) {
				venues.put(new JSONObject().put("name", place[0])
						.put("location", new JSONObject().put("address", place[1]).put("city", place[2]).put("country", place[3])
								.put("lat", place[6]).put("lng", place[7]))
						.put("categories", new JSONArray().put(new JSONObject().put("shortName", place[8])
								.put("icon", new JSONObject().put("prefix", "http://api.app.example/img/icon_").put("suffix", ".png")))));
			}
		}
		return new JSONObject().put("response", new JSONObject().put("venues", venues));
	}

	/**
	 * Only the six places in PLACES can be found. An address matches when it contains a place's
	 * name or city, or when it falls within the place's street text. A latlng lookup gives every
	 * place within 2 km. Google's geocoder resolves any address or point.
	 */
	private JSONObject geocode(Call call) throws Exception {
		String address = call.fields.get("address");
		JSONArray results = new JSONArray();
		for (Object[] place : PLACES) {
			boolean matches;
			if (address != null) {
				String query = address.toLowerCase();
				matches = query.contains(((String) place[0]).toLowerCase()) || query.contains(((String) place[2]).toLowerCase())
						|| ((String) place[1]).toLowerCase().contains(query);
			} else {
				String[] ll = call.fields.get("latlng").split(",");
				matches = distanceKm(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), (Double) place[6], (Double) place[7]) <= 2;
			}
			if (matches) {
				JSONArray components = new JSONArray()
						.put(component(place[1], place[1], "route"))
						.put(component(place[2], place[2], "locality"))
						.put(component(place[3], place[4], "country"))
						.put(component(place[5], place[5], "postal_code"));
				results.put(new JSONObject().put("formatted_address", place[1] + ", " + place[2])
						.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", place[6]).put("lng", place[7])))
						.put("address_components", components));
			}
		}
		return new JSONObject().put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK").put("results", results);
	}

	private static JSONObject component(Object longName, Object shortName, String type) throws Exception {
		return new JSONObject().put("long_name", longName).put("short_name", shortName).put("types", new JSONArray().put(type));
	}

	/**
	 * Every query gets the same four results, whatever it asks for. Each result is named after the
	 * query, with each run of other characters turned into one dash: "Cine Ideal!" gives
	 * cine-ideal--1.png. Google's image search answers with real pictures that match the query.
	 */
	private JSONObject imageSearch(Call call) throws Exception {
		String query = orDefault(call.fields.get("q"), "plan").toLowerCase().replaceAll("[^a-z0-9]+", "-");
		JSONArray results = new JSONArray();
		for (int i = 1; i <= 4; i++) {
			results.put(new JSONObject().put("unescapedUrl", "http://api.app.example/img/search/" + query + "-" + i + ".png")
					.put("tbUrl", "http://api.app.example/img/search/" + query + "-" + i + "-small.png"));
		}
		return new JSONObject().put("responseData", new JSONObject().put("results", results));
	}

	/** Stored images by their name; other pictures as a plain image of the asked size. */
	private byte[] image(Call call) throws Exception {
		String name = call.path.replaceAll("^.*/", "").replaceAll("\\.(jpg|png)$", "");
		if (images.containsKey(name)) {
			return images.get(name);
		}
		for (User user : usersById.values()) {
			if (call.path.contains("/" + user.fbid + "/picture") && !user.picture.isEmpty()) {
				return images.get(user.picture);
			}
		}
		int width = 64;
		int height = 64;
		String size = call.fields.get("size");
		if (size != null && size.matches("\\d+x\\d+")) {
			width = Math.min(640, Integer.parseInt(size.split("x")[0]));
			height = Math.min(640, Integer.parseInt(size.split("x")[1]));
		}
		return Png.solid(width, height, Math.abs(call.path.hashCode()) % 0xFFFFFF);
	}
}
