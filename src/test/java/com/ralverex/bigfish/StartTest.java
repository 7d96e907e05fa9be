package com.ralverex.bigfish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;

import nativegame.NativeGame;
import org.junit.Test;

public class StartTest extends BridgeTest {

	@Test
	public void gameFunctionsReachTheNativeGame() {
		BigFishNativeBridge.callGameFunction("OnBack");
		BigFishNativeBridge.callGameFunctionWithString("OnLevel", "7");
		assertEquals(Arrays.asList("nativeGameAppCallFunction OnBack", "nativeGameAppCallFunctionWithString OnLevel 7"), NativeGame.CALLS);
	}

	@Test
	public void consoleFlagPicksTheNativeWrite() {
		BigFishNativeBridge.logToConsole("both", false);
		BigFishNativeBridge.logToConsole("console", true);
		assertEquals(Arrays.asList("nativeLogToConsole both", "nativeLogToConsoleOnly console"), NativeGame.CALLS);
	}

	@Test
	public void buildFlagsAnswerFromTheSettings() {
		assertFalse(BigFishNativeBridge.IsFullGame());
		assertTrue(BigFishNativeBridge.IsEnabledCryptedSavefiles());
		assertTrue(BigFishNativeBridge.IsUseExternalWritableDirectory());
		assertEquals(1, BigFishNativeBridge.GetScriptPackingMode());
		assertFalse(BigFishNativeBridge.IsVersionStandalone() || BigFishNativeBridge.IsVersionHuawei()
				|| BigFishNativeBridge.IsVersionAmazon() || BigFishNativeBridge.IsVersionSamsung() || BigFishNativeBridge.IsVersionF2P());
		assertEquals("OpenSL", BigFishNativeBridge.AudioStreamFactory_GetAudioEngineName());
		assertFalse(BigFishNativeBridge.IsDebugDefined());
	}

	@Test
	public void deviceAnswers() {
		assertEquals("1.0.0 (1)", BigFishNativeBridge.GetGameVersion());
		assertEquals(Build.VERSION.SDK_INT, BigFishNativeBridge.GetAndroidOSVersion());
		assertTrue(BigFishNativeBridge.GetDeviceInfo().contains(Build.MODEL));
		assertTrue(BigFishNativeBridge.GetMemoryUsageInKb() >= 0);
		assertFalse(BigFishNativeBridge.IsRunningOnGooglePlayGamesOnPC());
		shadowOf(activity.getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
		assertTrue(BigFishNativeBridge.IsRunningOnGooglePlayGamesOnPC());
		assertTrue(BigFishNativeBridge.IsEnableSaveDocumentCorruptionCheck());
	}

	@Test
	public void screenJobsChangeTheActivity() {
		BigFishNativeBridge.ShowLongOperationUI();
		BigFishNativeBridge.SetIsUseFriendsKeyboard(true);
		BigFishNativeBridge.PreventDeviceFromSleeping(true);
		BigFishNativeBridge.SetKeyboardProperties(5, true);
		idle();
		View progress = activity.X().getChildAt(1);
		assertTrue(progress instanceof ProgressBar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		TextView editText = activity.getCocos2dxEditText();
		assertFalse(editText.getShowSoftInputOnFocus());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		editText.setText("ab-c d!efgh");
		assertEquals("abc d", editText.getText().toString());

		BigFishNativeBridge.HideLongOperationUI();
		BigFishNativeBridge.PreventDeviceFromSleeping(false);
		BigFishNativeBridge.SetKeyboardProperties(3, false);
		idle();
		assertEquals(1, activity.X().getChildCount());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
		editText.setText("a-bcd");
		assertEquals("a-b", editText.getText().toString());
	}
}
