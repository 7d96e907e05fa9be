package online;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the game's online backend, in memory: its sign-in providers (anonymous, email and password,
 * one account per provider and device), documents and values by path ("games/first"), remote options, and
 * the analytics events it receives, kept in order. What only the server holds (catalogs, prices, the
 * message info, remote options) is filled by its owner's set-up calls setDocument, setValue and setOption.
 */
public final class OnlineBackend {

	public static final List<String> EVENTS = new ArrayList<>();

	private static final Map<String, String[]> MAIL_ACCOUNTS = new HashMap<>();
	private static final Map<String, String> PROVIDER_ACCOUNTS = new HashMap<>();
	private static final TreeMap<String, Map<String, Object>> DOCUMENTS = new TreeMap<>();
	private static final TreeMap<String, Object> VALUES = new TreeMap<>();
	private static final Map<String, String> OPTIONS = new HashMap<>();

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
		currentUid = PROVIDER_ACCOUNTS.computeIfAbsent(provider + "/" + deviceId, key -> UUID.randomUUID().toString());
		return currentUid;
	}

	/** A new address makes an account. */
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

	/** The document at the path, made empty when there is none; changes to it are kept. */
	public static Map<String, Object> document(String path) {
		return DOCUMENTS.computeIfAbsent(path, key -> new LinkedHashMap<>());
	}

	public static void setDocument(String path, Map<String, Object> fields) {
		DOCUMENTS.put(path, new LinkedHashMap<>(fields));
	}

	/** The documents directly under the collection's path, by id. */
	public static Map<String, Map<String, Object>> collection(String path) {
		return children(DOCUMENTS, path);
	}

	public static void setValue(String path, Object value) {
		VALUES.put(path, value);
	}

	public static Object getValue(String path) {
		return VALUES.get(path);
	}

	public static Map<String, Object> getChildren(String path) {
		return children(VALUES, path);
	}

	private static <V> Map<String, V> children(TreeMap<String, V> tree, String path) {
		Map<String, V> result = new LinkedHashMap<>();
		String prefix = path + "/";
		for (Map.Entry<String, V> entry : tree.tailMap(prefix).entrySet()) {
			if (!entry.getKey().startsWith(prefix)) {
				break;
			}
			String id = entry.getKey().substring(prefix.length());
			if (!id.contains("/")) {
				result.put(id, entry.getValue());
			}
		}
		return result;
	}

	public static void setOption(String name, String value) {
		OPTIONS.put(name, value);
	}

	public static String getOption(String name) {
		return OPTIONS.get(name);
	}

	public static void logEvent(String name, Map<String, String> params, boolean isTimed) {
		String event = name + " " + new TreeMap<>(params) + (isTimed ? " timed" : "");
		EVENTS.add(event);
		System.out.println("analytics <- " + event);
	}
}
