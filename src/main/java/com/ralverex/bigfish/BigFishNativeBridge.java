/*
 * Connects the native game engine and the Java side of the app in both directions, using static
 * methods only. Native calls arrive at the methods marked @CalledFromNative. Queries that return a
 * value are answered on the calling thread. Actions are wrapped in a Runnable and handed to
 * dispatch, which posts them through the shared GameBridge to the purchase controller, analytics,
 * Firestore, database, notification and user-data services. Java-to-native notifications go the
 * other way: public wrappers pass Cocos2dxHelper.B a lambda that invokes a native method, while
 * isIapIdConsumable and getAllIapIds call native code directly. The only mutable state is
 * PENDING_LOGS, which buffers console text while Cocos2dxHelper.i() returns null, until
 * flushPendingLogs replays it.
 */
package com.ralverex.bigfish;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.widget.TextView;
import android.widget.Toast;

import com.ralverex.FriendsApplication;
import com.ralverex.crashmanager.CrashManager;
import com.ralverex.firebase.DatabaseService;
import com.ralverex.firebase.FirestoreService;
import com.ralverex.helpers.CalledFromNative;
import com.ralverex.permission.PermissionManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import input.InputFilterFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.a0_2;

import platform.GameEventType;
import platform.GameBridge;
import platform.PurchaseController;

import analytics.RemoteOptionsService;

import auth.UserDataService;

import utils.DeviceInfo;
import utils.ParameterMapper;

import logging.AppLogger;

import notifications.LocalNotificationManager;
import notifications.NotificationTrigger;

import wallpaper.WallpaperSaver;

import platform.PurchaseControllerHolder;
import platform.GameBridgeHolder;

/**
 * Holds no instances and every member is static, so the static fields are shared by every caller
 * on every thread.
 */
public class BigFishNativeBridge {

	/**
	 * Used for the warning when the reflective test-mode call fails; the other methods log through
	 * the static AppLogger helpers with the class name as tag.
	 */
	private static final AppLogger LOG = AppLogger.getLogger("BigFishNativeBridge");

	/**
	 * Read once when the class initializes, so every method here uses the bridge that
	 * GameBridgeHolder returned at that moment, and a later change in the holder is not seen.
	 */
	private static final GameBridge GAME_BRIDGE = GameBridgeHolder.getBridge();

	// Console messages queued until the Cocos2dx activity is available.
	private static final ArrayList<String> PENDING_LOGS = new ArrayList<>();

	/**
	 * Returns the same instance that dispatch posts to, so outside code and this class share one
	 * bridge.
	 */
	public static GameBridge getGameBridge() {
		return GAME_BRIDGE;
	}

	/**
	 * Java-side counterpart of HideLongOperationUI; like showLongOperation it goes through
	 * dispatch, unlike the purchase wrappers below, which go through Cocos2dxHelper.B.
	 */
	public static void hideLongOperation(boolean needVisible) {
		dispatch(() -> doHideLongOperation(needVisible));
	}

	private static void doHideLongOperation(boolean needVisible) {
		Cocos2dxActivity.S().V().hide(needVisible);
	}

	/**
	 * Each Java-to-native notification in this group wraps its native call in a lambda for
	 * Cocos2dxHelper.B instead of invoking it on the caller's thread, and the captured arguments
	 * are passed through unchanged.
	 */
	public static void confirmIapId(String id) {
		Cocos2dxHelper.B(() -> doConfirmIapId(id));
	}

	private static void doConfirmIapId(String id) {
		nativeIAPHandlerConfirmId(id);
	}

	/**
	 * Answers synchronously: the native method runs on whichever thread calls this, without going
	 * through Cocos2dxHelper.B.
	 */
	public static boolean isIapIdConsumable(String purchaseId) {
		return nativeIAPHandlerIsIdConsumable(purchaseId);
	}

	public static void notifyPurchaseManagerInited() {
		Cocos2dxHelper.B(() -> doNotifyPurchaseManagerInited());
	}

	private static void doNotifyPurchaseManagerInited() {
		nativeIAPHandlerOnInAppPurchaseManagerInited();
	}

	public static void queueRestoreNoOp(boolean nonConsumable) {
		Cocos2dxHelper.B(() -> restoreNoOp());
	}

	private static void restoreNoOp() {
	}

	/**
	 * All four values, including a null errorReason or receipt, reach
	 * nativeIAPHandlerOnPurchaseCallback as given; nothing here checks them.
	 */
	public static void notifyPurchaseCallback(String purchaseId, boolean isSuccessful, String errorReason, String receipt) {
		Cocos2dxHelper.B(() -> doNotifyPurchaseCallback(purchaseId, isSuccessful, errorReason, receipt));
	}

	private static void doNotifyPurchaseCallback(String purchaseId, boolean isSuccessful,
	                       String errorReason, String receipt) {
		nativeIAPHandlerOnPurchaseCallback(purchaseId, isSuccessful, errorReason, receipt);
	}

	/**
	 * Returns the native array unchanged, read on the calling thread.
	 */
	public static String[] getAllIapIds() {
		return nativeIAPHandlerGetAllIds();

	}

	public static void queueNoOp() {
		Cocos2dxHelper.B(() -> noOp());
	}

	private static void noOp() {
	}

