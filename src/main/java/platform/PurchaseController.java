/*
 * Connects in-app purchases from the store layer to the native game. Product details are cached at
 * init. Purchases report back through notifyPurchaseCallback with a receipt, and the game's later
 * confirmation consumes or acknowledges them. The restore paths replay owned purchases through the
 * same success callback. testMode goes into every purchase call.
 */
package platform;

import com.ralverex.FriendsApplication;
import com.ralverex.bigfish.BigFishNativeBridge;
import com.ralverex.bigfish.R;

import java.util.HashMap;
import java.util.Map;

import billing.Store;
import org.cocos2dx.lib.Cocos2dxActivity;

public class PurchaseController {

	/** Product id to its price, title and description: the tags 0, 1 and 2. */
	private final Map<String, String[]> products = new HashMap<>();
	/**
	 * 0 until setTestMode changes it.
	 */
	private int testMode;

	public void onPricesInitCompleted() {
		// Not cleared, so a later init only overwrites the products it returns again.
		products.putAll(Store.queryProducts(BigFishNativeBridge.getAllIapIds()));
		BigFishNativeBridge.notifyPurchaseManagerInited();
	}

	public String getIapProperty(String purchaseId, int tag) {
		String[] properties = products.get(purchaseId);
		// An unknown id, or a tag outside the stored array, gives an empty string instead of an
		// exception.
		return properties == null || tag < 0 || tag >= properties.length ? "" : properties[tag];
	}

	public void purchaseConsumable(String purchaseId) {
		// Both kinds buy the same way; they differ only when handlePurchaseFromLua confirms them.
		purchase(purchaseId);
	}

	public void purchaseNonConsumable(String purchaseId) {
		purchase(purchaseId);
	}

	private void purchase(String purchaseId) {
		try {
			granted(Store.purchase(purchaseId, testMode));
		} catch (IllegalStateException e) {
			// A failure reports false with the exception's message and an empty receipt.
			BigFishNativeBridge.notifyPurchaseCallback(purchaseId, false, e.getMessage(), "");
		}
	}

	public void handlePurchaseFromLua(String purchaseId, String payload) {
		for (Store.Purchase purchase : Store.ownedPurchases()) {
			// Every owned purchase with this id is handled, and confirmIapId runs even when none
			// matched.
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
				granted(purchase);
				isAnyRestored = true;
			}
		}
		if (!isAnyRestored && tellPlayer) {
			Cocos2dxActivity activity = Cocos2dxActivity.S();
			activity.k(activity.getString(R.string.app_name), activity.getString(R.string.restore_nothing));
		}
	}

	public void forceRestorePurchases() {
		restorePurchases(true);
	}

	public void restoreInterruptedPurchases() {
		for (Store.Purchase purchase : Store.ownedPurchases()) {
			// Unacknowledged purchases of either kind are granted again, so an unconfirmed one
			// reaches the game once more.
			if (!purchase.isAcknowledged) {
				granted(purchase);
			}
		}
	}

	private static void granted(Store.Purchase purchase) {
		BigFishNativeBridge.notifyPurchaseCallback(purchase.productId, true, "", purchase.receipt);
	}

	public void unlockNow() {
		String fullGameId = FriendsApplication.getInstance().getString(R.string.full_game_product_id);
		try {
			// The returned purchase is unused here; both callbacks only name the product.
			Store.purchase(fullGameId, testMode);
			BigFishNativeBridge.onPurchaseCompleted(fullGameId);
		} catch (IllegalStateException e) {
			BigFishNativeBridge.onPurchaseFailed(fullGameId);
		}
	}
}
