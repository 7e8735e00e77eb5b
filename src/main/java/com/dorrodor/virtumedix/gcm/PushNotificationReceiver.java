/*
 * Turns incoming GCM broadcasts into a status-bar notification. onReceive drops messages when no
 * account type is set or the user is a facilitator, then passes the text in the default extra to
 * showNotification. That method posts only when the app is in the background, and first wakes the
 * screen and dismisses the keyguard through acquireWakeLock. Its finally block releases the wake
 * lock and re-enables the keyguard, so both last only while the notification is being posted.
 */
package com.dorrodor.virtumedix.gcm;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.virtumedix.videodoc.gbr.R;

public class PushNotificationReceiver extends BroadcastReceiver {
	/**
	 * Set by acquireWakeLock and released in showNotification's finally block; each call replaces
	 * the previous lock.
	 */
	private PowerManager.WakeLock mWakeLock;
	private KeyguardManager.KeyguardLock mKeyguardLock;


	/**show push notification on notification bar*/
	private void showNotification(Context context, String message) {
		String title;
		// While the app is in the foreground nothing is shown and no lock is taken.
		if (!VMApplication.isAppInForeground) {

			try {
				Intent intent = new Intent(context, TCSMainActivity.class);
				// With SINGLE_TOP and CLEAR_TOP, a tap reuses a running TCSMainActivity and
				// removes activities above it instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				title = context.getString(R.string.app_name);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes the launcher icon at its stored pixel size, without density scaling.
				options.inScaled = false;

				Notification.Builder builder = new Notification.Builder(context)
						.setContentTitle(title)
						.setContentText(message)
						.setPriority(Notification.PRIORITY_MAX)
						.setAutoCancel(true)
						.setStyle(new Notification.BigTextStyle()
								.bigText(message))
						.setSmallIcon(R.drawable.notification)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher, options))
						.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
				acquireWakeLock(context);
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				// The pattern alternates off and on times in milliseconds: wait 1 s, vibrate 1 s,
				// pause 1 s, vibrate 1 s, pause 1 s.
				builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// A fixed notification ID makes each new message replace the previous one rather
				// than adding another entry.
				notificationManager.notify(101303, builder.build());
			} catch (Exception e) {
				AppLog.logError("api", "Error handling notification response" + (e.getMessage() != null ? e.getMessage() : ""));
			} finally {
				// Runs even when building or posting throws, so the locks are released whether or
				// not the notification was posted.
				if (mWakeLock != null && mWakeLock.isHeld()) {
					mWakeLock.release();
				}
				if (mKeyguardLock != null) {
					mKeyguardLock.reenableKeyguard();
				}
			}
		}

	}

	/** Wakes the screen and disables the keyguard so the notification is seen. */
	public void acquireWakeLock(Context context) {

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP), "FULL WAKE LOCK");
		try {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		} catch (Exception e) {
			AppLog.logError("api", "Error releasing show notification wake lock");
		}
		mWakeLock.acquire();
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		mKeyguardLock = km.newKeyguardLock("TAG");
		mKeyguardLock.disableKeyguard();

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Ignore messages when no one is logged in (the role is still empty) or the user is a facilitator
		if (TextUtils.isEmpty(VMApplication.currentAccountType) || VMApplication.currentAccountType.equals("facilitator")) {
			AppLog.logDebug("api", "Ignoring GCM message because logged in as facilitator");
			return;
		}

		// Extract the message sent with the notification and show it in the notification bar.
		try {
			Bundle b = intent.getExtras();
			com.google.android.gms.gcm.GoogleCloudMessaging gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context);
			String msgType = gcm.getMessageType(intent);

			if (!b.isEmpty() && "gcm".equals(msgType)) {

				String json_messages = b.getString("default");
				// A message without a default extra is ignored without any notification or log.
				if (json_messages != null) {
					showNotification(context, json_messages);
					AppLog.logDebug("api", "GCM message: " + json_messages);
				}
			}
		} catch (Exception e) {
			// Any exception here, including one from reading the extras or getting the GCM
			// instance, ends in this toast rather than escaping the receiver.
			Toast t = Toast.makeText(context, "Error handling notification response", Toast.LENGTH_LONG);
			t.show();
		}
	}
}
