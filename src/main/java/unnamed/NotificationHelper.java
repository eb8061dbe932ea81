/*
 * Posts one notification whose tap opens the given Intent and then dismisses it. reference is both
 * the PendingIntent request code and the notification id. Reposting with the same reference
 * therefore replaces the earlier notification, and through FLAG_UPDATE_CURRENT also its Intent
 * extras, without alerting again.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.zaldebex.R;

public final class NotificationHelper
{
	public static void showNotification(Context context, int reference, String ticker, String title, String text, Intent intent, boolean silent)
	{
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker);
		PendingIntent detailIntent = PendingIntent.getActivity(context, reference, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(detailIntent);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setOnlyAlertOnce(true);

		// Silent notifications skip sound, vibration and light entirely. Otherwise each one is on
		// unless its preference is set to false, and all three default to true.
		if (!silent)
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			int mode = 0;
			if (settings.getBoolean("notify_mode_sound", true))
			{
				mode |= Notification.DEFAULT_SOUND;
			}
			if (settings.getBoolean("notify_mode_vibration", true))
			{
				mode |= Notification.DEFAULT_VIBRATE;
			}
			notificationBuilder.setDefaults(mode);
			if (settings.getBoolean("notify_mode_light", true))
			{
				notificationBuilder.setLights(0xFFFFFF00, 1000, 4000);
			}
		}

		NotificationManager notificationManager = ((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE));
		notificationManager.notify(reference, notificationBuilder.build());
	}
}
