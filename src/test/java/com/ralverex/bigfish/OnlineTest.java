/*
 * Tests the bridge's purchase, sign-in, Firestore and catalog calls against Store, NativeGame and
 * OnlineBackend. Each test runs its calls, uses idle() to let posted work finish, and then
 * compares the recorded native calls (calls()) with the expected sequence. The static block gives
 * every test the same IAP ids and store products.
 */
package com.ralverex.bigfish;

import static com.ralverex.bigfish.BigFishNativeBridge.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import billing.Store;
import nativegame.NativeGame;
import online.OnlineBackend;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OnlineTest extends BridgeTest {

	static {
		// The two ids are returned by nativeIAPHandlerGetAllIds in this order. gems is flagged
		// consumable and castle is not.
		NativeGame.addIapId("gems", true);
		NativeGame.addIapId("castle", false);
		Store.addProduct("gems", "0.99", "Gems", "Bag");
		Store.addProduct("castle", "4.99", "Castle", "A level");
		// full_game is listed by the store but is not one of the native game's IAP ids. It is
		// reached only through OnUnlockNowPressed.
		Store.addProduct("full_game", "9.99", "Full", "All");
	}

	@Test
	public void pricesUnpaidAndUnknownPurchases() {
		InAppPurchaseManager_InitPricesCompleted();
		Purchase_SetTestMode(1);
		Purchase_SamsungSetOperationModeTest();
		InAppPurchaseManager_PurchaseConsumableIAP("gems");
		InAppPurchaseManager_PurchaseNonConsumableIAP("sword");
		OnUnlockNowPressed();
		idle();
		// Product arrays hold price, title and description. So property 0 of gems is "0.99" and
		// property 2 of castle is "A level". Property 3 and the unknown sword both give empty
		// strings, which is why the expected text ends in two spaces.
		assertEquals("0.99 A level  ", IAPHandler_GetIAPProperty("gems", 0) + " " + IAPHandler_GetIAPProperty("castle", 2) + " "
				+ IAPHandler_GetIAPProperty("castle", 3) + " " + IAPHandler_GetIAPProperty("sword", 0));
		assertEquals("Samsung: OPERATION_MODE_TEST is set successfully!", ShadowToast.getTextOfLatestToast());
		// With the store unpaid, gems fails with Store's "payment declined" and sword, which is
		// not listed, fails with "item unavailable". The trailing space on each entry is the empty
		// receipt.
		assertEquals("nativeIAPHandlerOnInAppPurchaseManagerInited,gems false payment declined ,sword false item unavailable ,"
				+ "nativeOnPurchaseFailed full_game", calls());
	}

	@Test
	public void paidPurchasesAreGrantedAndRestored() {
		RestorePurchases(true);
		idle();
		assertEquals("There is nothing to restore.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Store.purchase gives each purchase a random receipt. The expected strings below
		// therefore read the receipts back from ownedPurchases, in purchase order: gems, castle,
		// full_game.
		Store.setPaying(true);
		InAppPurchaseManager_PurchaseConsumableIAP("gems");
		InAppPurchaseManager_PurchaseNonConsumableIAP("castle");
		OnUnlockNowPressed();
		idle();
		// Turned off again because Store keeps isPaying in a static field.
		Store.setPaying(false);
		String gems = "gems true  " + Store.ownedPurchases().get(0).receipt;
		String castle = ",castle true  " + Store.ownedPurchases().get(1).receipt;
		String full = ",full_game true  " + Store.ownedPurchases().get(2).receipt;
		Purchase_RestoreInterruptedPurchases();
		Purchase_HandledInAppFromLuaSide("gems", "");
		Purchase_HandledInAppFromLuaSide("castle", "");
		Purchase_RestoreInterruptedPurchases();
		OnAlreadyPurchasedPressed();
		idle();
		// The sequence expected is as follows. First the three purchases are reported. The first
		// restore reports all three again. Confirming gems and castle from the Lua side gives one
		// nativeIAPHandlerConfirmId each. The second restore reports only castle and full_game,
		// and OnAlreadyPurchasedPressed reports them once more.
		assertEquals(gems + castle + ",nativeOnPurchaseCompleted full_game," + gems + castle + full
				+ ",nativeIAPHandlerConfirmId gems,nativeIAPHandlerConfirmId castle" + full + castle + full, calls());
		// Only castle and full_game remain owned after the consumable gems was confirmed.
		assertEquals(2, Store.ownedPurchases().size());
	}

	@Test
	public void signInTellsTheGame() {
		Firebase_SignOutCurrentUser();
		Firebase_AuthenticateViaMail("ann@example.com", "secret");
		idle();
		String ann = Firebase_GetUsersUID();
		// OnlineBackend leaves currentUid unchanged when a mail sign-in throws. That is why the
		// following AuthenticateUser still reports ann's uid.
		Firebase_AuthenticateViaMail("ann@example.com", "wrong");
		Firebase_AuthenticateViaMail("bob@example.com", "");
		Firebase_AuthenticateUser();
		Firebase_AuthenticateViaGoogle();
		idle();
		String google = Firebase_GetUsersUID();
		assertEquals("nativeGameAppCallFunction OnUserSignedOut,OnAuthenticationSucceeded " + ann + ",OnAuthenticationFailed wrong password,"
				+ "OnAuthenticationFailed email and password are required,OnAuthenticationSucceeded " + ann
				+ ",OnAuthenticationSucceeded " + google, calls());
		Firebase_AuthenticateViaApple();
		idle();
		// Provider sign-ins derive the uid from the provider name and device id with
		// nameUUIDFromBytes. Apple therefore differs from Google, while Google after Facebook
		// gives the first Google uid again.
		assertNotEquals(google, Firebase_GetUsersUID());
		Firebase_AuthenticateViaFacebook();
		Firebase_AuthenticateViaGoogle();
		idle();
		assertEquals(google, Firebase_GetUsersUID());
	}

	@Test
	public void userDocumentAndWalletNeedASignedInUser() {
		Firebase_SignOutCurrentUser();
		// Both calls come before any sign-in, so each one produces OnFirestoreFailed "no signed-in
		// user".
		Firestore_SetUserDocumentStringField("name", "Ann");
		Firestore_UpdateDBWalletValue(5, 100, 2);
		// After the sign-out, currentUid is null, so the anonymous sign-in creates a fresh uid.
		Firebase_AuthenticateUser();
		Firestore_SetUserDocumentStringField("name", "Ann");
		Firestore_SetUserDocumentBoolField("vip", true);
		Firestore_IncUserDocumentNumField("visits");
		Firestore_IncUserDocumentNumField("visits");
		Firestore_SetUserData("[\"a\",\"b\"]");
		Firestore_UpdateDBWalletValue(5, 100, 2);
		Firestore_UpdateDBWalletValue(-3, 100, 2);
		Firestore_GetDBWalletValue(false);
		idle();
		String uid = Firebase_GetUsersUID();
		// Each wallet update reports a value shifted by its first argument: 105, then 105 - 3 =
		// 102. The final Get reports 102 again.
		assertEquals("nativeGameAppCallFunction OnUserSignedOut,OnFirestoreFailed no signed-in user,OnFirestoreFailed no signed-in user,"
				+ "OnAuthenticationSucceeded " + uid + ",OnDBWalletValue 105,OnDBWalletValue 102,OnDBWalletValue 102", calls());
		Map<String, Object> user = OnlineBackend.document("users/" + uid);
		// collection lists only direct children of users/<uid>/wallet_records, because it skips
		// any key containing a further "/".
		assertEquals("Ann true 2 2 b [{value=102}]", user.get("name") + " " + user.get("vip") + " " + user.get("visits") + " "
				+ Firestore_GetUserDataCount() + " " + Firestore_GetUserDataElement(1) + " " + OnlineBackend.collection("users/" + uid + "/wallet_records"));
	}

	@Test
	public void catalogsPricesAndMessageComeFromTheBackend() {
		OnlineBackend.document("games/a").put("name", "A");
		OnlineBackend.document("games/b").put("name", "B");
		OnlineBackend.document("games_v2/c").put("name", "C");
		OnlineBackend.document("database/f2p_prices").put("gems", 120);
		OnlineBackend.document("database/f2p_prices").put("castle", 450);
		Firestore_LoadGamesCatalog();
		idle();
		// DOCUMENTS is a TreeMap, so games/a comes before games/b and element 1 is B.
		assertEquals("2 {\"name\":\"B\"}", Firestore_GetGamesDataCount() + " " + Firestore_GetGamesDataElement(1));
		Firebase_LoadGamesCatalogVersion2();
		Firebase_LoadF2PDatabasePrices();
		idle();
		// An unknown price id gives -1. The message URL is still empty at this point, because
		// database/message_info has no url yet.
		assertEquals("{\"name\":\"C\"} 120 450 -1 ", Firestore_GetGamesDataElement(0) + " " + Firebase_GetF2PPrice("gems") + " "
				+ Firebase_GetF2PPrice("castle") + " " + Firebase_GetF2PPrice("sword") + " " + Firebase_GetDatabaseMessageURL());
		OnlineBackend.document("database/message_info").put("url", "https://example.com/news");
		Firebase_RequestDatabaseMessageInfoConnection();
		// There is no idle() before this check, so the URL must already be set when the request
		// call returns.
		assertEquals("https://example.com/news", Firebase_GetDatabaseMessageURL());
		assertEquals("OnGamesCatalogLoaded 2,OnGamesCatalogLoaded 1,nativeGameAppCallFunction OnF2PPricesLoaded,"
				+ "OnDatabaseMessageInfo https://example.com/news", calls());
	}
}
