package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's helper: the engine's thread queue and the running activity.
 */
public class Cocos2dxHelper {

	static Activity activity;

	/** Runs the task as the engine's thread would; here at once. */
	public static void B(Runnable runnable) {
		runnable.run();
	}

	/** The activity, null until the engine is up. */
	public static Activity i() {
		return activity;
	}
}
