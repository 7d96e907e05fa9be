package platform;

import com.ralverex.FriendsApplication;
import com.ralverex.bigfish.BigFishNativeBridge;
import com.ralverex.bigfish.R;

import java.util.HashMap;
import java.util.Map;

import billing.Store;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * In-app purchases through the store's billing service. Results go to the game through BigFishNativeBridge.
 */
public class PurchaseController {

	public static final int TAG_PRICE = 0;
	public static final int TAG_TITLE = 1;
	public static final int TAG_DESCRIPTION = 2;

	private final Map<String, Store.Product> products = new HashMap<>();
	private int testMode;

	public void onPricesInitCompleted() {
		for (Store.Product product : Store.queryProducts(BigFishNativeBridge.getAllIapIds())) {
			products.put(product.id, product);
		}
		BigFishNativeBridge.notifyPurchaseManagerInited();
	}

	/** The product's price, title or description by tag; "" for an unknown id or tag. */
	public String getIapProperty(String purchaseId, int tag) {
		Store.Product product = products.get(purchaseId);
		if (product == null) {
			return "";
		}
		switch (tag) {
			case TAG_PRICE:
				return product.price;
			case TAG_TITLE:
				return product.title;
			case TAG_DESCRIPTION:
				return product.description;
			default:
				return "";
		}
	}

	public void purchaseConsumable(String purchaseId) {
		purchase(purchaseId);
	}

	public void purchaseNonConsumable(String purchaseId) {
		purchase(purchaseId);
	}

	private void purchase(String purchaseId) {
		try {
			Store.Purchase purchase = Store.purchase(purchaseId, testMode);
			BigFishNativeBridge.notifyPurchaseCallback(purchaseId, true, "", purchase.receipt);
		} catch (Store.StoreException e) {
			BigFishNativeBridge.notifyPurchaseCallback(purchaseId, false, e.getMessage(), "");
		}
	}

	/** The game has granted the item: a consumable is consumed, anything else acknowledged. */
	public void handlePurchaseFromLua(String purchaseId, String payload) {
		for (Store.Purchase purchase : Store.ownedPurchases()) {
			if (purchase.productId.equals(purchaseId)) {
				if (BigFishNativeBridge.isIapIdConsumable(purchaseId)) {
					Store.consume(purchase);
				} else {
					Store.acknowledge(purchase);
				}
			}
		}
		BigFishNativeBridge.confirmIapId(purchaseId);
	}

	public void setTestMode(int mode) {
		testMode = mode;
	}

	public void Samsung_SetOperationModeTest() {
		setTestMode(1);
	}

	/** Hands the owned non-consumables to the game; tellPlayer says so when there are none. */
	public void restorePurchases(boolean tellPlayer) {
		boolean isAnyRestored = false;
		for (Store.Purchase purchase : Store.ownedPurchases()) {
			if (!BigFishNativeBridge.isIapIdConsumable(purchase.productId)) {
				BigFishNativeBridge.notifyPurchaseCallback(purchase.productId, true, "", purchase.receipt);
				isAnyRestored = true;
			}
		}
		if (!isAnyRestored && tellPlayer) {
			Cocos2dxActivity activity = Cocos2dxActivity.S();
			activity.k(activity.getString(R.string.restore_title), activity.getString(R.string.restore_nothing));
		}
	}

	public void forceRestorePurchases() {
		restorePurchases(true);
	}

	/** Owned purchases that were never consumed or acknowledged go to the game again. */
	public void restoreInterruptedPurchases() {
		for (Store.Purchase purchase : Store.ownedPurchases()) {
			if (!purchase.isAcknowledged) {
				BigFishNativeBridge.notifyPurchaseCallback(purchase.productId, true, "", purchase.receipt);
			}
		}
	}

	public void unlockNow() {
		String fullGameId = FriendsApplication.getInstance().getString(R.string.full_game_product_id);
		try {
			Store.purchase(fullGameId, testMode);
			BigFishNativeBridge.onPurchaseCompleted(fullGameId);
		} catch (Store.StoreException e) {
			BigFishNativeBridge.onPurchaseFailed(fullGameId);
		}
	}
}
