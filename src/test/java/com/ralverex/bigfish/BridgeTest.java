/*
 * Base for Robolectric tests of the native bridge. Each test starts with an empty record of native
 * calls and a freshly created game activity.
 */
package com.ralverex.bigfish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import nativegame.NativeGame;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {

	protected Cocos2dxActivity activity;

	@Before
	public void startGame() {
		NativeGame.CALLS.clear();
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
	}

	/** Lets posted work run. */
	protected static void idle() {
		// Posted main-thread tasks run only when the shadow looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The native game's calls, the usual method names left out. */
	protected static String calls() {
		// Dropping the two common method names leaves shorter strings to assert on.
		return String.join(",", NativeGame.CALLS).replace("nativeGameAppCallFunctionWithString ", "")
				.replace("nativeIAPHandlerOnPurchaseCallback ", "");
	}
}
