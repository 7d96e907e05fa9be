/*
 * Receives the alarms that LocalNotificationManager sets and shows one notification for each.
 * Content holds the four strings a trigger is built from, and onReceive reads the same values back
 * as intent extras. Both a tap on the notification and its single action open the app's launch
 * activity.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralverex.bigfish.R;

public class NotificationTrigger extends BroadcastReceiver {

	public static class Content {
		public final String title;
		public final String message;
		public final String stringDate;
		public final String actionButtonLabel;

		public Content(String title, String message, String stringDate, String actionButtonLabel) {
			this.title = title;
			this.message = message;
			this.stringDate = stringDate;
			this.actionButtonLabel = actionButtonLabel;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// Creating a channel whose id already exists makes no second channel, so this can run on
		// every broadcast.
		manager.createNotificationChannel(new NotificationChannel("reminders",
				context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent openGame = PendingIntent.getActivity(context, 0,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		int icon = android.R.drawable.ic_dialog_info;
		// The trigger id is the notification id. Separate triggers therefore show separately,
		// while a repeat of one trigger replaces its last notice. Auto-cancel removes the notice
		// when tapped.
		manager.notify(intent.getIntExtra("id", 0), new Notification.Builder(context, "reminders").setSmallIcon(icon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(openGame)
				.setAutoCancel(true)
				.addAction(new Notification.Action.Builder(icon, intent.getStringExtra("actionButtonLabel"), openGame).build())
				.build());
	}
}