	/**
	 * name is captured when queued and handed to nativeGameAppCallFunction as is; what it selects
	 * is decided on the native side.
	 */
	public static void callGameFunction(String name) {
		Cocos2dxHelper.B(() -> invokeGameFunction(name));
	}

	private static void invokeGameFunction(String name) {
		nativeGameAppCallFunction(name);
	}

	/**
	 * Same queuing as callGameFunction, with prop captured alongside the name and forwarded
	 * unchanged.
	 */
	public static void callGameFunctionWithString(String name, String prop) {
		Cocos2dxHelper.B(() -> invokeGameFunctionWithString(name, prop));
	}

	private static void invokeGameFunctionWithString(String name, String prop) {
		nativeGameAppCallFunctionWithString(name, prop);
	}

	/**
	 * JNI binds each native method to a symbol built from this class's package, class name and
	 * method signature, so renaming or moving any of them breaks the link, and calling one before
	 * the native library is loaded throws UnsatisfiedLinkError.
	 */
	public static native void nativeGameAppCallFunction(String name);

	public static native void nativeGameAppCallFunctionWithString(String name, String prop);

	public static native void nativeLogToConsole(String msg);

	public static native void nativeLogToConsoleOnly(String msg);

	private static native void nativeOnPurchaseCompleted(String id);

	private static native void nativeOnPurchaseFailed(String id);

	private static native String[] nativeIAPHandlerGetAllIds();

	private static native void nativeIAPHandlerOnPurchaseCallback(String purchaseId, boolean isSuccessful,
	                                                              String errorReason, String receipt);

	private static native void nativeIAPHandlerConfirmId(String id);

	private static native void nativeIAPHandlerOnInAppPurchaseManagerInited();

	private static native boolean nativeIAPHandlerIsIdConsumable(String id);

	public static native boolean nativeIsPurchased();

	/**
	 * Replays buffered console text in insertion order and then empties the buffer. Each message
	 * goes back through logToConsole with isWriteToConsoleOnly false, because the buffer keeps
	 * only the text. The early return skips the loop and the clear when nothing was queued.
	 */
	public static void flushPendingLogs() {
		if (PENDING_LOGS.isEmpty()) {
			return;
		}
		for (String message : PENDING_LOGS) {
			logToConsole(message, false);
		}
		PENDING_LOGS.clear();
	}

	/**
	 * While Cocos2dxHelper.i() returns null, the text is appended to PENDING_LOGS and the flag is
	 * not stored. For example, logToConsole("a", true) at that point later reaches
	 * nativeLogToConsole("a") through flushPendingLogs rather than nativeLogToConsoleOnly.
	 * Otherwise the write is wrapped for Cocos2dxHelper.B.
	 */
	public static void logToConsole(String text, boolean isWriteToConsoleOnly) {
		if (Cocos2dxHelper.i() == null) {
			PENDING_LOGS.add(text);

			return;
		}

		Cocos2dxHelper.B(() -> writeToConsole(isWriteToConsoleOnly, text));
	}

	private static void writeToConsole(boolean isWriteToConsoleOnly, String text) {
		if (isWriteToConsoleOnly) {
			nativeLogToConsoleOnly(text);
		} else {
			nativeLogToConsole(text);
		}
	}

	/**
	 * Completion and failure use separate native entry points, each queued through
	 * Cocos2dxHelper.B with the product id.
	 */
	public static void onPurchaseCompleted(String id) {
		Cocos2dxHelper.B(() -> notifyPurchaseCompleted(id));
	}

	private static void notifyPurchaseCompleted(String id) {
		nativeOnPurchaseCompleted(id);
	}

	public static void onPurchaseFailed(String id) {
		Cocos2dxHelper.B(() -> notifyPurchaseFailed(id));
	}

	private static void notifyPurchaseFailed(String id) {
		nativeOnPurchaseFailed(id);
	}

	@CalledFromNative
	public static void InAppPurchaseManager_InitPricesCompleted() {
		dispatch(() -> doInitPricesCompleted());
	}

	/**
	 * Resolves the purchase controller from the holder when the posted task runs, so the
	 * controller used is the one current at that time, not the one present when native code
	 * called.
	 */
	private static void doInitPricesCompleted() {
		PurchaseControllerHolder.getInstance().getPurchaseController().onPricesInitCompleted();
	}

	/**
	 * Purchase requests are posted, so this returns to native code as soon as the task is handed
	 * to dispatch.
	 */
	@CalledFromNative
	public static void InAppPurchaseManager_PurchaseNonConsumableIAP(String id) {
		AppLogger.debug("BigFishNativeBridge", "InAppPurchaseManager_PurchaseNonConsumableIAP");
		dispatch(() -> doPurchaseNonConsumable(id));
	}

	private static void doPurchaseNonConsumable(String id) {
		PurchaseControllerHolder.getInstance().getPurchaseController().purchaseNonConsumable(id);
	}

	@CalledFromNative
	public static void InAppPurchaseManager_PurchaseConsumableIAP(String id) {
		AppLogger.debug("BigFishNativeBridge", "InAppPurchaseManager_PurchaseConsumableIAP");
		dispatch(() -> doPurchaseConsumable(id));
	}

	private static void doPurchaseConsumable(String id) {
		PurchaseControllerHolder.getInstance().getPurchaseController().purchaseConsumable(id);
	}

