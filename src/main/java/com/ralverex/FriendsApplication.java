/*
 * Keeps the one Application object for static access and answers build-configuration questions
 * from resources and manifest flags. getInstance returns null until onCreate has run, so every
 * class that reads context through it needs the application created first.
 */
package com.ralverex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.ralverex.bigfish.R;

public class FriendsApplication extends Application {

	private static FriendsApplication instance;

	public static FriendsApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate. The other services reach their context through this field.
		instance = this;
	}

	private boolean isStore(String store) {
		// All the store checks compare against the one store string resource, so at most one of
		// them is true.
		return store.equals(getString(R.string.store));
	}

	public boolean isUseExternalWritableDirectory() {
		return getResources().getBoolean(R.bool.use_external_writable_directory);
	}

	public int getScriptPackingMode() {
		return getResources().getInteger(R.integer.script_packing_mode);
	}

	public boolean isDebugDefined() {
		// Read from the manifest's debuggable flag at run time.
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public boolean isEnabledCryptedSavefiles() {
		return getResources().getBoolean(R.bool.crypted_savefiles);
	}

	public boolean isFullGame() {
		return getResources().getBoolean(R.bool.full_game);
	}

	public boolean isVersionStandalone() {
		return isStore("standalone");
	}

	public boolean isVersionHuawei() {
		return isStore("huawei");
	}

	public boolean isVersionAmazon() {
		return isStore("amazon");
	}

	public boolean isVersionSamsung() {
		return isStore("samsung");
	}

	public boolean isVersionF2P() {
		return getResources().getBoolean(R.bool.f2p);
	}

	public String getAudioEngineName() {
		return getString(R.string.audio_engine_name);
	}
}
