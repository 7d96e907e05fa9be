/*
 * Turns the native game's requests into Android actions. Pages and email become intents started
 * from the application context, so no activity has to be passed in. Two stores coexist:
 * runtimeValues lives only in memory for this process, while userDefaults persists strings in
 * private preferences. Analytics calls turn event types or JSON props into string maps for
 * RemoteOptionsService. One instance is shared through GameBridgeHolder, so the scene put here is
 * what CrashManager reads.
 */
package platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ralverex.FriendsApplication;
import com.ralverex.bigfish.BigFishNativeBridge;
import com.ralverex.bigfish.R;
import com.ralverex.permission.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import analytics.RemoteOptionsService;
import logging.AppLogger;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import utils.DeviceInfo;

/**
 * Menu pages, email, stored values, user files and analytics. Posted tasks run on the main thread.
 */
public class GameBridge {

	/**
	 * Key under which setCurrentSceneName stores the scene for crash reports.
	 */
	public static final String KEY_SCENE_NAME = "scene_name";

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Not persisted, so its contents are gone when the process ends.
	 */
	private final Map<String, String> runtimeValues = new HashMap<>();
	/**
	 * False by default, so mails carry only the caller's text until setEmailProps(true).
	 */
	private boolean isEmailWithAppInfo;

	private static FriendsApplication context() {
		return FriendsApplication.getInstance();
	}

	private static SharedPreferences userDefaults() {
		return context().getSharedPreferences("user_defaults", Context.MODE_PRIVATE);
	}

	public void post(Runnable runnable) {
		handler.post(runnable);
	}

	private static void open(Intent intent) {
		// The application context has no task of its own, so starting an activity from it needs
		// this flag.
		context().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void openGameStoreUrl(String url) {
		open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void openPage(int urlSetting) {
		// urlSetting is a string resource id, not a url.
		openGameStoreUrl(context().getString(urlSetting));
	}

	public void onTermsOfUse() {
		openPage(R.string.terms_of_use_url);
	}

	public void onPrivacyPolicy() {
		openPage(R.string.privacy_policy_url);
	}

	public void onSupport() {
		openPage(R.string.support_url);
	}

	public void onMoreGames() {
		openPage(R.string.more_games_url);
	}

	public void onNewsletter() {
		openPage(R.string.newsletter_url);
	}

	public void onRateNow() {
		// The store page resource is formatted with the package name.
		openGameStoreUrl(context().getString(R.string.store_page_url, context().getPackageName()));
	}

	public void onRateTriggered() {
		// Only the positive button acts, opening the store page through onRateNow. Cancel has a
		// null listener and just closes the dialog.
		new AlertDialog.Builder(Cocos2dxActivity.S()).setTitle(R.string.rate_title).setMessage(R.string.rate_text)
				.setPositiveButton(R.string.rate_button, (dialog, which) -> onRateNow())
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public void onGiveFeedback() {
		openEmail(context().getString(R.string.feedback_email), context().getString(R.string.feedback_subject), "");
	}

	public void setEmailProps(boolean appInfo) {
		isEmailWithAppInfo = appInfo;
	}

	public void openEmail(String address, String subject, String content) {
		// With app info, the body is the caller's text, a blank line, the game version, then
		// DeviceInfo's line.
		String body = isEmailWithAppInfo ? content + "\n\n" + BigFishNativeBridge.GetGameVersion() + "\n" + DeviceInfo.describe() : content;
		// SENDTO with a mailto uri limits the choice to apps that handle mail.
		open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
				.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body));
	}

	public boolean canSendEmail() {
		// True when some installed app handles a bare mailto, so the game can hide mail options
		// otherwise.
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).resolveActivity(context().getPackageManager()) != null;
	}

	public boolean canShowMainMenuRateButton() {
		return context().getResources().getBoolean(R.bool.show_rate_button);
	}

	public boolean isNewsletterDisabled() {
		return context().getResources().getBoolean(R.bool.newsletter_disabled);
	}