	/**
	 * Runs on the native caller's thread and returns the controller's answer directly; tag and
	 * purchaseId are forwarded unchanged.
	 */
	@CalledFromNative
	public static String IAPHandler_GetIAPProperty(String purchaseId, int tag) {
		return PurchaseControllerHolder.getInstance().getPurchaseController().getIapProperty(purchaseId, tag);
	}

	/**
	 * Not posted: the controller is called directly on the native caller's thread.
	 */
	@CalledFromNative
	public static void Purchase_HandledInAppFromLuaSide(String purchaseId, String payload) {
		PurchaseControllerHolder.getInstance().getPurchaseController().handlePurchaseFromLua(purchaseId, payload);
	}

	@CalledFromNative
	public static void Purchase_SamsungSetOperationModeTest() {
		dispatch(() -> doSamsungSetOperationModeTest());
	}

	/**
	 * Answered synchronously from FriendsApplication, like the configuration queries below that
	 * return a value.
	 */
	@CalledFromNative
	public static boolean IsUseExternalWritableDirectory() {
		return FriendsApplication.getInstance().isUseExternalWritableDirectory();
	}

	@CalledFromNative
	public static void SetIsUseFriendsKeyboard(boolean isUse) {
		dispatch(() -> doSetIsUseFriendsKeyboard(isUse));
	}

	@CalledFromNative
	public static void EmailSetProps(boolean appInfo) {
		dispatch(() -> doEmailSetProps(appInfo));
	}

	/**
	 * Two wrappers apply in order: dispatch posts the work, and inside the posted task
	 * runWithPermission decides whether to save at once or after a permission request. The pixel
	 * array stays referenced by the lambda until then.
	 */
	@CalledFromNative
	public static void SaveWallpaperJpg(byte[] pixels) {
		AppLogger.debug("BigFishNativeBridge", "SaveWallpaperJpg");
		dispatch(() -> runWithPermission(() -> doSaveWallpaper(pixels)));
	}

	/**
	 * Both long-operation toggles called from native code pass true as needVisible.
	 */
	@CalledFromNative
	public static void ShowLongOperationUI() {
		showLongOperation(true);
	}

	@CalledFromNative
	public static void HideLongOperationUI() {
		hideLongOperation(true);
	}

	@CalledFromNative
	public static int GetScriptPackingMode() {

		return FriendsApplication.getInstance().getScriptPackingMode();
	}

	@CalledFromNative
	public static boolean IsDebugDefined() {
		return FriendsApplication.getInstance().isDebugDefined();
	}

	@CalledFromNative
	public static boolean IsEnabledCryptedSavefiles() {
		return FriendsApplication.getInstance().isEnabledCryptedSavefiles();
	}

	@CalledFromNative
	public static boolean IsFullGame() {
		return FriendsApplication.getInstance().isFullGame();
	}

	/**
	 * Posts doShowLongOperation, which reads the activity again when the task runs.
	 */
	public static void showLongOperation(boolean needVisible) {
		dispatch(() -> doShowLongOperation(needVisible));
	}

	private static void doEmailSetProps(boolean appInfo) {
		GAME_BRIDGE.setEmailProps(appInfo);
	}

	/**
	 * WallpaperSaver.save reports success as a boolean. On true, activity.k receives the a0_2.c
	 * and a0_2.e strings; on false, it receives a0_2.a and a0_2.f. The same activity reference is
	 * used for the save, the resources and the call.
	 */
	private static void doSaveWallpaper(byte[] pixels) {
		Cocos2dxActivity activity = Cocos2dxActivity.S();
		if (WallpaperSaver.save(pixels, activity)) {
			activity.k(activity.getResources().getString(a0_2.c),
					activity.getResources().getString(a0_2.e));
		} else {
			activity.k(activity.getResources().getString(a0_2.a),
					activity.getResources().getString(a0_2.f));
		}
	}

	/**
	 * If PermissionManager.isGranted reports true, the action runs at once on the current thread.
	 * Otherwise a request is made through the object returned by activity.W(), and the action is
	 * deferred to onPermissionResult.
	 */
	private static void runWithPermission(Runnable action) {

		Cocos2dxActivity activity = Cocos2dxActivity.S();
		if (PermissionManager.isGranted(activity)) {
			action.run();
		} else {
			activity.W().requestPermission(isGranted -> onPermissionResult(action, isGranted));
		}
	}

	private static void onPermissionResult(Runnable action, boolean isGranted) {
		action.run();
	}

	private static void doShowLongOperation(boolean needVisible) {
		Cocos2dxActivity activity = Cocos2dxActivity.S();
		activity.V().show(activity, activity.X(), needVisible);
	}

	private static void doSetIsUseFriendsKeyboard(boolean isUse) {
		Cocos2dxActivity.S().R(isUse);
	}

	/**
	 * Not posted: the test mode is handed to the controller on the native caller's thread before
	 * this method returns.
	 */
	@CalledFromNative
	public static void Purchase_SetTestMode(int testMode) {
		PurchaseControllerHolder.getInstance().getPurchaseController().setTestMode(testMode);
	}

	/**
	 * Most button handlers below log their name at debug level and post the matching do* method,
	 * which forwards to GAME_BRIDGE or the purchase controller.
	 */
	@CalledFromNative
	public static void OnTermsOfUsePressed() {
		AppLogger.debug("BigFishNativeBridge", "OnTermsOfUsePressed");
		dispatch(() -> doTermsOfUse());
	}

