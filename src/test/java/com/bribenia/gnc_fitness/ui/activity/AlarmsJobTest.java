/*
 * Exercises the alarm list screen against an in-process bracelet service. The before step points
 * the screen's bindService at one service instance. The list asks for the edit screen for a
 * result, and the helper plays that screen and hands its result back. The test then reads the rows
 * stored through the DAO and the clock lines the service received. After every result, the main
 * looper is idled first, so the screen's saving and sending have run before anything is checked.
 */
package com.bribenia.gnc_fitness.ui.activity;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TimePicker;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Alarm;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.j256.ormlite.dao.Dao;
import com.vidonn.bt.Vidonn_BT_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J14 alarms: list, add, edit and delete the bracelet's alarms and send them to a ZENCRO bracelet. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsJobTest extends BehindLicence
{
	/**
	 * The line sent for each unused slot. The list always sends eight lines: the stored alarms
	 * first, then this filler.
	 */
	private static final String FILLER = "0/0/0,0,0,0,0,0,0/0:0";

	private Application app;
	private Vidonn_BT_Service bracelet;

	@Before
	public void bindBracelet()
	{
		app = RuntimeEnvironment.getApplication();
		// bindService on the application returns this service's own binder. The screen therefore
		// talks to this instance, and the test can read its clock lines.
		bracelet = Robolectric.buildService(Vidonn_BT_Service.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, Vidonn_BT_Service.class), bracelet.onBind(null));
	}

	private void storeZencro()
	{
		// Both the ZENCRO type and a bracelet uuid are needed. With the type alone, the screen
		// shows the not-supported dialog, as the last test shows.
		AccessPreferences.put(app, "device.type", "ZENCRO");
		AccessPreferences.put(app, "bracelet.uuid", "00:11:22:33:AA:BB");
	}

	/** Opens the edit screen the list asked for, sets it and presses Save; returns its result. */
	private static Intent edit(ShadowActivity.IntentForResult request, int hour, int min, boolean on, int... dayViews)
	{
		assertEquals(EditAlarmActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(AlarmOptionFragmentActivity.ALARM_RESULT, request.requestCode);
		EditAlarmActivity editor = Robolectric.buildActivity(EditAlarmActivity.class, request.intent).setup().get();
		TimePicker time = editor.findViewById(R.id.alarm_time_picker);
		time.setCurrentHour(hour);
		time.setCurrentMinute(min);
		((CheckBox) editor.findViewById(R.id.alarm_enabled)).setChecked(on);
		// Every day box is set, so unlisted days are cleared. Editing the Monday-to-Friday alarm
		// with only Saturday leaves just Saturday checked.
		for (int id : new int[]{R.id.alarm_day_sunday, R.id.alarm_day_monday, R.id.alarm_day_tuesday,
				R.id.alarm_day_wednesday, R.id.alarm_day_thursday, R.id.alarm_day_friday, R.id.alarm_day_saturday})
			((CheckBox) editor.findViewById(id)).setChecked(Arrays.stream(dayViews).anyMatch(d -> d == id));
		editor.findViewById(R.id.alarm_save).performClick();
		assertTrue(editor.isFinishing());
		// The editor must finish with RESULT_OK. Its result intent is what the test hands back to
		// the list through receiveResult.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		return shadowOf(editor).getResultIntent();
	}

	private static List<Alarm> stored() throws Exception
	{
		// Reads rows straight from the DAO, so the checks see what was stored rather than what the
		// list shows.
		Dao<Alarm, Integer> dao = DatabaseSingleton.getDAO(Alarm.class);
		return dao.queryForAll();
	}

	@Test
	public void addEditDeleteAlarmsAndSendThemToTheBracelet() throws Exception
	{
		storeZencro();
		ActivityController<AlarmOptionFragmentActivity> controller =
				Robolectric.buildActivity(AlarmOptionFragmentActivity.class).setup();
		AlarmOptionFragmentActivity screen = controller.get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		screen.findViewById(R.id.add_alarm).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
				edit(request, 7, 30, true, R.id.alarm_day_monday, R.id.alarm_day_tuesday,
						R.id.alarm_day_wednesday, R.id.alarm_day_thursday, R.id.alarm_day_friday));
		// Three seconds of looper time let the screen's posted and delayed work run before the
		// database and the service are checked.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		List<Alarm> alarms = stored();
		assertEquals(1, alarms.size());
		assertEquals(7, alarms.get(0).getHour());
		assertEquals(30, alarms.get(0).getMin());
		List<String> lines = bracelet.getClockLines();
		assertEquals(8, lines.size());
		// Traced against the edit: the checked enabled box gives the second field 1. The seven day
		// flags run Sunday to Saturday, so Monday to Friday gives 0,1,1,1,1,1,0. The time is
		// hour:minute. The first field is 1 here and 0 on the filler lines.
		assertEquals("1/1/0,1,1,1,1,1,0/7:30", lines.get(0));
		assertEquals(Collections.nCopies(7, FILLER), lines.subList(1, 8));

		// Closed, the screen lets go of the bracelet service; reopened, it lists the stored alarm
		// and tapping it edits it in place.
		controller.pause().stop().destroy();
		// Destroying the screen must release its binding to the service.
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		screen = Robolectric.buildActivity(AlarmOptionFragmentActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.alarm_list);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		request = shadowOf(screen).getNextStartedActivityForResult();
		// Tapping a row passes the stored Alarm as the serializable "alarm" extra, so the editor
		// starts from its values.
		assertEquals(7, ((Alarm) request.intent.getSerializableExtra("alarm")).getHour());
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
				edit(request, 8, 5, false, R.id.alarm_day_saturday));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		alarms = stored();
		// There is still one row after saving, so the edit updates the tapped alarm instead of
		// adding a second one.
		assertEquals(1, alarms.size());
		assertEquals(8, alarms.get(0).getHour());
		assertFalse(alarms.get(0).isEnabled());
		assertEquals(1, list.getAdapter().getCount());
		// The minute is not zero-padded, so 8:05 is sent as 8:5. The cleared enabled box turns the
		// second field to 0.
		assertEquals("1/0/0,0,0,0,0,0,1/8:5", bracelet.getClockLines().get(0));

		// A long press deletes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertTrue(stored().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void cancelledEditStoresNothingButStillResendsTheSlots() throws Exception
	{
		storeZencro();
		AlarmOptionFragmentActivity screen = Robolectric.buildActivity(AlarmOptionFragmentActivity.class).setup().get();
		screen.findViewById(R.id.add_alarm).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// A cancelled edit returns no intent. The list still resends all eight slots, and all are
		// filler since nothing is stored.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		assertTrue(stored().isEmpty());
		assertEquals(Collections.nCopies(8, FILLER), bracelet.getClockLines());
	}

	@Test
	public void withoutAPairedZencroTheNotSupportedDialogShowsFirst()
	{
		// Opened from the home menu with no device at all: Cancel closes the screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Reaching the screen through home's alarms item also checks that the item starts it. With
		// no device type stored, the dialog shows as soon as the screen is set up.
		assertTrue(home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_action_alarms, 0));
		AlarmOptionFragmentActivity screen = Robolectric.buildActivity(AlarmOptionFragmentActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancel finishes the screen once the looper runs the dialog's click.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());

		// A ZENCRO type without a paired uuid: the positive button opens the products page.
		AccessPreferences.put(app, "device.type", "ZENCRO");
		screen = Robolectric.buildActivity(AlarmOptionFragmentActivity.class).setup().get();
		// The positive button starts a view intent for products_url and also finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(screen.getString(R.string.products_url), browser.getDataString());
		assertTrue(screen.isFinishing());
	}
}
