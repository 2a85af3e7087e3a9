package com.bribenia.gnc_fitness;

import static org.robolectric.Shadows.shadowOf;

import com.welvirel.actiontracker.LicenceAgreementActivity;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Tests of the screens behind the licence agreement get past it as a person does: by pressing its
 * button.
 */
public abstract class BehindLicence
{
	@Before
	public void agreeToLicence()
	{
		LicenceAgreementActivity licence = Robolectric.buildActivity(LicenceAgreementActivity.class).setup().get();
		licence.findViewById(R.id.agree_and_continue).performClick();
		// The welcome screen it opens is not part of the test.
		shadowOf(licence).getNextStartedActivity();
	}
}
