/*
 * Reads per-game remote options from the backend and forwards analytics events to it. Option keys
 * carry the game alias from the shared bridge. The currency helpers build the event name from the
 * currency id and always send an untimed event with the amount as its only parameter.
 */
package analytics;

import java.util.Collections;
import java.util.Map;

import online.OnlineBackend;
import platform.GameBridgeHolder;

public class RemoteOptionsService {

	private static final RemoteOptionsService INSTANCE = new RemoteOptionsService();

	public static RemoteOptionsService getInstance() {
		return INSTANCE;
	}

	public String getOption(String suffix) {
		// The key is alias, underscore, suffix. A missing key yields an empty string, and any
		// stored value is turned into text.
		return OnlineBackend.document("remote_options").getOrDefault(GameBridgeHolder.getBridge().getCurrentGameAlias() + "_" + suffix, "").toString();
	}

	/** isTimed marks an event that lasts until it is ended; the game's reports are not timed. */
	public void reportEvent(String name, Map<String, String> params, boolean isTimed) {
		OnlineBackend.logEvent(name, params, isTimed);
	}

	public void reportEarnVirtualCurrency(int amount, String currencyId) {
		// Example: amount 50 with currency id "gems" sends event "earn_gems" with amount "50".
		reportEvent("earn_" + currencyId, Collections.singletonMap("amount", String.valueOf(amount)), false);
	}

	public void reportSpendVirtualCurrency(int amount, String currencyId) {
		reportEvent("spend_" + currencyId, Collections.singletonMap("amount", String.valueOf(amount)), false);
	}
}
