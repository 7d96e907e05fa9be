package analytics;

import java.util.HashMap;
import java.util.Map;

import online.OnlineBackend;
import platform.GameBridgeHolder;

/**
 * Remote options and analytics, through the online backend.
 */
public class RemoteOptionsService {

	private static final RemoteOptionsService INSTANCE = new RemoteOptionsService();

	public static RemoteOptionsService getInstance() {
		return INSTANCE;
	}

	/** The option named "alias_suffix"; "" when it was never set. */
	public String getOption(String suffix) {
		String value = OnlineBackend.getOption(GameBridgeHolder.getBridge().getCurrentGameAlias() + "_" + suffix);
		return value == null ? "" : value;
	}

	/** isTimed marks an event that lasts until it is ended; the game's reports are not timed. */
	public void reportEvent(String name, Map<String, String> params, boolean isTimed) {
		OnlineBackend.logEvent(name, params, isTimed);
	}

	public void reportEarnVirtualCurrency(int amount, String currencyId) {
		reportEvent("earn_virtual_currency", currency(amount, currencyId), false);
	}

	public void reportSpendVirtualCurrency(int amount, String currencyId) {
		reportEvent("spend_virtual_currency", currency(amount, currencyId), false);
	}

	private static Map<String, String> currency(int amount, String currencyId) {
		Map<String, String> params = new HashMap<>();
		params.put("value", String.valueOf(amount));
		params.put("virtual_currency_name", currencyId);
		return params;
	}
}
