package billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app store's billing service: listed products, purchases (failing with the reason), owned
 * purchases. It answers unpaid ("payment declined") unless a test's own call to setPaying(true) lets them through.
 */
public final class Store {

	public static final class Purchase {
		public final String productId;
		public final String receipt = UUID.randomUUID().toString();
		public boolean isAcknowledged;

		Purchase(String productId) {
			this.productId = productId;
		}
	}

	private static final Map<String, String[]> PRODUCTS = new LinkedHashMap<>();
	private static final List<Purchase> OWNED = new ArrayList<>();
	private static boolean isPaying;

	public static void addProduct(String id, String price, String title, String description) {
		PRODUCTS.put(id, new String[]{price, title, description});
	}

	public static void setPaying(boolean paying) {
		isPaying = paying;
	}

	public static Map<String, String[]> queryProducts(String[] ids) {
		Map<String, String[]> found = new LinkedHashMap<>();
		for (String id : ids) {
			if (PRODUCTS.containsKey(id)) {
				found.put(id, PRODUCTS.get(id));
			}
		}
		return found;
	}

	public static Purchase purchase(String productId, int testMode) {
		if (!PRODUCTS.containsKey(productId)) {
			throw new IllegalStateException("item unavailable");
		}
		if (!isPaying) {
			throw new IllegalStateException("payment declined");
		}
		Purchase purchase = new Purchase(productId);
		OWNED.add(purchase);
		return purchase;
	}

	public static List<Purchase> ownedPurchases() {
		return new ArrayList<>(OWNED);
	}

	public static void consume(Purchase purchase) {
		OWNED.remove(purchase);
	}

	public static void acknowledge(Purchase purchase) {
		purchase.isAcknowledged = true;
	}
}
