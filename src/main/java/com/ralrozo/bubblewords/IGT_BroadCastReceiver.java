/*
 * Posts a notification that reopens the game when this broadcast arrives. onReceive builds an
 * intent for GameActivity and wraps it in an immutable PendingIntent. On API 26 and later it first
 * registers the "lives" channel, then posts the notification under a fixed id.
 */
package com.ralrozo.bubblewords;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Fired by the alarm GameView.scheduleNotification sets for the time the lives are full again;
 * posts a notification that opens the game.
 */
public class IGT_BroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = new Intent(context, GameActivity.class);
		// A receiver's context is not an activity, so NEW_TASK is required; CLEAR_TOP brings back
		// an existing GameActivity instead of stacking another.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// Notification channels exist only from API 26. Creating the same channel id on every
		// broadcast leaves an existing channel unchanged.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("lives", "Lives", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "lives");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.life_small)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText("Your lives are full again. Come back and play!")
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// With the fixed id 1, a later broadcast replaces the earlier notification rather than
		// adding a second one.
		manager.notify(1, builder.build());
	}
}
