package online;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the game's online backend, in memory: sign-in (anonymous, email, one account per provider and
 * device), documents by path ("games/first"; remote options in "remote_options"), and the analytics events.
 */
public final class OnlineBackend {

	public static final List<String> EVENTS = new ArrayList<>();

	private static final Map<String, String[]> MAIL_ACCOUNTS = new HashMap<>();
	private static final TreeMap<String, Map<String, Object>> DOCUMENTS = new TreeMap<>();

	private static String currentUid;

	public static String currentUid() {
		return currentUid;
	}

	public static String signInAnonymously() {
		if (currentUid == null) {
			currentUid = UUID.randomUUID().toString();
		}
		return currentUid;
	}

	public static String signInWithProvider(String provider, String deviceId) {
		currentUid = UUID.nameUUIDFromBytes((provider + "/" + deviceId).getBytes()).toString();
		return currentUid;
	}

	public static String signInWithMail(String email, String password) {
		if (email.isEmpty() || password.isEmpty()) {
			throw new IllegalArgumentException("email and password are required");
		}
		String[] account = MAIL_ACCOUNTS.computeIfAbsent(email, key -> new String[]{password, UUID.randomUUID().toString()});
		if (!account[0].equals(password)) {
			throw new IllegalArgumentException("wrong password");
		}
		currentUid = account[1];
		return currentUid;
	}

	public static void signOut() {
		currentUid = null;
	}

	public static Map<String, Object> document(String path) {
		return DOCUMENTS.computeIfAbsent(path, key -> new LinkedHashMap<>());
	}

	public static List<Map<String, Object>> collection(String path) {
		List<Map<String, Object>> documents = new ArrayList<>();
		for (Map.Entry<String, Map<String, Object>> entry : DOCUMENTS.subMap(path + "/", path + "0").entrySet()) {
			if (entry.getKey().indexOf('/', path.length() + 1) < 0) {
				documents.add(entry.getValue());
			}
		}
		return documents;
	}

	public static void logEvent(String name, Map<String, String> params, boolean isTimed) {
		String event = name + " " + new TreeMap<>(params) + (isTimed ? " timed" : "");
		EVENTS.add(event);
		System.out.println("analytics <- " + event);
	}
}