	public boolean isInternetConnectionPresent() {
		NetworkInfo network = context().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public String getRuntimePlatformValue(String key) {
		// A key never put reads as an empty string.
		return runtimeValues.getOrDefault(key, "");
	}

	public void putRuntimePlatformValue(String key, String value) {
		runtimeValues.put(key, value);
	}

	public String getUserDefault(String key) {
		// Kept across launches. Unset keys read as an empty string.
		return userDefaults().getString(key, "");
	}

	public void saveUserDefault(String key, String value) {
		userDefaults().edit().putString(key, value).apply();
	}

	public void setNativeLocale(int locale) {
		putRuntimePlatformValue("native_locale", String.valueOf(locale));
	}

	public void setCurrentSceneName(String sceneName) {
		putRuntimePlatformValue(KEY_SCENE_NAME, sceneName);
	}

	public String getCurrentGameAlias() {
		return context().getString(R.string.game_alias);
	}

	public String getExternalFolderPath() {
		// Uses the app's external files folder when the resource flag asks for it, otherwise
		// internal files.
		return (context().isUseExternalWritableDirectory() ? context().getExternalFilesDir(null) : context().getFilesDir()).getAbsolutePath();
	}

	public String requestExternalWritePermission() {
		if (PermissionManager.isGranted(context())) {
			return getExternalFolderPath();
		}
		// Not granted yet: the request is posted and its result ignored. This call returns empty,
		// so the game must ask again after the grant to get the path.
		post(() -> Cocos2dxActivity.S().W().requestPermission(isGranted -> { }));
		return "";
	}

	/** Copies the save files into the external folder's user_files and, unless the native code zips them, user_files.zip. */
	public String copyUserFiles(boolean zipUserFilesViaNativeCode, boolean calculateMd5Hash, boolean isHtml) {
		File target = new File(getExternalFolderPath(), "user_files");
		// Only plain files at the top of internal storage are taken, so the user_files folder,
		// when it lies there, is never copied into itself.
		File[] files = context().getFilesDir().listFiles(File::isFile);
		StringBuilder listing = new StringBuilder();
		try {
			Files.createDirectories(target.toPath());
			for (File file : files) {
				Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				listing.append(file.getName()).append(" (").append(file.length()).append(" bytes)");
				if (calculateMd5Hash) {
					byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
					// Sign 1 keeps the number non-negative, and %032x pads to 32 hex digits, so
					// leading zero digits are not dropped.
					listing.append(" md5 ").append(String.format("%032x", new BigInteger(1, digest)));
				}
				listing.append(isHtml ? "<br>\n" : "\n");
			}
			if (!zipUserFilesViaNativeCode) {
				// The zip holds the source files under their names and replaces any earlier zip.
				try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(target, "user_files.zip")))) {
					for (File file : files) {
						zip.putNextEntry(new ZipEntry(file.getName()));
						Files.copy(file.toPath(), zip);
					}
				}
			}
		} catch (IOException | NoSuchAlgorithmException e) {
			// An error stops the work, but the listing built so far is still returned.
			AppLogger.error("GameBridge", "Copying user files failed: " + e);
		}
		return listing.toString();
	}

	public void reportEvent(GameEventType event) {
		// Types are reported by enum name, not numeric id.
		RemoteOptionsService.getInstance().reportEvent(event.name(), Collections.emptyMap(), false);
	}

	public void reportEventWithId(GameEventType event, String id) {
		RemoteOptionsService.getInstance().reportEvent(event.name(), Collections.singletonMap("id", id), false);
	}

	/** props is a JSON object; one that can't be read is logged and the event dropped. */
	public void reportCustomEvent(String eventName, String props, boolean isTimed) {
		Map<String, String> params = new HashMap<>();
		try {
			JSONObject json = new JSONObject(props);
			// Every value is read as a string. A failure on any key drops the whole event, not
			// just that key.
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				params.put(key, json.getString(key));
			}
		} catch (JSONException e) {
			AppLogger.error("GameBridge", "Unreadable props of " + eventName + ": " + props);
			return;
		}
		RemoteOptionsService.getInstance().reportEvent(eventName, params, isTimed);
	}
}
