package com.ralverex.bigfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import nativegame.NativeGame;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Alone in its class (and so its JVM), as the activity must not have been up before. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleQueueTest {

	@Test
	public void messagesWaitForTheActivity() {
		BigFishNativeBridge.logToConsole("early", true);
		BigFishNativeBridge.logToConsole("second", false);
		assertTrue(NativeGame.CALLS.isEmpty());
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		assertEquals(Arrays.asList("nativeLogToConsole early", "nativeLogToConsole second"), NativeGame.CALLS);
	}
}
