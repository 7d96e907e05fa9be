/*
 * Loads prices into an in-memory map and the url into a field, and notifies the native game after
 * each load. The getters serve only these cached values and never call the backend.
 */
package com.ralverex.firebase;

import com.ralverex.bigfish.BigFishNativeBridge;

import java.util.HashMap;
import java.util.Map;

import online.OnlineBackend;

/**
 * The F2P prices and the message address, in the backend's "database" collection.
 */
public class DatabaseService {

	private static final DatabaseService INSTANCE = new DatabaseService();

	private final Map<String, Integer> prices = new HashMap<>();
	private String messageUrl = "";

	public static DatabaseService getInstance() {
		return INSTANCE;
	}

	public void loadF2PPrices() {
		// The map is never cleared: a reload overwrites ids it reads again and keeps ids no longer
		// present. Every value must be a Number.
		for (Map.Entry<String, Object> price : OnlineBackend.document("database/f2p_prices").entrySet()) {
			prices.put(price.getKey(), ((Number) price.getValue()).intValue());
		}
		BigFishNativeBridge.callGameFunction("OnF2PPricesLoaded");
	}

	public int getF2PPrice(String productId) {
		// -1 marks an id that no load has supplied.
		return prices.getOrDefault(productId, -1);
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public void requestMessageInfoConnection() {
		Object url = OnlineBackend.document("database/message_info").get("url");
		// Without a url, the previous value stays and the game gets no callback.
		if (url != null) {
			messageUrl = url.toString();
			BigFishNativeBridge.callGameFunctionWithString("OnDatabaseMessageInfo", messageUrl);
		}
	}
}
