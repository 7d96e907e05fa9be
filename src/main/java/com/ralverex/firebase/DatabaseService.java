package com.ralverex.firebase;

import com.ralverex.bigfish.BigFishNativeBridge;

import java.util.HashMap;
import java.util.Map;

import online.OnlineBackend;

/**
 * The F2P prices ("f2p_prices/id") and the message info ("message_info/url") in the online backend.
 */
public class DatabaseService {

	private static final DatabaseService INSTANCE = new DatabaseService();

	private final Map<String, Integer> prices = new HashMap<>();
	private String messageUrl = "";

	public static DatabaseService getInstance() {
		return INSTANCE;
	}

	public void loadF2PPrices() {
		for (Map.Entry<String, Object> price : OnlineBackend.getChildren("f2p_prices").entrySet()) {
			prices.put(price.getKey(), ((Number) price.getValue()).intValue());
		}
		BigFishNativeBridge.callGameFunction("OnF2PPricesLoaded");
	}

	/** -1 for an id without a price. */
	public int getF2PPrice(String productId) {
		return prices.getOrDefault(productId, -1);
	}

	/** "" until the message info is known. */
	public String getMessageUrl() {
		return messageUrl;
	}

	public void requestMessageInfoConnection() {
		Object url = OnlineBackend.getValue("message_info/url");
		if (url != null) {
			messageUrl = url.toString();
			BigFishNativeBridge.callGameFunctionWithString("OnDatabaseMessageInfo", messageUrl);
		}
	}
}
