package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralverex.bigfish.R;

/**
 * Receives a trigger's alarm and posts its notification, whose action button opens the game.
 */
public class NotificationTrigger extends BroadcastReceiver {

	private static final String CHANNEL_ID = "reminders";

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
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent openGame = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE);
		int icon = android.R.drawable.ic_dialog_info;
		builder.setSmallIcon(icon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(openGame)
				.setAutoCancel(true)
				.addAction(new Notification.Action.Builder(icon, intent.getStringExtra("actionButtonLabel"), openGame).build());
		manager.notify(intent.getIntExtra("id", 0), builder.build());
	}
}
