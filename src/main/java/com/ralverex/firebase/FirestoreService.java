/*
 * Serves the games catalog and the signed-in user's document to the native game. A catalog load
 * replaces the list with one JSON string per backend entry and reports the count; the game then
 * reads entries by index. User fields are written through userDocument. The user's data list is
 * stored as JSON array text under data and is parsed again on every read.
 */
package com.ralverex.firebase;

import com.ralverex.bigfish.BigFishNativeBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import online.OnlineBackend;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

	private void loadCatalog(String collection) {
		// Clearing first makes a second load, of either catalog, replace the list rather than
		// append to it.
		gamesData.clear();
		for (Map<String, Object> game : OnlineBackend.collection(collection)) {
			gamesData.add(new JSONObject(game).toString());
		}
		BigFishNativeBridge.callGameFunctionWithString("OnGamesCatalogLoaded", String.valueOf(gamesData.size()));
	}

	public int getGamesDataCount() {
		return gamesData.size();
	}

	public String getGamesDataElement(int index) {
		// index must be below getGamesDataCount, or List.get throws.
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

	private JSONArray userDataEntries() {
		String uid = OnlineBackend.currentUid();
		try {
			// No user, or a missing or unparseable data field, gives an empty array and a count of
			// 0. Unlike userDocument, this path sends no failure callback.
			return new JSONArray(uid == null ? "[]" : OnlineBackend.document("users/" + uid).getOrDefault("data", "[]").toString());
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public int getUserDataCount() {
		return userDataEntries().length();
	}

	public String getUserDataElement(int index) {
		// Each call parses the document again. An index out of range gives an empty string.
		return userDataEntries().optString(index);
	}

	private void setField(String fieldName, Object value) {
		Map<String, Object> document = userDocument();
		if (document != null) {
			document.put(fieldName, value);
		}
	}

	public void setUserData(String data) {
		setField("data", data);
	}

	public void setUserDocumentStringField(String fieldName, String value) {
		setField(fieldName, value);
	}

	public void setUserDocumentBoolField(String fieldName, boolean value) {
		setField(fieldName, value);
	}

	public void incUserDocumentNumField(String fieldName) {
		Map<String, Object> document = userDocument();
		if (document != null) {
			// An absent field counts from 0, so the first call stores 1. A present field must hold
			// a number.
			document.put(fieldName, ((Number) document.getOrDefault(fieldName, 0)).intValue() + 1);
		}
	}
}
