/*
 * Tests that bridge calls reach the native game's recorded calls and change the Cocos2dxActivity's
 * views, window flags and edit text. keepsScreenOn reads FLAG_KEEP_SCREEN_ON from the window
 * attributes.
 */
package com.ralverex.bigfish;

import static com.ralverex.bigfish.BigFishNativeBridge.*;
import static org.junit.Assert.*;

import android.os.Build;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends BridgeTest {

	private boolean keepsScreenOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void gameFunctionsAndConsoleReachTheNativeGame() {
		callGameFunction("OnBack");
		callGameFunctionWithString("OnLevel", "7");
		logToConsole("both", false);
		logToConsole("console", true);
		assertEquals("nativeGameAppCallFunction OnBack,OnLevel 7,"
				+ "nativeLogToConsole both,nativeLogToConsoleOnly console", calls());
	}

	@Test
	public void buildFlagsAndDeviceAnswers() {
		assertFalse(IsFullGame() || IsDebugDefined() || IsVersionSamsung() || IsVersionF2P() || IsRunningOnGooglePlayGamesOnPC());
		assertTrue(IsEnabledCryptedSavefiles() && GetDeviceInfo().contains(Build.MODEL) && GetMemoryUsageInKb() >= 0);
		assertEquals("1 OpenSL 1.0.0 (1)", GetScriptPackingMode() + " " + AudioStreamFactory_GetAudioEngineName() + " " + GetGameVersion());
	}

	@Test
	public void screenJobsChangeTheActivity() {
		ShowLongOperationUI();
		SetIsUseFriendsKeyboard(true);
		PreventDeviceFromSleeping(true);
		SetKeyboardProperties(5, true);
		idle();
		TextView editText = activity.getCocos2dxEditText();
		// A child count of 2 means the root holds the edit text plus the progress view. The
		// friends keyboard stops the soft input from showing on focus.
		assertTrue(activity.X().getChildCount() == 2 && !editText.getShowSoftInputOnFocus() && keepsScreenOn());
		editText.setText("ab-c d!efgh");
		// "ab-c d!efgh" loses "-" and "!" and is cut to 5 characters, giving "abc d".
		assertEquals("abc d", editText.getText().toString());

		HideLongOperationUI();
		PreventDeviceFromSleeping(false);
		SetKeyboardProperties(3, false);
		idle();
		assertFalse(activity.X().getChildCount() == 2 || keepsScreenOn());
		editText.setText("a-bcd");
		// With (3, false), "-" is kept and the text is cut to 3 characters: "a-b".
		assertEquals("a-b", editText.getText().toString());
	}
}
