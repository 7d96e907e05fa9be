/*
 * Checks that a console message sent before the game activity exists is held back and delivered
 * once the activity is set up.
 */
package com.ralverex.bigfish;

import static org.junit.Assert.assertEquals;

import nativegame.NativeGame;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Alone in its JVM, so the activity was never up before. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleQueueTest {

	@Test
	public void messagesWaitForTheActivity() {
		BigFishNativeBridge.logToConsole("early", true);
		// Nothing has reached the native side yet.
		assertEquals(0, NativeGame.CALLS.size());
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		// Setting up the activity flushes the held message as one native call.
		assertEquals("[nativeLogToConsole early]", NativeGame.CALLS.toString());
	}
}
