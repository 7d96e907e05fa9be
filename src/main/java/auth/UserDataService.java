/*
 * Wraps the backend's sign-in calls and the signed-in user's wallet, and tells the native game
 * each outcome through named callbacks. Every sign-in hands the uid the backend returns to
 * signedIn, which forwards it as OnAuthenticationSucceeded. Provider sign-ins also pass a device
 * id kept in private preferences. Wallet reads and updates go through
 * FirestoreService.userDocument, so they do nothing here when nobody is signed in.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralverex.FriendsApplication;
import com.ralverex.bigfish.BigFishNativeBridge;
import com.ralverex.firebase.FirestoreService;

import java.util.Map;
import java.util.UUID;

import online.OnlineBackend;

public class UserDataService {

	private static final UserDataService INSTANCE = new UserDataService();

	public static UserDataService getInstance() {
		return INSTANCE;
	}

	public String getDeviceUdid() {
		SharedPreferences preferences = FriendsApplication.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE);
		// The id is made once and then kept. apply updates the in-memory preferences at once, so
		// the read below already sees the new value.
		if (!preferences.contains("udid")) {
			preferences.edit().putString("udid", UUID.randomUUID().toString()).apply();
		}
		return preferences.getString("udid", "");
	}

	public String getUserUid() {
		String uid = OnlineBackend.currentUid();
		// Callers get an empty string, never null.
		return uid == null ? "" : uid;
	}

	private static void signedIn(String uid) {
		BigFishNativeBridge.callGameFunctionWithString("OnAuthenticationSucceeded", uid);
	}

	public void authenticateUser() {
		signedIn(OnlineBackend.signInAnonymously());
	}

	public void authenticateViaApple() {
		signedIn(OnlineBackend.signInWithProvider("apple", getDeviceUdid()));
	}

	public void authenticateViaFacebook() {
		signedIn(OnlineBackend.signInWithProvider("facebook", getDeviceUdid()));
	}

	public void authenticateViaGoogle() {
		signedIn(OnlineBackend.signInWithProvider("google", getDeviceUdid()));
	}

	public void authenticateViaMail(String email, String password) {
		// Only IllegalArgumentException becomes OnAuthenticationFailed with its message. Other
		// failures here, and every failure of the other sign-ins, reach the caller.
		try {
			signedIn(OnlineBackend.signInWithMail(email, password));
		} catch (IllegalArgumentException e) {
			BigFishNativeBridge.callGameFunctionWithString("OnAuthenticationFailed", e.getMessage());
		}
	}

	public void signOutCurrentUser() {
		OnlineBackend.signOut();
		BigFishNativeBridge.callGameFunction("OnUserSignedOut");
	}

	/** 0 when the user has no wallet. isR is not read. */
	public void getWalletValue(boolean isR) {
		Map<String, Object> document = FirestoreService.getInstance().userDocument();
		if (document != null) {
			BigFishNativeBridge.callGameFunctionWithString("OnDBWalletValue", String.valueOf(document.getOrDefault("wallet", 0)));
		}
	}

	/** The wallet starts at baseAmount; every recordsInterval-th update is recorded. */
	public void updateWalletValue(int delta, int baseAmount, int recordsInterval) {
		Map<String, Object> document = FirestoreService.getInstance().userDocument();
		if (document == null) {
			return;
		}
		// Example: with no wallet yet, baseAmount 100 and delta -30 store 70 and an update count
		// of 1. An absent wallet_updates counts from 0.
		int value = ((Number) document.getOrDefault("wallet", baseAmount)).intValue() + delta;
		int updates = ((Number) document.getOrDefault("wallet_updates", 0)).intValue() + 1;
		document.put("wallet", value);
		document.put("wallet_updates", updates);
		// With recordsInterval 5, records are written at updates 5, 10 and so on, keyed by the
		// count. An interval of 0 or less never records and also avoids a modulo by zero.
		if (recordsInterval > 0 && updates % recordsInterval == 0) {
			OnlineBackend.document("users/" + getUserUid() + "/wallet_records/" + updates).put("value", value);
		}
		getWalletValue(false);
	}
}
