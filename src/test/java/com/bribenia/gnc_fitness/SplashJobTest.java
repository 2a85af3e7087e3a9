/*
 * Drives start-up routing through Robolectric-built screens. Each helper builds one screen, acts
 * on it and returns the intent that screen started, and the test chains these intents from the
 * splash through the licence agreement and the wizard to home. The class does not extend
 * BehindLicence, so each test begins with the agreement not yet given. Preferences written during
 * a test decide where the later splash runs lead.
 */
package com.bribenia.gnc_fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.activity.HomeActivity;
import com.bribenia.gnc_fitness.ui.activity.SplashActivity;
import com.bribenia.gnc_fitness.ui.activity.wizard.WizardPersonalData1Activity;
import com.bribenia.gnc_fitness.ui.activity.wizard.WizardWelcomeActivity;
import com.welvirel.actiontracker.LicenceAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J1 start and J2 licence: the splash routes to the agreement, the wizard or home. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest
{
	private static Intent launcher()
	{
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/**
	 * Advances the main looper by 500 ms so the splash's delayed step runs. It then requires the
	 * splash to have finished and returns the intent it started.
	 */
	private static Intent routeFromSplash()
	{
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	private static Intent pressAgree()
	{
		LicenceAgreementActivity licence = Robolectric.buildActivity(LicenceAgreementActivity.class).setup().get();
		licence.findViewById(R.id.agree_and_continue).performClick();
		assertTrue(licence.isFinishing());
		return shadowOf(licence).getNextStartedActivity();
	}

	@Test
	public void splashOpensAgreementThenWizardThenHome()
	{
		assertEquals(LicenceAgreementActivity.class.getName(), routeFromSplash().getComponent().getClassName());

		// Agreeing lets later splash runs skip the agreement. While the wizard is incomplete, the
		// agreement itself goes straight to the wizard welcome.
		assertEquals(WizardWelcomeActivity.class.getName(), pressAgree().getComponent().getClassName());
		Intent next = routeFromSplash();
		assertEquals(WizardWelcomeActivity.class.getName(), next.getComponent().getClassName());
		// The whole flag word is compared, so no flag other than these two may be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

		Activity welcome = Robolectric.buildActivity(WizardWelcomeActivity.class, next).setup().get();
		((WizardWelcomeActivity) welcome).onNextScreenClick(null);
		assertEquals(WizardPersonalData1Activity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// Storing wizard_complete is enough to send the next splash run to home instead of the
		// wizard.
		AccessPreferences.put(welcome, "wizard_complete", true);
		assertEquals(HomeActivity.class.getName(), routeFromSplash().getComponent().getClassName());
	}

	@Test
	public void agreeingWithWizardCompleteOpensHome()
	{
		// The plain Activity serves only as a Context for the preference write.
		AccessPreferences.put(Robolectric.setupActivity(Activity.class), "wizard_complete", true);
		assertEquals(HomeActivity.class.getName(), pressAgree().getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), routeFromSplash().getComponent().getClassName());
	}

	@Test
	public void leavingTheSplashWithinTheDelayOpensNothing()
	{
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
		// Pausing before the 500 ms have passed stops the route. The splash still finishes, but it
		// starts nothing.
		splash.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(splash.get().isFinishing());
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
