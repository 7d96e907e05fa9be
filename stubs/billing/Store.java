package billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app store's billing service: the products its owner lists, purchases, the purchases the
 * player owns, consuming and acknowledging. It answers unpaid: a purchase fails with "payment declined"
 * unless a test's own call to setPaying(true) lets it through.
 */
public final class Store {

	public static final class Product {
		public final String id;
		public final String price;
		public final String title;
		public final String description;

		Product(String id, String price, String title, String description) {
			this.id = id;
			this.price = price;
			this.title = title;
			this.description = description;
		}
	}

	public static final class Purchase {
		public final String productId;
		public final String receipt;
		public boolean isAcknowledged;

		Purchase(String productId) {
			this.productId = productId;
			this.receipt = UUID.randomUUID().toString();
		}
	}

	public static class StoreException extends Exception {
		StoreException(String reason) {
			super(reason);
		}
	}

	private static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();
	private static final List<Purchase> OWNED = new ArrayList<>();
	private static boolean isPaying;

	public static void addProduct(String id, String price, String title, String description) {
		PRODUCTS.put(id, new Product(id, price, title, description));
	}

	/** For tests only. */
	public static void setPaying(boolean paying) {
		isPaying = paying;
	}

	public static List<Product> queryProducts(String[] ids) {
		List<Product> found = new ArrayList<>();
		for (String id : ids) {
			if (PRODUCTS.containsKey(id)) {
				found.add(PRODUCTS.get(id));
			}
		}
		return found;
	}

	public static Purchase purchase(String productId, int testMode) throws StoreException {
		System.out.println("store <- purchase " + productId + " test mode " + testMode);
		if (!PRODUCTS.containsKey(productId)) {
			throw new StoreException("item unavailable");
		}
		for (Purchase owned : OWNED) {
			if (owned.productId.equals(productId)) {
				throw new StoreException("item already owned");
			}
		}
		if (!isPaying) {
			throw new StoreException("payment declined");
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