	@CalledFromNative
	public static void OnMoreGamesPressed() {
		AppLogger.debug("BigFishNativeBridge", "OnMoreGamesPressed");
		dispatch(() -> doMoreGames());
	}

	@CalledFromNative
	public static void OnSupportPressed() {
		AppLogger.debug("BigFishNativeBridge", "OnSupportPressed");
		dispatch(() -> doSupport());
	}

	/**
	 * Only logs; nothing is posted when the main menu appears or disappears.
	 */
	@CalledFromNative
	public static void OnMainMenuAppeared() {
		AppLogger.debug("BigFishNativeBridge", "OnMainMenuAppeared");
	}

	@CalledFromNative
	public static void OnMainMenuDisappeared() {
		AppLogger.debug("BigFishNativeBridge", "OnMainMenuDisappeared");
	}

	@CalledFromNative
	public static void OnMainMenuGiveFeedback() {
		AppLogger.debug("BigFishNativeBridge", "OnMainMenuGiveFeedback");
		dispatch(() -> doGiveFeedback());
	}

	@CalledFromNative
	public static void OnNewsletterPressed() {
		AppLogger.debug("BigFishNativeBridge", "OnNewsletterPressed");
		dispatch(() -> doNewsletter());
	}

	@CalledFromNative
	public static void OnUnlockNowPressed() {
		AppLogger.debug("BigFishNativeBridge", "OnUnlockNowPressed");
		dispatch(() -> doUnlockNow());
	}

	@CalledFromNative
	public static void OnGuidePressed() {
	}

	@CalledFromNative
	public static void OnPrivacyPolicyPressed() {
		AppLogger.debug("BigFishNativeBridge", "OnPrivacyPolicyPressed");
		dispatch(() -> doPrivacyPolicy());
	}

	@CalledFromNative
	public static void OnRateNowPressed() {
		AppLogger.debug("BigFishNativeBridge", "OnRateNowPressed");
		dispatch(() -> doRateNow());
	}

	@CalledFromNative
	public static void OnRateTriggered() {
		AppLogger.debug("BigFishNativeBridge", "OnRateTriggered");
		dispatch(() -> doRateTriggered());
	}

	@CalledFromNative
	public static void OnAlreadyPurchasedPressed() {
		AppLogger.debug("BigFishNativeBridge", "OnAlreadyPurchasedPressed");
		dispatch(BigFishNativeBridge::doAlreadyPurchased);
	}

	/**
	 * Runs on the calling thread, saving a placeholder exception with the fixed label through
	 * CrashManager.
	 */
	@CalledFromNative
	public static void SaveJavaDummyException() {
		CrashManager.saveDummyException("LUA CRASH");
	}

	/**
	 * isForced is captured and decides in doRestorePurchases between a forced restore and a normal
	 * restore with argument true.
	 */
	@CalledFromNative
	public static void RestorePurchases(boolean isForced) {
		dispatch(() -> doRestorePurchases(isForced));
	}

	/**
	 * The numeric type is converted to GameEventType only when the posted task runs; unknown ids
	 * are logged and dropped there.
	 */
	@CalledFromNative
	public static void ReportEvent(int type) {
		dispatch(() -> doReportEvent(type));
	}

	@CalledFromNative
	public static void ReportEventWithID(int type, String id) {
		dispatch(() -> doReportEventWithId(type, id));
	}

	/**
	 * The props string is forwarded unparsed to GAME_BRIDGE.reportCustomEvent, whereas the
	 * map-based variants below report through RemoteOptionsService.
	 */
	@CalledFromNative
	public static void ReportCustomEvent(String eventName, String props) {
		dispatch(() -> doReportCustomEvent(eventName, props));
	}

	@CalledFromNative
	public static void ReportCustomEventWithMap(String eventName, Map<String, String> props) {
		dispatch(() -> doReportCustomEventWithMap(eventName, props));
	}

	/**
	 * The parameter order changes on the way: the posted call passes parameterName, modeName and
	 * eventName to match the signature of doReportCustomEventWithParameterName.
	 */
	@CalledFromNative
	public static void ReportCustomEventWithParameterName(String eventName, String parameterName,
	                                                      String modeName) {
		dispatch(() -> doReportCustomEventWithParameterName(parameterName, modeName, eventName));
	}

	/**
	 * amount and currencyId reach RemoteOptionsService unchanged; earning and spending use
	 * separate methods there.
	 */
	@CalledFromNative
	public static void ReportEventEarnVirtualCurrency(int amount, String currencyId) {
		dispatch(() -> doReportEarnVirtualCurrency(amount, currencyId));
	}

	@CalledFromNative
	public static void ReportEventSpendVirtualCurrency(int amount, String currencyId) {
		dispatch(() -> doReportSpendVirtualCurrency(amount, currencyId));
	}

	/**
	 * Synchronous lookup in RemoteOptionsService, keyed by propertyNameSuffix as given.
	 */
	@CalledFromNative
	public static String Firebase_GetOptions(String propertyNameSuffix) {
		return RemoteOptionsService.getInstance().getOption(propertyNameSuffix);
	}

	@CalledFromNative
	public static void Firebase_AuthenticateViaFacebook() {
		dispatch(BigFishNativeBridge::doAuthenticateViaFacebook);
	}

