/*
 * Drives notifications, wallpaper saving and crash reports through the native bridge's static
 * entry points. The main looper is idled after calls whose work may be posted. Results are checked
 * in Robolectric's shadows: scheduled alarms and shown notifications, requested permissions and
 * dialogs, files in the pictures folder, and reports collected by CrashReports.
 */
package com.ralverex.bigfish;

import static com.ralverex.bigfish.BigFishNativeBridge.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import crashes.CrashReports;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

public class DeviceTest extends BridgeTest {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void triggersAreScheduledFiredAndRemoved() throws Exception {
		LocalNotifications_AddTrigger(false, "Come back", "Gems wait", "2030-01-02 10:30", "Play");
		LocalNotifications_AddTrigger(true, "Daily", "Bonus", "2030-01-03 09:00", "Open");
		// This date can't be parsed, so it schedules nothing and the alarm count below is 2.
		LocalNotifications_AddTrigger(false, "Bad", "Date", "tomorrow", "Open");
		LocalNotifications_RequestAccess();
		idle();
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The second alarm is the repeating one, set at its parsed time with a daily interval.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-03 09:00").getTime(), scheduled.get(1).getTriggerAtMs());
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(1).getIntervalMs());
		// Firing the one-off alarm runs NotificationTrigger, whose notice shows the title, message
		// and action label passed in.
		alarms.fireAlarm(scheduled.get(0));
		idle();
		Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Come back Gems wait Play", shown.extras.getString(Notification.EXTRA_TITLE) + " "
				+ shown.extras.getString(Notification.EXTRA_TEXT) + " " + shown.actions[0].title);
		LocalNotifications_RemoveTrigger();
		idle();
		// Removing cancels both alarms through their request codes.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void wallpapersAskForThePermissionFirst() throws Exception {
		SaveWallpaperJpg(new byte[]{1, 2});
		idle();
		// Without the storage permission, the first save ends in a permission request.
		assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		activity.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{0});
		// After the grant, this save succeeds and the success dialog shows.
		SaveWallpaperJpg(new byte[]{3});
		idle();
		assertEquals("The picture is in your gallery.", message());
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File[] saved = pictures.listFiles();
		// Both calls produced a picture: 2 bytes plus 1 byte make 3.
		assertEquals(3, saved[0].length() + saved[1].length());

		saved[0].delete();
		saved[1].delete();
		pictures.delete();
		// A plain file in place of the folder makes creating the folder fail, so the save reports
		// failure.
		pictures.createNewFile();
		SaveWallpaperJpg(new byte[]{1});
		idle();
		assertEquals("The picture could not be written.", message());
	}

	@Test
	public void crashReportsCarryTheScene() {
		PlayField_SetCurrentSceneName("Beach");
		// Idling lets any posted work finish before the reports read the scene.
		idle();
		SaveJavaDummyException();
		AppCenter_SendReport("Title", "Text");
		idle();
		// The dummy report's title is the exception text and its body the stack trace, each
		// followed by the scene.
		assertTrue(CrashReports.RECEIVED.get(0).matches("(?s)java.lang.Exception: LUA CRASH \\| java.lang.Exception: LUA CRASH\n\tat .* \\| Beach"));
		assertEquals("Title | Text | Beach", CrashReports.RECEIVED.get(1));
	}
}
