/*
 * Builds the daily-tracking wizard activity through its full Robolectric start-up, then checks
 * that the content layout is present and that the action bar carries a custom view.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertNotNull;

import com.bribenia.gnc_fitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: the daily-tracking wizard screen opens with its layout under the wizard's logo bar. */
@RunWith(RobolectricTestRunner.class)
public class WizardTrackDailyJobTest extends BehindLicence
{
	@Test
	public void opensWithItsLayout()
	{
		WizardTrackDailyActivity activity = Robolectric.buildActivity(WizardTrackDailyActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.wizContent));
		// getActionBar may return null, and that would surface here as a NullPointerException
		// rather than as an assertion failure.
		assertNotNull(activity.getActionBar().getCustomView());
	}
}
