/*
 * Alarms broadcast to NotificationTrigger, carrying the title, message and action label as intent
 * extras. A persistent counter gives every trigger its own request code. removeTriggers uses that
 * counter to cancel every code handed out since the last removal. The application instance must
 * exist before any call.
 */
package notifications;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralverex.FriendsApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import logging.AppLogger;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Each trigger is an alarm at Content.stringDate ("yyyy-MM-dd HH:mm") for NotificationTrigger; their count is kept.
 */
public class LocalNotificationManager {

	private static final LocalNotificationManager INSTANCE = new LocalNotificationManager();

	public static LocalNotificationManager getInstance() {
		return INSTANCE;
	}

	private static Context context() {
		return FriendsApplication.getInstance();
	}

	private static SharedPreferences triggers() {
		return context().getSharedPreferences("notification_triggers", Context.MODE_PRIVATE);
	}

	private static AlarmManager alarms() {
		return context().getSystemService(AlarmManager.class);
	}

	private static PendingIntent trigger(int id, Intent intent) {
		return PendingIntent.getBroadcast(context(), id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void requestAccess() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Older Android versions need no runtime notification permission, so nothing is asked
			// there.
			Cocos2dxActivity.S().requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
		}
	}

	public void addSingleTrigger(NotificationTrigger.Content content) {
		schedule(content, false);
	}

	public void addRepeatingTrigger(NotificationTrigger.Content content) {
		schedule(content, true);
	}

	private void schedule(NotificationTrigger.Content content, boolean isRepeated) {
		long time;
		try {
			// Locale.US fixes how the pattern's digits are read, and the time is taken in the
			// device's default time zone.
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(content.stringDate).getTime();
		} catch (ParseException e) {
			// An unreadable date returns here, before a request code is used.
			AppLogger.error("LocalNotificationManager", "Can't read the trigger date " + content.stringDate);
			return;
		}
		// The next code is reserved before the alarm is set, so two triggers never share a code
		// and none replaces another's extras.
		int id = triggers().getInt("count", 0);
		triggers().edit().putInt("count", id + 1).apply();
		PendingIntent trigger = trigger(id, new Intent(context(), NotificationTrigger.class).putExtra("id", id)
				.putExtra("title", content.title).putExtra("message", content.message)
				.putExtra("actionButtonLabel", content.actionButtonLabel));
		if (isRepeated) {
			// Repeats daily from the first time.
			alarms().setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, trigger);
		} else {
			alarms().set(AlarmManager.RTC_WAKEUP, time, trigger);
		}
	}

	public void removeTriggers() {
		for (int id = triggers().getInt("count", 0) - 1; id >= 0; id--) {
			// Extras are left out because pending intents match by request code and intent, not
			// extras, so this cancels the same alarm.
			alarms().cancel(trigger(id, new Intent(context(), NotificationTrigger.class)));
		}
		triggers().edit().putInt("count", 0).apply();
	}
}
