/*
 * Both methods end in CrashReports.send, with the shared bridge's scene value as the third
 * argument. That value is empty when no scene was set.
 */
package com.ralverex.crashmanager;

import android.util.Log;

import crashes.CrashReports;
import platform.GameBridge;
import platform.GameBridgeHolder;

/**
 * Crash reports, each with the scene that PlayField_SetCurrentSceneName set last.
 */
public class CrashManager {

	public static void saveDummyException(String message) {
		// The exception is only built, never thrown. Its toString, class name plus message,
		// becomes the title, and its stack trace the body.
		Exception exception = new Exception(message);
		sendReport(exception.toString(), Log.getStackTraceString(exception));
	}

	public static void sendReport(String title, String message) {
		CrashReports.send(title, message, GameBridgeHolder.getBridge().getRuntimePlatformValue(GameBridge.KEY_SCENE_NAME));
	}
}
