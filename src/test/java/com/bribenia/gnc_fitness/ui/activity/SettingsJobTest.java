/*
 * Drives SettingsActivity under Robolectric and checks that its two switches and the stored flags
 * stay in step. The test opens the screen, checks the defaults, and clicks both switches. It then
 * reads the flags back in two ways: raw from the "gnc.preferences" file, and through the
 * SharedPrefs wrapper. A second screen is built to confirm it loads the stored values, and one
 * more click checks that switching off is stored too.
 */
package com.bribenia.gnc_fitness.ui.activity;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.dal.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J12 settings: both switches show the stored flags and store every change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends BehindLicence
{
	@Test
	public void switchesShowAndStoreFlags()
	{
		Context app = RuntimeEnvironment.getApplication();
		// Opens the same file the screen writes, so the test can see whether a key exists, not
		// only what it reads as.
		SharedPreferences prefs = app.getSharedPreferences("gnc.preferences", Context.MODE_PRIVATE);
		SharedPrefs sharedPrefs = new SharedPrefs(app);

		// Fresh install: notifications on, missing-data filling off.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Switch notifications = settings.findViewById(R.id.switch_notifications);
		Switch addData = settings.findViewById(R.id.switch_add_data);
		assertTrue(notifications.isChecked());
		assertFalse(addData.isChecked());
		// The switch is on while the key is still absent, so the default comes from the missing
		// key rather than from a stored true.
		assertFalse(prefs.contains("notifications_enabled"));

		notifications.performClick();
		addData.performClick();
		// The fallback is true, so reading false proves a false value was actually written by the
		// click.
		assertFalse(prefs.getBoolean("notifications_enabled", true));
		assertTrue(sharedPrefs.isMissingDataEnabled());

		// A new screen shows what was stored.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		notifications = settings.findViewById(R.id.switch_notifications);
		addData = settings.findViewById(R.id.switch_add_data);
		assertFalse(notifications.isChecked());
		assertTrue(addData.isChecked());

		// Switching back off must also be stored; the earlier check only proved the on state.
		addData.performClick();
		assertFalse(sharedPrefs.isMissingDataEnabled());
	}
}
