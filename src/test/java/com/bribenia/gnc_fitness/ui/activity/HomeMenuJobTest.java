/*
 * Opens home behind an agreed licence and picks each options-menu item through the activity's
 * window. For most items it checks the intent started. For the about box and the refused goals, it
 * checks the dialog shown instead. The second test stores only a heart-rate sensor uuid. It checks
 * that both routes to goals, the menu item and the tab, end at the not-supported dialog and its
 * products page.
 */
package com.bribenia.gnc_fitness.ui.activity;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.activity.wizard.SetGoalsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J11 home menu: every item opens its screen; Goals is refused while only a heart-rate sensor is paired. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuJobTest extends BehindLicence
{
	private HomeActivity home;

	/** Picks the item from the options menu the activity builds, as a press in the action bar does. */
	private Intent choose(int item)
	{
		// performPanelIdentifierAction runs the item through the options panel as a tap does, and
		// returns false if the item is not handled. The next started activity is null when the
		// item opened none.
		assertTrue(home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0));
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void menuItemsOpenTheirScreens()
	{
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		Intent goals = choose(R.id.menu_action_goals);
		assertEquals(SetGoalsActivity.class.getName(), goals.getComponent().getClassName());
		// The default passed is true, so this holds only if the intent carries isWizard set to
		// false.
		assertFalse(goals.getBooleanExtra("isWizard", true));

		Intent personal = choose(R.id.menu_action_personal_data);
		assertEquals(PersonalDataFragmentActivity.class.getName(), personal.getComponent().getClassName());
		// The personal-data screen is started for a result with request code 10001.
		assertEquals(10001, shadowOf(home).getNextStartedActivityForResult().requestCode);

		Intent help = choose(R.id.menu_action_help_guide);
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(home.getString(R.string.help_guide_url), help.getDataString());
		Intent manual = choose(R.id.menu_action_user_manual);
		assertEquals(Intent.ACTION_VIEW, manual.getAction());
		assertEquals(home.getString(R.string.user_manual_url), manual.getDataString());

		// About starts no activity. It shows a dialog whose version view is then read.
		assertNull(choose(R.id.menu_action_about));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 1.0.24", ((TextView) about.findViewById(R.id.version)).getText().toString());

		assertEquals(SettingsActivity.class.getName(), choose(R.id.menu_settings).getComponent().getClassName());
	}

	@Test
	public void goalsRefusedWithOnlyHeartRateSensor()
	{
		AccessPreferences.commit(RuntimeEnvironment.getApplication(), "device.heart_rate.uuid", "AA:BB:CC:DD:EE:FF");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		// Menu item and goals tab both show the not-supported dialog; its button opens the products page.
		for (Runnable open : new Runnable[]{
				() -> assertNull(choose(R.id.menu_action_goals)),
				() -> home.tabHost.getTabWidget().getChildAt(1).performClick()})
		{
			open.run();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(home.getString(R.string.dialog_message_not_supported_device),
					shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the dialog's click, after which the products view intent has been
			// started.
			shadowOf(Looper.getMainLooper()).idle();
			Intent products = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, products.getAction());
			assertEquals("http://vendor.example/products.html", products.getDataString());
		}
		// The goals tab stays dimmed to 0.75 alpha while goals are refused.
		assertEquals(0.75f, home.tabHost.getTabWidget().getChildAt(1).getAlpha(), 0f);
	}
}
