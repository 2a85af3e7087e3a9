/*
 * Starts home repeatedly to check three features it sets up: the reminder popup with its
 * don't-show-again answer, the repeating daily alarm that AlarmReceiver turns into a notification,
 * and the two-press back exit. State passes between home starts through the gnc.preferences file,
 * which the test also reads and writes directly. Robolectric's alarm and notification shadows let
 * the test fire the scheduled alarm and read the notification that was posted.
 */
package com.bribenia.gnc_fitness.ui.activity;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bribenia.gnc_fitness.AlarmReceiver;
import com.bribenia.gnc_fitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** J13 reminders: the popup, the daily 21:55 alarm and its notification, and the two-press exit. */
@RunWith(RobolectricTestRunner.class)
public class RemindersJobTest extends BehindLicence
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("gnc.preferences", Context.MODE_PRIVATE);

	/**
	 * Resetting the dialog record first means a null result says this start showed no popup,
	 * instead of returning one from an earlier start.
	 */
	private static AlertDialog startHomeAndGetPopup()
	{
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(HomeActivity.class).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void popupShownUntilDontShowAgain()
	{
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		assertEquals(app.getString(R.string.popup_reminder), shadowOf(popup).getMessage().toString());
		controller.pause();
		// Pausing home dismisses the popup.
		assertFalse(popup.isShowing());

		popup = startHomeAndGetPopup();
		// The positive button only closes the popup; the next start shows it again.
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());

		popup = startHomeAndGetPopup();
		assertTrue(popup.isShowing());
		popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button stores show_popup_reminder as false, which stops the popup on later
		// starts.
		assertFalse(prefs.getBoolean("show_popup_reminder", true));

		assertNull(startHomeAndGetPopup());
	}

	@Test
	public void dailyAlarmOnlyWhenEnabledAndItsNotificationOpensHome()
	{
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// commit writes at once, before home reads the flag during setup.
		prefs.edit().putBoolean("notifications_enabled", false).commit();
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// Enabled: every start replaces the one alarm.
		prefs.edit().putBoolean("notifications_enabled", true).commit();
		Robolectric.buildActivity(HomeActivity.class).setup();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Two enabled starts still leave one alarm, so each start replaces the previous one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// The trigger is today at 21:55:00 whatever the current time. It repeats daily as
		// RTC_WAKEUP.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(55, at.get(Calendar.MINUTE));
		assertEquals(0, at.get(Calendar.SECOND));
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Firing delivers the alarm's intent to AlarmReceiver. Idling lets it post the
		// notification, which is read under id 0.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(AlarmReceiver.CHANNEL_ID, notification.getChannelId());
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Action Tracker "));
		assertEquals(app.getString(R.string.tap_to_enter_your_steps),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		// A tap opens home with FLAG_ACTIVITY_CLEAR_TOP and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
	}

	@Test
	public void secondBackWithinTwoSecondsLeavesUnlessLocked()
	{
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// While locked, back does nothing, not even the toast.
		home.set_lock(true);
		home.onBackPressed();
		assertEquals(0, ShadowToast.shownToastCount());
		home.set_lock(false);

		home.onBackPressed();
		// The first press only warns with a toast; a second press straight after finishes home.
		assertEquals(app.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
