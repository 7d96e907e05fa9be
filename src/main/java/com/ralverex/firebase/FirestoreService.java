package com.ralverex.firebase;

import com.ralverex.bigfish.BigFishNativeBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import online.OnlineBackend;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The games catalog and the signed-in user's document ("users/uid") in the online backend.
 */
public class FirestoreService {

	private static final FirestoreService INSTANCE = new FirestoreService();

	private final List<String> gamesData = new ArrayList<>();

	public static FirestoreService getInstance() {
		return INSTANCE;
	}

	public void loadGamesCatalog() {
		loadCatalog("games");
	}

	public void loadGamesCatalogVersion2() {
		loadCatalog("games_v2");
	}

	/** Keeps each game of the collection as JSON text and tells the game how many there are. */
	private void loadCatalog(String collection) {
		gamesData.clear();
		for (Map<String, Object> game : OnlineBackend.collection(collection).values()) {
			gamesData.add(new JSONObject(game).toString());
		}
		BigFishNativeBridge.callGameFunctionWithString("OnGamesCatalogLoaded", String.valueOf(gamesData.size()));
	}

	public int getGamesDataCount() {
		return gamesData.size();
	}

	public String getGamesDataElement(int index) {
		return gamesData.get(index);
	}

	/** The signed-in user's document, or null after telling the game that nobody is signed in. */
	public Map<String, Object> userDocument() {
		String uid = OnlineBackend.currentUid();
		if (uid == null) {
			BigFishNativeBridge.callGameFunctionWithString("OnFirestoreFailed", "no signed-in user");
			return null;
		}
		return OnlineBackend.document("users/" + uid);
	}

	/** data is a JSON array; its entries are read back with getUserDataElement. */
	public void setUserData(String data) {
		Map<String, Object> document = userDocument();
		if (document != null) {
			document.put("data", data);
		}
	}

	private JSONArray userDataEntries() {
		String uid = OnlineBackend.currentUid();
		Object data = uid == null ? null : OnlineBackend.document("users/" + uid).get("data");
		try {
			return new JSONArray(data == null ? "[]" : data.toString());
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public int getUserDataCount() {
		return userDataEntries().length();
	}

	public String getUserDataElement(int index) {
		return userDataEntries().optString(index);
	}

	public void setUserDocumentStringField(String fieldName, String value) {
		Map<String, Object> document = userDocument();
		if (document != null) {
			document.put(fieldName, value);
		}
	}

	public void setUserDocumentBoolField(String fieldName, boolean value) {
		Map<String, Object> document = userDocument();
		if (document != null) {
			document.put(fieldName, value);
		}
	}

	public void incUserDocumentNumField(String fieldName) {
		Map<String, Object> document = userDocument();
		if (document != null) {
			document.put(fieldName, ((Number) document.getOrDefault(fieldName, 0)).intValue() + 1);
		}
	}
}
