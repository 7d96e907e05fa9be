/*
 * Tests bridge calls that open pages, compose email, keep settings, check the network and
 * permissions, copy user files and report analytics. Results are read from Robolectric shadows and
 * from OnlineBackend. Every activity start is checked through started(), which removes one
 * recorded intent per call.
 */
package com.ralverex.bigfish;

import static com.ralverex.bigfish.BigFishNativeBridge.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipFile;

import online.OnlineBackend;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import utils.DeviceInfo;

public class PlatformTest extends BridgeTest {

	/**
	 * Formats an intent as "data subject text". A missing extra prints as "null".
	 */
	private String started() {
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		return intent.getDataString() + " " + intent.getStringExtra(Intent.EXTRA_SUBJECT) + " " + intent.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void menuButtonsOpenTheirPages() {
		OnTermsOfUsePressed();
		OnPrivacyPolicyPressed();
		OnSupportPressed();
		OnMoreGamesPressed();
		OnNewsletterPressed();
		OpenGameStoreURL("https://example.com/game");
		OnRateTriggered();
		idle();
		// The expected pages run in reverse call order, so started() yields the most recent intent
		// first. OnRateTriggered starts nothing yet.
		for (String page : "game newsletter games support privacy terms".split(" ")) {
			assertEquals("https://example.com/" + page + " null null", started());
		}
		// -1 is DialogInterface.BUTTON_POSITIVE. Accepting the rate dialog opens the app's Play
		// Store page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		idle();
		assertEquals("https://play.google.com/store/apps/details?id=com.ralverex.bigfish null null", started());
	}

	@Test
	public void emailCarriesAppInfoWhenAsked() {
		OpenEmail("ann@example.com", "Hi", "Text");
		EmailSetProps(true);
		OnMainMenuGiveFeedback();
		idle();
		// Because EmailSetProps(true) came first, the feedback text carries the version "1.0.0
		// (1)" and the device description. The earlier OpenEmail text is unchanged.
		assertEquals("mailto:feedback@example.com Feedback \n\n1.0.0 (1)\n" + DeviceInfo.describe(), started());
		assertEquals("mailto:ann@example.com Hi Text", started());
		assertFalse(IsCanSendEmail());
	}

	@Test
	public void valuesSettingsAndFolders() {
		// Concatenating the two gives "" only if both return empty strings; a null return would
		// print as "null".
		assertEquals("", UserDefaults_Get("volume") + RuntimePlatformMap_Get("volume"));
		UserDefaults_Save("volume", "7");
		RuntimePlatformMap_Put("mode", "hard");
		SetNativeLocale(3);
		idle();
		// The two stores are separate: volume saved by UserDefaults_Save reads as empty from
		// RuntimePlatformMap. SetNativeLocale(3) is expected to put "3" under native_locale.
		assertEquals("7 hard 3 bigfish", UserDefaults_Get("volume") + RuntimePlatformMap_Get("volume") + " "
				+ RuntimePlatformMap_Get("mode") + " " + RuntimePlatformMap_Get("native_locale") + " " + GetCurrentGameAlias());
		assertTrue(IsCanShowMainMenuRateButton() && IsCanShowNewsletterButton() && IsInternetConnectionPresent());
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With no active network, the same call now returns false.
		assertFalse(IsInternetConnectionPresent());

		String folder = activity.getExternalFilesDir(null).getPath();
		// Before the permission is granted, the request returns an empty string and asks for
		// WRITE_EXTERNAL_STORAGE. After the grant it returns the folder path.
		assertEquals(folder + " ", GetExternalFolderPath() + " " + RequestExternalWritePermission());
		idle();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals(folder, RequestExternalWritePermission());
	}

	@Test
	public void userFilesAreCopiedListedAndZipped() throws Exception {
		byte[] save = "level=7".getBytes();
		Files.write(new File(activity.getFilesDir(), "save.dat").toPath(), save);
		// Signum 1 keeps the digest positive, and %032x pads it to 32 lowercase hex digits.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(save)));
		assertEquals("save.dat (7 bytes) md5 " + md5 + "\n", CopyUserFilesInternal(false, true, false));
		File copies = new File(activity.getExternalFilesDir(null), "user_files");
		assertArrayEquals(save, Files.readAllBytes(new File(copies, "save.dat").toPath()));
		assertEquals(7, new ZipFile(new File(copies, "user_files.zip")).getEntry("save.dat").getSize());
		// The two flag sets differ in the report expected. The first lists the MD5 and ends lines
		// with "\n", and also copies and zips the files. The second has no MD5 and ends lines with
		// "<br>".
		assertEquals("save.dat (7 bytes)<br>\n", CopyUserFilesInternal(true, false, true));
	}

	@Test
	public void analyticsAndOptionsReachTheBackend() {
		ReportEvent(1);
		ReportEvent(3);
		ReportEvent(99);
		ReportEventWithID(3, "h1");
		ReportCustomEvent("shop", "{\"item\":\"hat\"}");
		ReportCustomEvent("broken", "hat");
		ReportCustomEventWithMap("map", Collections.singletonMap("a", "1"));
		ReportCustomEventWithParameterName("mode", "difficulty", "hard");
		ReportEventEarnVirtualCurrency(5, "gems");
		ReportEventSpendVirtualCurrency(2, "gems");
		idle();
		// The expected list leaves out ReportEvent(3), ReportEvent(99) and the "broken" event,
		// whose parameters are not JSON. logEvent prints parameters sorted through a TreeMap, and
		// none of these events is timed.
		assertEquals("[LEVEL_STARTED {}, GAME_HINT_REQUEST {id=h1}, shop {item=hat}, map {a=1}, mode {difficulty=hard}, "
				+ "earn_gems {amount=5}, spend_gems {amount=2}]", OnlineBackend.EVENTS.toString());
		OnlineBackend.document("remote_options").put("bigfish_ads", "on");
		// "ads" reads the bigfish_ads entry, and an option that is absent gives an empty string.
		assertEquals("on ", Firebase_GetOptions("ads") + " " + Firebase_GetOptions("music"));
	}
}