	@CalledFromNative
	public static void Firebase_AuthenticateViaGoogle() {
		dispatch(BigFishNativeBridge::doAuthenticateViaGoogle);
	}

	/**
	 * The three ints are forwarded unchanged to UserDataService.updateWalletValue when the task
	 * runs.
	 */
	@CalledFromNative
	public static void Firestore_UpdateDBWalletValue(int delta, int baseAmount, int recordsInterval) {
		dispatch(() -> doUpdateDbWalletValue(delta, baseAmount, recordsInterval));
	}

	@CalledFromNative
	public static void Firestore_GetDBWalletValue(boolean isR) {
		dispatch(() -> doGetDbWalletValue(isR));
	}

	@CalledFromNative
	public static void AppCenter_SendReport(String title, String message) {
		dispatch(() -> doSendReport(title, message));
	}

	@CalledFromNative
	public static void Firestore_SetUserData(String data) {
		dispatch(() -> doSetUserData(data));
	}

	@CalledFromNative
	public static void Firestore_SetUserDocumentStringField(String fieldName, String fieldValue) {
		dispatch(() -> doSetUserDocumentStringField(fieldName, fieldValue));
	}

	@CalledFromNative
	public static void Firestore_SetUserDocumentBoolField(String fieldName, boolean value) {
		dispatch(() -> doSetUserDocumentBoolField(fieldName, value));
	}

	@CalledFromNative
	public static void Firestore_IncUserDocumentNumField(String fieldName) {
		dispatch(() -> doIncUserDocumentNumField(fieldName));
	}

	/**
	 * The three DatabaseService calls here are not posted: the URL read, the connection request
	 * and the price lookup all run on the native caller's thread.
	 */
	@CalledFromNative
	public static String Firebase_GetDatabaseMessageURL() {
		return DatabaseService.getInstance().getMessageUrl();
	}

	@CalledFromNative
	public static void Firebase_RequestDatabaseMessageInfoConnection() {
		DatabaseService.getInstance().requestMessageInfoConnection();
	}

	@CalledFromNative
	public static int Firebase_GetF2PPrice(String productId) {
		return DatabaseService.getInstance().getF2PPrice(productId);
	}

	/**
	 * Inverts isNewsletterDisabled, so a disabled newsletter hides the button.
	 */
	@CalledFromNative
	public static boolean IsCanShowNewsletterButton() {
		return !GAME_BRIDGE.isNewsletterDisabled();
	}

	@Deprecated
	@CalledFromNative
	public static void LocalNotifications_DebugTriggerNotification(int delay) {
		dispatch(() -> doDebugTriggerNotification());
	}

	@CalledFromNative
	public static void LocalNotifications_RequestAccess() {
		dispatch(() -> doRequestNotificationAccess());
	}

	@Deprecated
	@CalledFromNative
	public static void LocalNotifications_SetBehavior(int behavior) {
		dispatch(() -> doSetNotificationBehavior());
	}

	/**
	 * All four strings are captured and turned into one NotificationTrigger.Content when the task
	 * runs; isRepeated picks which manager method receives it.
	 */
	@CalledFromNative
	public static void LocalNotifications_AddTrigger(boolean isRepeated, String title, String message,
	                                                 String stringDate, String actionButtonLabel) {
		dispatch(() -> doAddNotificationTrigger(isRepeated, title, message, stringDate, actionButtonLabel));
	}

	@CalledFromNative
	public static void LocalNotifications_RemoveTrigger() {
		dispatch(() -> doRemoveNotificationTrigger());
	}

	@CalledFromNative
	public static void PreventDeviceFromSleeping(boolean keepScreenOn) {
		dispatch(() -> doPreventDeviceFromSleeping(keepScreenOn));
	}

	@CalledFromNative
	public static void PlayField_SetCurrentSceneName(String sceneName) {
		dispatch(() -> doSetCurrentSceneName(sceneName));
	}

	/**
	 * Count and element reads run on the native caller's thread, while both games-catalog loads
	 * are posted, so a read issued right after a load request may see the data from before that
	 * load.
	 */
	@CalledFromNative
	public static int Firestore_GetGamesDataCount() {
		return FirestoreService.getInstance().getGamesDataCount();
	}

	@CalledFromNative
	public static String Firestore_GetGamesDataElement(int index) {
		return FirestoreService.getInstance().getGamesDataElement(index);
	}

	@CalledFromNative
	public static void Firebase_LoadGamesCatalogVersion2() {
		dispatch(() -> doLoadGamesCatalogVersion2());
	}

	@CalledFromNative
	public static int Firestore_GetUserDataCount() {
		return FirestoreService.getInstance().getUserDataCount();
	}

	@CalledFromNative
	public static String Firestore_GetUserDataElement(int index) {
		return FirestoreService.getInstance().getUserDataElement(index);
	}

