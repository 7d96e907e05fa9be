package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's helper: B runs a task at once, as the engine's thread would; i() is null until
 * the activity is up.
 */
public class Cocos2dxHelper {

	static Activity activity;

	public static void B(Runnable runnable) {
		runnable.run();
	}

	public static Activity i() {
		return activity;
	}
}
