/*
 * Runs a first start as a JUnit test. It builds the splash from a launcher intent and lets its
 * delay pass. It then builds whichever activity the splash started, using that intent's class
 * name, and prints the screen's name and the visible texts in its view tree.
 */
package com.bribenia.gnc_fitness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribenia.gnc_fitness.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as the launcher does on a fresh install and prints the screen it reaches.
 * Not part of the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start() throws Exception
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Class.forName with asSubclass builds the reached screen without naming it, whichever
		// screen the splash chose.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen reached: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());
	}

	private static void printTexts(View view)
	{
		// isShown is false when the view or any ancestor is hidden, so hidden texts are skipped.
		// Buttons and edit fields are TextViews too, so they are printed.
		if (view instanceof TextView && view.isShown())
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