	/**
	 * Builds a one-element pid array for this process, so index 0 holds its MemoryInfo;
	 * getTotalPss is in kilobytes. Any exception yields 0, so native code receives 0 whenever the
	 * figure could not be read.
	 */
	@CalledFromNative
	public static int GetMemoryUsageInKb() {
		try {
			Cocos2dxActivity activity = Cocos2dxActivity.S();
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			Debug.MemoryInfo[] myMemInfo = am.getProcessMemoryInfo(new int[]{Process.myPid()});
			return myMemInfo[0].getTotalPss();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The build-variant flags are read synchronously from FriendsApplication; the bridge adds no
	 * logic of its own.
	 */
	@CalledFromNative
	public static boolean IsVersionStandalone() {
		return FriendsApplication.getInstance().isVersionStandalone();
	}

	@CalledFromNative
	public static boolean IsVersionHuawei() {
		return FriendsApplication.getInstance().isVersionHuawei();
	}

	@CalledFromNative
	public static boolean IsVersionAmazon() {
		return FriendsApplication.getInstance().isVersionAmazon();
	}

	@CalledFromNative
	public static boolean IsVersionSamsung() {
		return FriendsApplication.getInstance().isVersionSamsung();
	}

	@CalledFromNative
	public static boolean IsVersionF2P() {
		return FriendsApplication.getInstance().isVersionF2P();
	}

	@CalledFromNative
	public static void Firebase_AuthenticateViaApple() {
		dispatch(BigFishNativeBridge::doAuthenticateViaApple);
	}

	@CalledFromNative
	public static void Firebase_AuthenticateViaMail(String email, String password) {
		dispatch(() -> doAuthenticateViaMail(email, password));
	}

	@CalledFromNative
	public static String GetDeviceUDID() {
		return UserDataService.getInstance().getDeviceUdid();
	}

	/**
	 * Asks the PackageManager of the activity whether the device declares the feature named by the
	 * string, and returns that answer.
	 */
	@CalledFromNative
	public static boolean IsRunningOnGooglePlayGamesOnPC() {
		Cocos2dxActivity activity = Cocos2dxActivity.S();
		PackageManager manager = activity.getPackageManager();
		return manager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
	}

	@CalledFromNative
	public static boolean IsInternetConnectionPresent() {
		return GAME_BRIDGE.isInternetConnectionPresent();
	}

	/**
	 * Writes are posted while RuntimePlatformMap_Get reads synchronously, so a Get right after a
	 * Put may not see the new value until the posted task has run.
	 */
	@CalledFromNative
	public static void RuntimePlatformMap_Put(String key, String value) {
		dispatch(() -> doRuntimePlatformMapPut(key, value));
	}

	@CalledFromNative
	public static String RuntimePlatformMap_Get(String key) {
		return GAME_BRIDGE.getRuntimePlatformValue(key);
	}

	@CalledFromNative
	public static String UserDefaults_Get(String key) {
		return GAME_BRIDGE.getUserDefault(key);
	}

	/**
	 * Same ordering as RuntimePlatformMap_Put: the save is posted, while UserDefaults_Get is not.
	 */
	@CalledFromNative
	public static void UserDefaults_Save(String key, String value) {
		dispatch(() -> doUserDefaultsSave(key, value));
	}

	@CalledFromNative
	public static void OpenEmail(String address, String subject, String content) {
		dispatch(() -> doOpenEmail(address, subject, content));
	}

	@CalledFromNative
	public static void OpenGameStoreURL(String url) {
		dispatch(() -> doOpenGameStoreUrl(url));
	}

	/**
	 * Formats versionName and the version code as "%s (%d)"; for example, versionName 2.4.1 with
	 * code 57 gives "2.4.1 (57)". From API 28 the long code is cast to int, keeping its low 32
	 * bits; earlier releases use the deprecated int field. Any failure, including the package
	 * lookup, returns the fixed "1.0.0".
	 */
	@CalledFromNative
	public static String GetGameVersion() {
		try {
			Context context = Cocos2dxActivity.S();
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String version = pInfo.versionName;
			int versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
					? (int) pInfo.getLongVersionCode()
					: pInfo.versionCode;
			return String.format("%s (%d)", version, versionCode);
		} catch (Exception exception) {
			return "1.0.0";
		}
	}

	/**
	 * Runs on the native caller's thread, unlike RestorePurchases, which is posted.
	 */
	@CalledFromNative
	public static void Purchase_RestoreInterruptedPurchases() {
		PurchaseControllerHolder.getInstance().getPurchaseController().restoreInterruptedPurchases();
	}

	@CalledFromNative
	public static void Firestore_LoadGamesCatalog() {
		dispatch(BigFishNativeBridge::doLoadGamesCatalog);
	}

	@CalledFromNative
	public static void Firebase_LoadF2PDatabasePrices() {
		dispatch(() -> doLoadF2PDatabasePrices());
	}

	@CalledFromNative
	public static boolean IsCanSendEmail() {

		return GAME_BRIDGE.canSendEmail();
	}

	@CalledFromNative
	public static boolean IsCanShowMainMenuRateButton() {
		return GAME_BRIDGE.canShowMainMenuRateButton();
	}

	@CalledFromNative
	public static String CopyUserFilesInternal(boolean zipUserFilesViaNativeCode, boolean calculateMd5Hash, boolean isHtml) {
		return GAME_BRIDGE.copyUserFiles(zipUserFilesViaNativeCode, calculateMd5Hash, isHtml);
	}

	/**
	 * Constant true, so the save-document corruption check is always reported as enabled.
	 */
	@CalledFromNative
	public static boolean IsEnableSaveDocumentCorruptionCheck() {
		return true;
	}

	@CalledFromNative
	public static String GetDeviceInfo() {
		return DeviceInfo.describe();
	}

	/**
	 * line and hasQuail are captured and passed to InputFilterFactory.create when the task runs.
	 */
	@CalledFromNative
	public static void SetKeyboardProperties(int line, boolean hasQuail) {
		dispatch(() -> doSetKeyboardProperties(line, hasQuail));
	}

	/**
	 * setFilters replaces every filter already on the field with the new array. If the edit text
	 * is absent, nothing happens and the properties are not kept for later.
	 */
	private static void doSetKeyboardProperties(final int line, final boolean hasQuail) {
		TextView editText = Cocos2dxActivity.S().U().getCocos2dxEditText();

		if (editText != null) {
			editText.setFilters(InputFilterFactory.create(line, hasQuail));
		}
	}

	@CalledFromNative
	public static void SetNativeLocale(int locale) {
		dispatch(() -> doSetNativeLocale(locale));
	}

	private static void doSetNativeLocale(int locale) {
		GAME_BRIDGE.setNativeLocale(locale);
	}

	@CalledFromNative
	public static String GetCurrentGameAlias() {
		return GAME_BRIDGE.getCurrentGameAlias();
	}

	@CalledFromNative
	public static String GetExternalFolderPath() {
		return GAME_BRIDGE.getExternalFolderPath();
	}

	@CalledFromNative
	public static String Firebase_GetUsersUID() {
		return UserDataService.getInstance().getUserUid();
	}

	/**
	 * Authentication is only posted here, so the returned false is fixed and does not report the
	 * outcome.
	 */
	@CalledFromNative
	public static boolean Firebase_AuthenticateUser() {
		dispatch(BigFishNativeBridge::doAuthenticateUser);
		return false;
	}

	@CalledFromNative
	public static void Firebase_SignOutCurrentUser() {
		dispatch(BigFishNativeBridge::doSignOutCurrentUser);
	}

	@CalledFromNative
	public static String RequestExternalWritePermission() {
		return GAME_BRIDGE.requestExternalWritePermission();
	}

	/**
	 * Returns the API level, for example 33 on Android 13, not the version name string.
	 */
	@CalledFromNative
	public static int GetAndroidOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	@CalledFromNative
	public static String AudioStreamFactory_GetAudioEngineName() {
		return FriendsApplication.getInstance().getAudioEngineName();
	}

	private static void doUserDefaultsSave(String key, String value) {
		GAME_BRIDGE.saveUserDefault(key, value);
	}

	private static void doRuntimePlatformMapPut(String key, String value) {
		GAME_BRIDGE.putRuntimePlatformValue(key, value);
	}

	private static void doAuthenticateUser() {
		UserDataService.getInstance().authenticateUser();
	}

	private static void doSendReport(String title, String message) {
		CrashManager.sendReport(title, message);
	}

	private static void doAuthenticateViaApple() {
		UserDataService.getInstance().authenticateViaApple();
	}

	private static void doAuthenticateViaFacebook() {
		UserDataService.getInstance().authenticateViaFacebook();
	}

	private static void doAuthenticateViaGoogle() {
		UserDataService.getInstance().authenticateViaGoogle();
	}

	private static void doAuthenticateViaMail(String email, String password) {
		UserDataService.getInstance().authenticateViaMail(email, password);
	}

	private static void doLoadF2PDatabasePrices() {
		DatabaseService.getInstance().loadF2PPrices();
	}

	private static void doLoadGamesCatalogVersion2() {
		FirestoreService.getInstance().loadGamesCatalogVersion2();
	}

	private static void doSignOutCurrentUser() {
		UserDataService.getInstance().signOutCurrentUser();
	}

	private static void doGetDbWalletValue(boolean isR) {
		UserDataService.getInstance().getWalletValue(isR);
	}

	private static void doIncUserDocumentNumField(String fieldName) {
		FirestoreService.getInstance().incUserDocumentNumField(fieldName);
	}

	private static void doLoadGamesCatalog() {
		FirestoreService.getInstance().loadGamesCatalog();
	}

	private static void doSetUserData(String value) {
		FirestoreService.getInstance().setUserData(value);
	}

	private static void doSetUserDocumentBoolField(String fieldName, boolean value) {
		FirestoreService.getInstance().setUserDocumentBoolField(fieldName, value);
	}

	private static void doSetUserDocumentStringField(String fieldName, String value) {
		FirestoreService.getInstance().setUserDocumentStringField(fieldName, value);
	}

	private static void doUpdateDbWalletValue(int delta, int baseAmount, int recordsInterval) {
		UserDataService.getInstance().updateWalletValue(delta, baseAmount, recordsInterval);
	}

	/**
	 * ParameterMapper.toMap turns the parameter and mode names into the property map. The event
	 * then goes to RemoteOptionsService with false, the same route as the map-based variant, while
	 * the plain string variant goes to GAME_BRIDGE.
	 */
	private static void doReportCustomEventWithParameterName(String parameterName, String modeName, String eventName) {
		RemoteOptionsService.getInstance().reportEvent(eventName, ParameterMapper.toMap(parameterName, modeName), false);

	}

	/**
	 * fromId returns null for an id with no matching GameEventType, and such ids are logged and
	 * dropped. Unlike doReportEvent, no event type is filtered out here, so a hint request with an
	 * id is forwarded.
	 */
	private static void doReportEventWithId(int type, String id) {
		GameEventType event = GameEventType.fromId(type);

		if (event == null) {
			AppLogger.error("BigFishNativeBridge", "ReportEvent doesn't exists with id = " + type);

			return;
		}

		GAME_BRIDGE.reportEventWithId(event, id);
	}

	private static void doReportSpendVirtualCurrency(int amount, String currencyId) {
		RemoteOptionsService.getInstance().reportSpendVirtualCurrency(amount, currencyId);
	}

	private static void doReportEarnVirtualCurrency(int amount, String currencyId) {
		RemoteOptionsService.getInstance().reportEarnVirtualCurrency(amount, currencyId);
	}

	private static void doReportCustomEventWithMap(String eventName, Map<String, String> props) {
		RemoteOptionsService.getInstance().reportEvent(eventName, props, false);
	}

	private static void doReportCustomEvent(String eventName, String props) {
		GAME_BRIDGE.reportCustomEvent(eventName, props, false);
	}

	/**
	 * Same unknown-id handling as doReportEventWithId.
	 */
	private static void doReportEvent(int type) {
		GameEventType event = GameEventType.fromId(type);

		if (event == null) {
			AppLogger.error("BigFishNativeBridge", "ReportEvent doesn't exists with id = " + type);

			return;
		}

		// Hint requests are not forwarded.
		if (event != GameEventType.GAME_HINT_REQUEST) {
			GAME_BRIDGE.reportEvent(event);
		}
	}

	/**
	 * A forced restore calls forceRestorePurchases; otherwise restorePurchases(true) runs, the
	 * same call doAlreadyPurchased makes.
	 */
	private static void doRestorePurchases(boolean isForced) {

		if (isForced) {
			PurchaseControllerHolder.getInstance().getPurchaseController().forceRestorePurchases();
		} else {
			PurchaseControllerHolder.getInstance().getPurchaseController().restorePurchases(true);
		}
	}

	private static void doDebugTriggerNotification() {
	}

	private static void doRemoveNotificationTrigger() {
		LocalNotificationManager.getInstance().removeTriggers();
	}

	private static void doRequestNotificationAccess() {
		LocalNotificationManager.getInstance().requestAccess();
	}

	private static void doAddNotificationTrigger(boolean isRepeated, String title, String message,
	                        String stringDate, String actionButtonLabel) {
		// Both branches build the same Content from the four strings; only the manager method
		// differs.
		if (isRepeated) {
			LocalNotificationManager.getInstance().addRepeatingTrigger(new NotificationTrigger.Content(title, message, stringDate, actionButtonLabel));
		} else {
			LocalNotificationManager.getInstance().addSingleTrigger(new NotificationTrigger.Content(title, message, stringDate, actionButtonLabel));
		}
	}

	private static void doPreventDeviceFromSleeping(boolean keepScreenOn) {
		Cocos2dxActivity.S().h0(keepScreenOn);
	}

	private static void doSetCurrentSceneName(String sceneName) {
		GAME_BRIDGE.setCurrentSceneName(sceneName);
	}

	private static void doOpenEmail(String address, String subject, String content) {
		GAME_BRIDGE.openEmail(address, subject, content);
	}

	private static void doSetNotificationBehavior() {
	}

	private static void doTermsOfUse() {
		GAME_BRIDGE.onTermsOfUse();
	}

	private static void doMoreGames() {
		GAME_BRIDGE.onMoreGames();
	}

	private static void doSupport() {
		GAME_BRIDGE.onSupport();
	}

	private static void doNewsletter() {
		GAME_BRIDGE.onNewsletter();
	}

	private static void doAlreadyPurchased() {
		PurchaseControllerHolder.getInstance().getPurchaseController().restorePurchases(true);
	}

	private static void doUnlockNow() {
		PurchaseControllerHolder.getInstance().getPurchaseController().unlockNow();
	}

	private static void doPrivacyPolicy() {
		GAME_BRIDGE.onPrivacyPolicy();
	}

	private static void doRateNow() {
		GAME_BRIDGE.onRateNow();
	}

	private static void doRateTriggered() {
		GAME_BRIDGE.onRateTriggered();
	}

	private static void doGiveFeedback() {
		GAME_BRIDGE.onGiveFeedback();
	}

	private static void doOpenGameStoreUrl(String url) {
		GAME_BRIDGE.openGameStoreUrl(url);
	}

	/**
	 * Looks up a public no-argument method, by its string name, on the controller's runtime class,
	 * so only implementations that declare that public method respond. The toast appears only if
	 * invoke returns normally. A missing method, an access failure or an exception thrown by the
	 * method all end in the warning, with no toast.
	 */
	private static void doSamsungSetOperationModeTest() {

		PurchaseController controller = PurchaseControllerHolder.getInstance().getPurchaseController();
		try {
			Method m = controller.getClass().getMethod("Samsung_SetOperationModeTest");
			m.invoke(controller);

			Toast.makeText(Cocos2dxActivity.S(), "Samsung: OPERATION_MODE_TEST is set successfully!", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			LOG.warn("IPurchaseController has no method Samsung_SetOperationModeTest");
		}
	}

	/**
	 * Every deferred action in this class passes through here; when and on which thread the
	 * Runnable runs is decided by GAME_BRIDGE.post.
	 */
	private static void dispatch(Runnable runnable) {
		GAME_BRIDGE.post(runnable);
	}
}
