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
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
 * The Java side of the game's platform jobs: menu pages, email, settings, stored values, user files and
 * analytics. Tasks posted with post run on the main thread.
 */
public class GameBridge {

	private static final AppLogger LOG = AppLogger.getLogger("GameBridge");

	/** Runtime map keys that other parts read back. */
	public static final String KEY_NATIVE_LOCALE = "native_locale";
	public static final String KEY_SCENE_NAME = "scene_name";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> runtimeValues = new HashMap<>();
	private final SharedPreferences userDefaults;
	private boolean isEmailWithAppInfo;

	public GameBridge(Context context) {
		this.context = context.getApplicationContext();
		userDefaults = this.context.getSharedPreferences("user_defaults", Context.MODE_PRIVATE);
	}

	public void post(Runnable runnable) {
		handler.post(runnable);
	}

	private void openUrl(String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void onTermsOfUse() {
		openUrl(context.getString(R.string.terms_of_use_url));
	}

	public void onPrivacyPolicy() {
		openUrl(context.getString(R.string.privacy_policy_url));
	}

	public void onSupport() {
		openUrl(context.getString(R.string.support_url));
	}

	public void onMoreGames() {
		openUrl(context.getString(R.string.more_games_url));
	}

	public void onNewsletter() {
		openUrl(context.getString(R.string.newsletter_url));
	}

	public void openGameStoreUrl(String url) {
		openUrl(url);
	}

	public void onRateNow() {
		openUrl(context.getString(R.string.store_page_url, context.getPackageName()));
	}

	public void onRateTriggered() {
		new AlertDialog.Builder(Cocos2dxActivity.S())
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_text)
				.setPositiveButton(R.string.rate_button, (dialog, which) -> onRateNow())
				.setNegativeButton(R.string.rate_later, null)
				.show();
	}

	public void onGiveFeedback() {
		openEmail(context.getString(R.string.feedback_email), context.getString(R.string.feedback_subject), "");
	}

	/** With app info on, the body also carries the game version and the device. */
	public void setEmailProps(boolean appInfo) {
		isEmailWithAppInfo = appInfo;
	}

	public void openEmail(String address, String subject, String content) {
		String body = isEmailWithAppInfo
				? content + "\n\n" + BigFishNativeBridge.GetGameVersion() + "\n" + DeviceInfo.describe()
				: content;
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
				.putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, body)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public boolean canSendEmail() {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).resolveActivity(context.getPackageManager()) != null;
	}

	public boolean canShowMainMenuRateButton() {
		return context.getResources().getBoolean(R.bool.show_rate_button);
	}

	public boolean isNewsletterDisabled() {
		return context.getResources().getBoolean(R.bool.newsletter_disabled);
	}

	public boolean isInternetConnectionPresent() {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** Values for this run only; "" for a key never put. */
	public String getRuntimePlatformValue(String key) {
		return runtimeValues.getOrDefault(key, "");
	}

	public void putRuntimePlatformValue(String key, String value) {
		runtimeValues.put(key, value);
	}

	/** Values kept across runs; "" for a key never saved. */
	public String getUserDefault(String key) {
		return userDefaults.getString(key, "");
	}

	public void saveUserDefault(String key, String value) {
		userDefaults.edit().putString(key, value).apply();
	}

	public void setNativeLocale(int locale) {
		putRuntimePlatformValue(KEY_NATIVE_LOCALE, String.valueOf(locale));
	}

	public void setCurrentSceneName(String sceneName) {
		putRuntimePlatformValue(KEY_SCENE_NAME, sceneName);
	}

	public String getCurrentGameAlias() {
		return context.getString(R.string.game_alias);
	}

	public String getExternalFolderPath() {
		File folder = FriendsApplication.getInstance().isUseExternalWritableDirectory()
				? context.getExternalFilesDir(null)
				: context.getFilesDir();
		return folder.getAbsolutePath();
	}

	/** The external folder's path when the storage permission is granted; else asks for it and answers "". */
	public String requestExternalWritePermission() {
		if (PermissionManager.isGranted(context)) {
			return getExternalFolderPath();
		}
		Cocos2dxActivity.S().W().requestPermission(isGranted -> LOG.warn("storage permission granted: " + isGranted));
		return "";
	}

	/**
	 * Copies the player's save files into "user_files" under the external folder and, unless the native
	 * code zips them, packs them into user_files.zip there. Answers a line a file: name, size and, when
	 * asked, MD5; as HTML lines when isHtml.
	 */
	public String copyUserFiles(boolean zipUserFilesViaNativeCode, boolean calculateMd5Hash, boolean isHtml) {
		File target = new File(getExternalFolderPath(), "user_files");
		File[] files = context.getFilesDir().listFiles(File::isFile);
		StringBuilder listing = new StringBuilder();
		try {
			Files.createDirectories(target.toPath());
			for (File file : files) {
				Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				listing.append(file.getName()).append(" (").append(file.length()).append(" bytes)");
				if (calculateMd5Hash) {
					listing.append(" md5 ").append(md5(file));
				}
				listing.append(isHtml ? "<br>\n" : "\n");
			}
			if (!zipUserFilesViaNativeCode) {
				zip(files, new File(target, "user_files.zip"));
			}
		} catch (IOException | NoSuchAlgorithmException e) {
			LOG.warn("copying user files failed: " + e);
		}
		return listing.toString();
	}

	private static String md5(File file) throws IOException, NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static void zip(File[] files, File zipFile) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			for (File file : files) {
				out.putNextEntry(new ZipEntry(file.getName()));
				Files.copy(file.toPath(), out);
				out.closeEntry();
			}
		}
	}

	public void reportEvent(GameEventType event) {
		RemoteOptionsService.getInstance().reportEvent(event.name(), new HashMap<>(), false);
	}

	public void reportEventWithId(GameEventType event, String id) {
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		RemoteOptionsService.getInstance().reportEvent(event.name(), params, false);
	}

	/** props is a JSON object; one that can't be read is logged and the event dropped. */
	public void reportCustomEvent(String eventName, String props, boolean isTimed) {
		Map<String, String> params = new HashMap<>();
		try {
			JSONObject json = new JSONObject(props);
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				params.put(key, json.getString(key));
			}
		} catch (JSONException e) {
			LOG.warn("ReportCustomEvent " + eventName + " has unreadable props: " + props);
			return;
		}
		RemoteOptionsService.getInstance().reportEvent(eventName, params, isTimed);
	}
}
