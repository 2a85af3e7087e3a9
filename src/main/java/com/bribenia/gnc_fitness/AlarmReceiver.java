/*
 * Posts a reminder notification whenever this receiver gets a broadcast, titled with a string
 * resource plus the current time. On API 26 and above it first registers a high-importance channel
 * under CHANNEL_ID, which the builder then targets. Tapping the notification opens HomeActivity
 * through a PendingIntent, and the notification cancels itself when tapped.
 */
package com.bribenia.gnc_fitness;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bribenia.gnc_fitness.ui.activity.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {


	/**
	 * Shared by the channel registration and the notification builder, so both must use this same
	 * value for the notification to land in the registered channel.
	 */
	public static final String CHANNEL_ID = "gnc_fitness_notify_channel";

	
	@Override
	public void onReceive(Context context, Intent intent) {

		Calendar date = Calendar.getInstance();
	    // Formats the current moment with the app locale as hour, minutes and AM/PM marker, for
	    // example 19:05 becomes "7:05 PM".
	    String time = new SimpleDateFormat("h:mm a", GNCApplication.getCurrentLocale()).format(date.getTime());

	    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Alarms", importance);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			manager.createNotificationChannel(channel);
		}

	    
	    Intent newIntent = new Intent(context, HomeActivity.class);
	    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent slot
	    // and refresh its extras rather than add a new one.
	    PendingIntent pending = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);	    
	    NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
	        .setSmallIcon(R.mipmap.ic_launcher)
	        .setContentTitle(context.getString(R.string.action_tracker) + " " + time)
	        .setContentText(context.getString(R.string.tap_to_enter_your_steps))
	        .setAutoCancel(true)
	        .setWhen(date.getTimeInMillis())
	        .setSound(sound)
	        .setContentIntent(pending)
	        .setVibrate(new long[]{1000,1000,1000,1000,1000});
	 
	    // Fixed id 0 makes each alarm replace the previous notification from this receiver instead
	    // of stacking.
	    manager.notify(0, mNotifyBuilder.build());	    
	}	
}
