/*
 * Stands in for the BrivaTia server (the JSON service at .../AddonAPI/AddonService.svc that
 * com.brivatia.server.JsonDataConnector talks to), so the SDK can be run and tested on this
 * machine. It answers every operation JsonDataConnector sends from state kept in memory: assets
 * (apps registered by their developers), devices, users and their logins, sessions, contacts,
 * spread groups and spreads, user settings and muted reminder popups. Mail it would send is kept
 * in an outbox. Outside services (Facebook, Gmail, Yahoo, ...) are not reached: a Facebook access
 * token stands for its user, and the contacts of an external account are what addExternalAccount
 * put there.
 *
 * Protocol: POST <url>/<Op> with a JSON object of named parameters ("request", "assetKey",
 * "deviceDetails", ... see JsonDataConnector); the answer is {"<Op>Result":{"IsActionSuccessful":..}}.
 *
 * Standalone (port 8080 by default; the asset keys to register follow the port):
 *   java -cp <gson.jar> stubs/server/standin/BrivaTiaServer.java [port [assetKey ...]]
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BrivaTiaServer {

	public static final String SERVICE_PATH = "/AddonAPI/AddonService.svc";

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private static final int EXPIRE_SPREAD_DAYS = 7;

	// error codes (ResponseMainError); 0 is a failure without a code
	private static final int ASSET_KEY_INVALID = -11;
	private static final int SERVER_SESSION_ENDED = -10;
	private static final int FACEBOOK_MESSAGE_FAILED = -13;

	// SpreadStatus, SpreadType and LoginStatus codes
	private static final int SENT = 1, REWARDED = 3, EXPIRED = 6, FACEBOOK_PENDING = 7;
	private static final int USER_TO_USER = 1, USER_TO_CONTACT = 2;
	private static final int SUCCESSFUL = 1, PASSWORD_REQUIRED = 3, WRONG_CREDENTIALS = 4, BLOCK = 7;

	/** A mail the server sent. */
	public static class Mail {
		public final String to, subject, body;

		Mail(String to, String subject, String body) {
			this.to = to;
			this.subject = subject;
			this.body = body;
		}
	}

	private static class AssetRec {
		long id;
		String key;
		int launches, clicks;
		boolean developerBlocked;
		int popupAfterLaunches = 3;
		float rewardAmount = 1;
		String iconUrl;
		Map<String, String> adminSettings = new LinkedHashMap<>();
	}

	private static class Device {
		Long userId;
		Map<Long, Integer> launches = new HashMap<>();
	}

	private static class Contact {
		String email, facebookId, firstName, lastName, picUrl;
		int sourceId;

		String key() {
			return email != null ? email.toLowerCase() : "fb:" + facebookId;
		}
	}

	private static class Usage {
		boolean used, shared;
		long lastUpdate;
	}

	private static class UserRec {
		long id;
		String email, password, facebookId;
		boolean anonymous, blocked;
		float credit;
		Map<String, String> settings = new LinkedHashMap<>();
		Map<String, Contact> contacts = new LinkedHashMap<>();
		Map<Long, Usage> usages = new HashMap<>();

		Set<String> keys() {
			Set<String> keys = new HashSet<>();
			if (email != null) keys.add(email.toLowerCase());
			if (facebookId != null) keys.add("fb:" + facebookId);
			return keys;
		}
	}

	private static class SpreadRec {
		long id, fromUserId, assetId, date, lastUpdate;
		Contact to;
		int status, type;
		float reward;
		String message;
	}

	private static class Group {
		long id, ownerId, assetId, date;
		String name;
		List<Contact> members = new ArrayList<>();
	}

	private static class Session {
		long userId;
		String udid;
	}

	private static class ExternalAccount {
		String password;
		List<Contact> contacts = new ArrayList<>();
	}

	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			this.code = code;
		}
	}

	/** One request: its parameters and what they refer to. */
	private class Call {
		JsonObject body;
		AssetRec asset;
		Device device;
		String udid;
		UserRec me;
	}

	private final HttpServer http;
	private long nextId = 1;
	private int spreadLimit = 20;
	private String termsOfUse = "By using BrivaTia you agree to its terms of use.";
	private final Map<String, AssetRec> assets = new LinkedHashMap<>();
	private final Map<String, Device> devices = new HashMap<>();
	private final Map<Long, UserRec> users = new LinkedHashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final List<SpreadRec> spreads = new ArrayList<>();
	private final List<Group> groups = new ArrayList<>();
	private final Set<String> mutes = new HashSet<>();
	private final Map<String, ExternalAccount> externalAccounts = new HashMap<>();
	private final List<Mail> outbox = new ArrayList<>();
	private final List<String> clicks = new ArrayList<>();

	private BrivaTiaServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(SERVICE_PATH + "/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static BrivaTiaServer start(int port) throws IOException {
		return new BrivaTiaServer(port);
	}

	public static void main(String[] args) throws IOException {
		BrivaTiaServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		for (int i = 1; i < args.length; i++) {
			server.addAsset(args[i]);
		}
		System.out.println("BrivaTia stand-in server at " + server.url() + " (assets " + server.assets.keySet() + ")");
	}

	/** The service URL, to give to the app as brivatia.server.url. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + SERVICE_PATH;
	}

	public void stop() {
		http.stop(0);
	}

	// ----- what the developers' and the service's admins set -----

	/** Registers an app; only registered asset keys are valid. */
	public synchronized void addAsset(String assetKey) {
		AssetRec asset = new AssetRec();
		asset.id = nextId++;
		asset.key = assetKey;
		assets.put(assetKey, asset);
	}

	/** The icon the developer gave the app. */
	public synchronized void setAssetIcon(String assetKey, String iconUrl) {
		assets.get(assetKey).iconUrl = iconUrl;
	}

	public synchronized void setDeveloperBlocked(String assetKey, boolean blocked) {
		assets.get(assetKey).developerBlocked = blocked;
	}

	/** What the app's users earn for each spread that brings in a new user. */
	public synchronized void setRewardAmount(String assetKey, float amount) {
		assets.get(assetKey).rewardAmount = amount;
	}

	/** An admin setting sent to the app (e.g. "Send Email From Client/Server" = "2"). */
	public synchronized void setAdminSetting(String assetKey, String name, String value) {
		assets.get(assetKey).adminSettings.put(name, value);
	}

	/** After how many launches on a device the reminder popup is shown. */
	public synchronized void setRecommendationPopupAfterLaunches(String assetKey, int launches) {
		assets.get(assetKey).popupAfterLaunches = launches;
	}

	/** How many spreads a user may make in 24 hours. */
	public synchronized void setSpreadLimit(int spreadLimit) {
		this.spreadLimit = spreadLimit;
	}

	public synchronized void blockUser(String email) {
		findUser(email.toLowerCase()).blocked = true;
	}

	/** Ends all sessions, as their idle time would. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/**
	 * An account at an outside provider ("gmail", "yahoo", "Hotmail", or "facebook" with the access
	 * token as account) and its contacts: addresses, or Facebook ids.
	 */
	public synchronized void addExternalAccount(String provider, String account, String password, String... contacts) {
		ExternalAccount externalAccount = new ExternalAccount();
		externalAccount.password = password;
		for (String address : contacts) {
			Contact contact = new Contact();
			if (address.contains("@")) {
				contact.email = address;
			} else {
				contact.facebookId = address;
			}
			externalAccount.contacts.add(contact);
		}
		externalAccounts.put(provider.toLowerCase() + "/" + account.toLowerCase(), externalAccount);
	}

	public synchronized List<Mail> outbox() {
		return new ArrayList<>(outbox);
	}

	/** The app pages opened from the SDK: the asset key, and " via " the friend whose app it was. */
	public synchronized List<String> clicks() {
		return new ArrayList<>(clicks);
	}

	/** The settings stored (SetUserSettings) for the user of a session. */
	public synchronized Map<String, String> userSettings(String sessionId) {
		return new LinkedHashMap<>(users.get(sessions.get(sessionId).userId).settings);
	}

	// ----- HTTP -----

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String op = path.substring(path.lastIndexOf('/') + 1);
		String answer;
		int status = HttpURLConnection.HTTP_OK;
		try {
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			Charset charset = StandardCharsets.ISO_8859_1;
			if (contentType != null && contentType.contains("charset=")) {
				charset = Charset.forName(contentType.substring(contentType.indexOf("charset=") + 8).trim());
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), charset);
			JsonObject payload;
			try {
				synchronized (this) {
					payload = dispatch(op, JsonParser.parseString(body).getAsJsonObject());
				}
				if (payload == null) {
					payload = new JsonObject();
				}
				payload.addProperty("IsActionSuccessful", true);
			} catch (Fail fail) {
				payload = new JsonObject();
				payload.addProperty("IsActionSuccessful", false);
				payload.addProperty("MainErrorCode", fail.code);
			}
			answer = "{\"" + op + "Result\":" + payload + "}";
		} catch (UnknownOp e) {
			status = HttpURLConnection.HTTP_NOT_FOUND;
			answer = "{\"Error\":\"unknown operation " + op + "\"}";
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			answer = "{\"Error\":\"" + e + "\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static class UnknownOp extends RuntimeException {
	}

	private JsonObject dispatch(String op, JsonObject body) {
		Call call = new Call();
		call.body = body;
		call.asset = assets.get(str(body, "assetKey"));
		if (call.asset == null) {
			throw new Fail(ASSET_KEY_INVALID);
		}
		call.udid = str(body.getAsJsonObject("deviceDetails"), "UniqueDeviceID");
		call.device = devices.computeIfAbsent(call.udid, udid -> new Device());
		switch (op) {
			case "AssetLaunched":
				return assetLaunched(call);
			case "Login":
				return login(call);
		}
		String sessionId = str(body.getAsJsonObject("request"), "SessionID");
		Session session = sessionId == null ? null : sessions.get(sessionId);
		if (session == null) {
			throw new Fail(SERVER_SESSION_ENDED);
		}
		call.me = users.get(session.userId);
		switch (op) {
			case "UnlinkDevice":
				call.device.userId = null;
				sessions.values().removeIf(s -> s.udid.equals(call.udid));
				return null;
			case "GetSpreadGroups":
				return getSpreadGroups(call);
			case "SpreadFromTheClient":
			case "SpreadFromTheServer":
			case "SpreadWithEmailFromTheServer":
				return spread(call, !op.equals("SpreadFromTheClient"));
			case "FilterContacts":
				return filterContacts(call);
			case "MuteRecommendationPopup":
				mutes.add(call.udid + "/" + call.asset.id);
				return null;
			case "GetRecommendations":
				return getRecommendations(call);
			case "SetSpreadGroupName":
				return setSpreadGroupName(call);
			case "AssetClicked":
			case "FriendAssetClicked":
				AssetRec clicked = assetById(body.get("assetId").getAsLong());
				clicked.clicks++;
				UserRec friend = op.equals("AssetClicked") ? null : users.get(body.get("friendId").getAsLong());
				if (op.equals("FriendAssetClicked") && friend == null) {
					throw new Fail(0);
				}
				clicks.add(friend == null ? clicked.key : clicked.key + " via " + String.join(",", friend.keys()));
				return null;
			case "GetTopApps":
				return getTopApps(call);
			case "GetAppsByFriends":
				return getAppsByFriends(call);
			case "UpdateDeviceContacts":
				for (Contact contact : contacts(body)) {
					addContact(call.me, contact, 1);
				}
				return null;
			case "ImportContactsFromExternalAccounts":
				return importContacts(call);
			case "GetContacts":
				return getContacts(call);
			case "SetUserSettings":
				call.me.settings.clear();
				for (JsonElement pair : body.getAsJsonArray("settings")) {
					String value = str(pair.getAsJsonObject(), "Value");
					if (value != null) {
						call.me.settings.put(str(pair.getAsJsonObject(), "Key"), value);
					}
				}
				return null;
			case "GetUserSettings":
				return obj("SimpleCollection", pairs(call.me.settings));
			case "GetAccountData":
				return getAccountData(call);
			default:
				throw new UnknownOp();
		}
	}

	// ----- operations -----

	private JsonObject assetLaunched(Call call) {
		AssetRec asset = call.asset;
		asset.launches++;
		int launches = call.device.launches.merge(asset.id, 1, Integer::sum);
		UserRec user = call.device.userId == null ? null : users.get(call.device.userId);
		if (user != null) {
			use(user, asset);
		}
		boolean popup = launches >= asset.popupAfterLaunches && !mutes.contains(call.udid + "/" + asset.id)
				&& !(user != null && usage(user, asset).shared);
		JsonObject launch = obj("LoggedUser", user == null ? null : userJson(user), "TermsOfUse", termsOfUse,
				"ShowRecommendationPopup", popup, "IsUserConnectedToDevice", user != null);
		return obj("AssetLaunchData", launch, "AssetData", assetJson(asset), "AdminSettings", pairs(asset.adminSettings),
				"DeveloperData", obj("ID", asset.id, "User", obj("AdminBlock", asset.developerBlocked)));
	}

	private JsonObject loginStatus(int status) {
		return obj("LoginResponseData", obj("LoginStatus", status));
	}

	private JsonObject login(Call call) {
		JsonObject credentials = call.body.getAsJsonObject("credentials");
		String email = str(credentials, "LoginUsername");
		String password = str(credentials, "LoginPassword");
		String fbToken = str(credentials, "FBToken");
		UserRec linked = call.device.userId == null ? null : users.get(call.device.userId);
		UserRec user;
		boolean created = false;
		boolean verificationSent = false;
		if (fbToken != null) {
			// the token stands for its Facebook user
			String facebookId = UUID.nameUUIDFromBytes(fbToken.getBytes(StandardCharsets.UTF_8)).toString().substring(0, 12);
			user = findUser("fb:" + facebookId);
			if (user == null) {
				// Facebook joins the device's user, unless that user has another Facebook account
				if (linked != null && linked.facebookId == null) {
					user = linked;
				} else {
					user = newUser();
					created = true;
				}
				user.facebookId = facebookId;
				user.anonymous = false;
			}
			ExternalAccount facebookAccount = externalAccounts.get("facebook/" + fbToken.toLowerCase());
			if (facebookAccount != null) {
				for (Contact contact : facebookAccount.contacts) {
					addContact(user, contact, 2);
				}
			}
		} else if (email == null) {
			user = linked;
			if (user == null) {
				user = newUser();
				user.anonymous = true;
				created = true;
			}
		} else {
			user = findUser(email.toLowerCase());
			if (user == null) {
				if (linked != null && linked.anonymous) {
					user = linked;
				} else {
					user = newUser();
					created = true;
				}
				user.email = email;
				user.password = password;
				user.anonymous = false;
				verificationSent = true;
				outbox.add(new Mail(email, "Verify your email", "Please verify your BrivaTia account " + email + "."));
			} else if (user.blocked) {
				return loginStatus(BLOCK);
			} else if (user.password == null) {
				// a user without a password gets in on its own device, elsewhere it sets one
				if (user != linked) {
					if (password == null) {
						return loginStatus(PASSWORD_REQUIRED);
					}
					user.password = password;
				}
			} else if (password == null) {
				return loginStatus(PASSWORD_REQUIRED);
			} else if (!password.equals(user.password)) {
				return loginStatus(WRONG_CREDENTIALS);
			}
		}
		if (user.blocked) {
			return loginStatus(BLOCK);
		}
		Session session = new Session();
		session.userId = user.id;
		session.udid = call.udid;
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, session);
		call.device.userId = user.id;
		use(user, call.asset);
		JsonObject data = obj("LoginStatus", SUCCESSFUL, "NewSessionID", sessionId, "User", userJson(user),
				"IsFirstUsage", created, "IsVerificationEmailSent", verificationSent,
				"IsUserMadeSpreadsForAsset", usage(user, call.asset).shared);
		JsonObject answer = obj("LoginResponseData", data);
		if (call.body.get("returnContacts").getAsBoolean()) {
			answer.add("FriendsData", contactsJson(user));
		}
		return answer;
	}

	private JsonObject getSpreadGroups(Call call) {
		JsonArray result = new JsonArray();
		for (int i = groups.size() - 1; i >= 0; i--) {
			Group group = groups.get(i);
			if (group.ownerId == call.me.id && group.assetId == call.asset.id) {
				result.add(groupJson(group));
			}
		}
		return obj("SpreadGroups", result);
	}

	private JsonObject spread(Call call, boolean sendMail) {
		Map<String, Contact> recipients = new LinkedHashMap<>();
		for (Contact contact : contacts(call.body)) {
			recipients.putIfAbsent(contact.key(), contact);
		}
		if (recipients.size() > spreadLimitLeft(call.me)) {
			throw new Fail(0);
		}
		String fbToken = str(call.body, "facebookToken");
		boolean toFacebook = recipients.values().stream().anyMatch(c -> c.email == null);
		if (toFacebook && (fbToken == null || fbToken.isEmpty())) {
			throw new Fail(FACEBOOK_MESSAGE_FAILED);
		}
		long now = System.currentTimeMillis();
		String message = str(call.body, "message");
		Group group = new Group();
		group.id = nextId++;
		group.ownerId = call.me.id;
		group.assetId = call.asset.id;
		group.date = now;
		List<String> names = new ArrayList<>();
		for (Contact contact : recipients.values()) {
			group.members.add(contact);
			names.add(displayName(contact));
			addContact(call.me, contact, 3);
			SpreadRec spread = new SpreadRec();
			spread.id = nextId++;
			spread.fromUserId = call.me.id;
			spread.assetId = call.asset.id;
			spread.to = contact;
			spread.date = now;
			spread.lastUpdate = now;
			spread.status = contact.email != null ? SENT : FACEBOOK_PENDING;
			spread.type = findUser(contact.key()) != null ? USER_TO_USER : USER_TO_CONTACT;
			spread.message = message;
			spreads.add(spread);
			if (sendMail && contact.email != null) {
				String subject = str(call.body, "subject");
				outbox.add(new Mail(contact.email, subject != null ? subject : call.asset.key, message));
			}
		}
		group.name = names.size() <= 2 ? String.join(", ", names)
				: String.join(", ", names.subList(0, 2)) + " +" + (names.size() - 2);
		groups.add(group);
		Usage usage = usage(call.me, call.asset);
		usage.shared = true;
		usage.lastUpdate = now;
		JsonArray newGroups = new JsonArray();
		newGroups.add(groupJson(group));
		return obj("UserData", userJson(call.me), "SpreadGroups", newGroups);
	}

	/**
	 * Removes the user's own addresses, contacts already sent this app, users who already use it
	 * and contacts beyond the spread limit.
	 */
	private JsonObject filterContacts(Call call) {
		List<Contact> submitted = contacts(call.body);
		Set<String> approvedKeys = new LinkedHashSet<>();
		JsonArray approved = new JsonArray();
		int own = 0, sent = 0, using = 0, overLimit = 0;
		int limitLeft = spreadLimitLeft(call.me);
		for (int i = 0; i < submitted.size(); i++) {
			String key = submitted.get(i).key();
			UserRec user = findUser(key);
			if (call.me.keys().contains(key)) {
				own++;
			} else if (spreads.stream().anyMatch(s -> s.fromUserId == call.me.id && s.assetId == call.asset.id
					&& s.to.key().equals(key) && status(s) != EXPIRED)) {
				sent++;
			} else if (user != null && usage(user, call.asset).used) {
				using++;
			} else if (!approvedKeys.contains(key) && approvedKeys.size() >= limitLeft) {
				overLimit++;
			} else {
				approvedKeys.add(key);
				approved.add(i);
			}
		}
		JsonObject answer = obj("IntCollection", approved);
		int removed = submitted.size() - approved.size();
		if (removed > 0) {
			JsonArray message = new JsonArray();
			message.add(removed + " of " + submitted.size() + " contacts removed (yourself: " + own + ", already sent: " + sent
					+ ", already using the app: " + using + ", over the spread limit: " + overLimit + ")");
			answer.add("StringCollection", message);
		}
		return answer;
	}

	private JsonObject getRecommendations(Call call) {
		JsonArray result = new JsonArray();
		Set<String> myKeys = call.me.keys();
		for (SpreadRec spread : spreads) {
			if (myKeys.contains(spread.to.key()) && status(spread) != EXPIRED) {
				result.add(spreadJson(spread));
			}
		}
		return obj("SpreadListData", result);
	}

	private JsonObject setSpreadGroupName(Call call) {
		long groupId = call.body.get("spreadGroupId").getAsLong();
		for (Group group : groups) {
			if (group.id == groupId && group.ownerId == call.me.id) {
				group.name = str(call.body, "name");
				return null;
			}
		}
		throw new Fail(0);
	}

	/** The apps but this one, most launched, spread and clicked first. */
	private JsonObject getTopApps(Call call) {
		List<AssetRec> top = new ArrayList<>(assets.values());
		top.remove(call.asset);
		top.sort((a, b) -> Long.compare(score(b), score(a)));
		JsonArray result = new JsonArray();
		for (AssetRec asset : top.subList(0, Math.min(20, top.size()))) {
			result.add(assetJson(asset));
		}
		return obj("AssetListData", result);
	}

	private long score(AssetRec asset) {
		return asset.launches + asset.clicks + 2 * spreads.stream().filter(s -> s.assetId == asset.id).count();
	}

	/** My contacts who are users and let their friends see their apps, with those apps. */
	private JsonObject getAppsByFriends(Call call) {
		int usageType = call.body.get("assetUsageType").getAsInt();
		int max = call.body.get("maxAppsPerFriend").getAsInt();
		JsonArray result = new JsonArray();
		for (Contact contact : call.me.contacts.values()) {
			UserRec friend = findUser(contact.key());
			if (friend == null || friend == call.me || !"User_Allow_To_Show".equals(friend.settings.get("SendToFriendStatus"))) {
				continue;
			}
			JsonArray apps = new JsonArray();
			for (Map.Entry<Long, Usage> entry : friend.usages.entrySet()) {
				Usage usage = entry.getValue();
				int type = usage.used && usage.shared ? 0 : usage.shared ? 1 : 2;
				boolean wanted = usageType == 0 || (usageType == 1 ? usage.shared : usage.used);
				if (wanted && (usage.used || usage.shared) && apps.size() < max) {
					apps.add(obj("Asset", assetJson(assetById(entry.getKey())), "UsageType", type,
							"LastUpdate", date(usage.lastUpdate)));
				}
			}
			if (apps.size() > 0) {
				JsonObject user = userJson(friend);
				user.add("AssetUsages", apps);
				JsonObject friendJson = contactJson(contact);
				friendJson.addProperty("IsRegistered", true);
				friendJson.add("User", user);
				result.add(friendJson);
			}
		}
		return obj("FriendsData", result);
	}

	private JsonObject importContacts(Call call) {
		String provider = str(call.body, "provider");
		ExternalAccount account = externalAccounts.get(provider.toLowerCase() + "/" + str(call.body, "accountEmail").toLowerCase());
		if (account == null || !account.password.equals(str(call.body, "password"))) {
			throw new Fail(0);
		}
		for (Contact contact : account.contacts) {
			addContact(call.me, contact, 2);
		}
		return null;
	}

	private JsonObject getContacts(Call call) {
		return obj("FriendsData", contactsJson(call.me));
	}

	private JsonObject getAccountData(Call call) {
		JsonArray result = new JsonArray();
		for (SpreadRec spread : spreads) {
			if (spread.fromUserId == call.me.id) {
				result.add(spreadJson(spread));
			}
		}
		return obj("SpreadListData", result, "UserData", userJson(call.me));
	}

	// ----- state helpers -----

	private UserRec newUser() {
		UserRec user = new UserRec();
		user.id = nextId++;
		users.put(user.id, user);
		return user;
	}

	/** The user with that contact key (lower-case email, or "fb:" and the Facebook id). */
	private UserRec findUser(String key) {
		for (UserRec user : users.values()) {
			if (user.keys().contains(key)) {
				return user;
			}
		}
		return null;
	}

	private AssetRec assetById(long id) {
		for (AssetRec asset : assets.values()) {
			if (asset.id == id) {
				return asset;
			}
		}
		throw new Fail(0);
	}

	private Usage usage(UserRec user, AssetRec asset) {
		return user.usages.computeIfAbsent(asset.id, id -> new Usage());
	}

	/** The user uses the app: spreads of it to the user are rewarded to their senders. */
	private void use(UserRec user, AssetRec asset) {
		long now = System.currentTimeMillis();
		Usage usage = usage(user, asset);
		usage.used = true;
		usage.lastUpdate = now;
		for (SpreadRec spread : spreads) {
			int status = status(spread);
			if (spread.assetId == asset.id && (status == SENT || status == FACEBOOK_PENDING)
					&& spread.fromUserId != user.id && user.keys().contains(spread.to.key())) {
				spread.status = REWARDED;
				spread.reward = asset.rewardAmount;
				spread.lastUpdate = now;
				users.get(spread.fromUserId).credit += asset.rewardAmount;
			}
		}
	}

	/** The spread's status; a pending spread expires after some days. */
	private int status(SpreadRec spread) {
		if ((spread.status == SENT || spread.status == FACEBOOK_PENDING)
				&& System.currentTimeMillis() - spread.date > EXPIRE_SPREAD_DAYS * DAY_MILLIS) {
			spread.status = EXPIRED;
			spread.lastUpdate = System.currentTimeMillis();
		}
		return spread.status;
	}

	private int spreadLimitLeft(UserRec user) {
		long since = System.currentTimeMillis() - DAY_MILLIS;
		long made = spreads.stream().filter(s -> s.fromUserId == user.id && s.date > since).count();
		return (int) Math.max(0, spreadLimit - made);
	}

	private void addContact(UserRec user, Contact contact, int sourceId) {
		Contact known = user.contacts.get(contact.key());
		if (known == null) {
			known = new Contact();
			known.email = contact.email;
			known.facebookId = contact.facebookId;
			known.sourceId = sourceId;
			user.contacts.put(contact.key(), known);
		}
		if (contact.firstName != null) known.firstName = contact.firstName;
		if (contact.lastName != null) known.lastName = contact.lastName;
		if (contact.picUrl != null) known.picUrl = contact.picUrl;
	}

	private static List<Contact> contacts(JsonObject body) {
		List<Contact> contacts = new ArrayList<>();
		for (JsonElement element : body.getAsJsonArray("contacts")) {
			JsonObject friend = element.getAsJsonObject();
			Contact contact = new Contact();
			contact.email = str(friend, "ContactEmail");
			contact.facebookId = str(friend, "FacebookId");
			contact.firstName = str(friend, "ContactFirstName");
			contact.lastName = str(friend, "ContactLastName");
			contact.picUrl = str(friend, "PicUrl");
			contacts.add(contact);
		}
		return contacts;
	}

	private static String displayName(Contact contact) {
		if (contact.firstName != null || contact.lastName != null) {
			return ((contact.firstName != null ? contact.firstName : "") + " " + (contact.lastName != null ? contact.lastName : "")).trim();
		}
		return contact.email != null ? contact.email : contact.facebookId;
	}

	// ----- JSON -----

	private static String str(JsonObject object, String name) {
		JsonElement element = object == null ? null : object.get(name);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	private static String date(long millis) {
		return "/Date(" + millis + ")/";
	}

	/** An object of name/value pairs; null values are left out. */
	private static JsonObject obj(Object... namesAndValues) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			String name = (String) namesAndValues[i];
			Object value = namesAndValues[i + 1];
			if (value instanceof JsonElement) {
				object.add(name, (JsonElement) value);
			} else if (value instanceof String) {
				object.addProperty(name, (String) value);
			} else if (value instanceof Number) {
				object.addProperty(name, (Number) value);
			} else if (value instanceof Boolean) {
				object.addProperty(name, (Boolean) value);
			} else if (value != null) {
				throw new IllegalArgumentException(name);
			}
		}
		return object;
	}

	private static JsonArray pairs(Map<String, String> map) {
		JsonArray pairs = new JsonArray();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			pairs.add(obj("Key", entry.getKey(), "Value", entry.getValue()));
		}
		return pairs;
	}

	private JsonObject userJson(UserRec user) {
		return obj("ID", user.id, "UserName", user.email, "FacebookId", user.facebookId, "IsAnonymousUser", user.anonymous,
				"AdminBlock", user.blocked, "CreditBalance", user.credit, "SpreadsLimitLeft", spreadLimitLeft(user));
	}

	private JsonObject assetJson(AssetRec asset) {
		String affiliateUrl;
		try {
			affiliateUrl = "market://search?q=" + URLEncoder.encode(asset.key, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return obj("ID", asset.id, "AssetKey", asset.key, "Name", asset.key, "IsLive", true,
				"IconURL", asset.iconUrl,
				"RewardAmount", asset.rewardAmount, "ShowRewardAmount", true, "AffiliateURL", affiliateUrl,
				"DefaultSpreadText", "I like " + asset.key + ", have a look at it.");
	}

	private static JsonObject contactJson(Contact contact) {
		return obj("ContactID", contact.key(), "ContactSourceID", contact.sourceId, "ContactFirstName", contact.firstName,
				"ContactLastName", contact.lastName, "ContactEmail", contact.email, "FacebookId", contact.facebookId,
				"PicUrl", contact.picUrl);
	}

	private JsonArray contactsJson(UserRec user) {
		JsonArray result = new JsonArray();
		for (Contact contact : user.contacts.values()) {
			JsonObject json = contactJson(contact);
			json.addProperty("IsRegistered", findUser(contact.key()) != null);
			result.add(json);
		}
		return result;
	}

	private static JsonObject groupJson(Group group) {
		JsonArray members = new JsonArray();
		for (Contact contact : group.members) {
			members.add(contactJson(contact));
		}
		return obj("ID", group.id, "Name", group.name, "Date", date(group.date), "Members", members);
	}

	/** The recipient as a user: the registered user, or the contact's address and names. */
	private JsonObject spreadJson(SpreadRec spread) {
		UserRec toUser = findUser(spread.to.key());
		JsonObject to = toUser != null ? userJson(toUser)
				: obj("ID", 0, "UserName", spread.to.email != null ? spread.to.email : spread.to.facebookId,
						"FirstName", spread.to.firstName, "LastName", spread.to.lastName);
		return obj("Id", spread.id, "FromUser", userJson(users.get(spread.fromUserId)), "ToUserID", to,
				"Asset", assetJson(assetById(spread.assetId)), "SpreadDate", date(spread.date),
				"LastUpdate", date(spread.lastUpdate), "SpreadStatus", status(spread), "SpreadType", spread.type,
				"RewardAmount", spread.reward, "Message", spread.message);
	}
}
