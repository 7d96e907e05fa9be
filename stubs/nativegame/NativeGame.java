package nativegame;

import com.ralverex.bigfish.BigFishNativeBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game: a Robolectric shadow of BigFishNativeBridge's native methods. It keeps and prints
 * each call, as "method arg...". Its IAP ids and consumable flags are given with addIapId.
 */
@Implements(BigFishNativeBridge.class)
public class NativeGame {

	public static final List<String> CALLS = new ArrayList<>();

	private static final Map<String, Boolean> IAP_IDS = new LinkedHashMap<>();

	public static void addIapId(String id, boolean isConsumable) {
		IAP_IDS.put(id, isConsumable);
	}

	/** Keeps and prints the call of the method that calls it. */
	private static void receive(Object... args) {
		String call = Thread.currentThread().getStackTrace()[2].getMethodName()
				+ Arrays.stream(args).map(arg -> " " + arg).collect(Collectors.joining());
		CALLS.add(call);
		System.out.println("native game <- " + call);
	}

	@Implementation
	protected static void nativeGameAppCallFunction(String name) {
		receive(name);
	}

	@Implementation
	protected static void nativeGameAppCallFunctionWithString(String name, String prop) {
		receive(name, prop);
	}

	@Implementation
	protected static void nativeLogToConsole(String msg) {
		receive(msg);
	}

	@Implementation
	protected static void nativeLogToConsoleOnly(String msg) {
		receive(msg);
	}

	@Implementation
	protected static void nativeOnPurchaseCompleted(String id) {
		receive(id);
	}

	@Implementation
	protected static void nativeOnPurchaseFailed(String id) {
		receive(id);
	}

	@Implementation
	protected static String[] nativeIAPHandlerGetAllIds() {
		return IAP_IDS.keySet().toArray(new String[0]);
	}

	@Implementation
	protected static void nativeIAPHandlerOnPurchaseCallback(String purchaseId, boolean isSuccessful,
	                                                         String errorReason, String receipt) {
		receive(purchaseId, isSuccessful, errorReason, receipt);
	}

	@Implementation
	protected static void nativeIAPHandlerConfirmId(String id) {
		receive(id);
	}

	@Implementation
	protected static void nativeIAPHandlerOnInAppPurchaseManagerInited() {
		receive();
	}

	@Implementation
	protected static boolean nativeIAPHandlerIsIdConsumable(String id) {
		return IAP_IDS.getOrDefault(id, false);
	}
}
