/*
 * Tests the wizard's goals screen and the setup-complete screen after it. Goals are typed into
 * fields and read back from the preferences file named after the package. Distance is converted to
 * km when the unit is not Metric. The wizard_complete flag is only set by the final button, which
 * opens HomeActivity in a fresh task. Opened from the home menu with isWizard false, the goals
 * screen hides Next and the intro text.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import com.bribenia.gnc_fitness.BehindLicence;
import static com.bribenia.gnc_fitness.ui.activity.wizard.WizardTestViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: daily goals, then the setup-complete screen that ends the wizard. */
@RunWith(RobolectricTestRunner.class)
public class SetGoalsJobTest extends BehindLicence
{
	@Before
	public void touchScreen()
	{
		WizardTestViews.touchScreen();
	}

	private static SharedPreferences preferences()
	{
		Context context = RuntimeEnvironment.getApplication();
		// Reads the preferences file named after the package, where both tests expect the goals
		// and the unit.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	@Test
	public void wizardGoalsAreStoredThenSetupCompleteOpensHome()
	{
		SetGoalsActivity goals = Robolectric.buildActivity(SetGoalsActivity.class).setup().get();
		type((EditText) goals.findViewById(R.id.steps), "8000");
		// With no Metric unit stored, distance is taken in miles: 5 × 1.609 = 8.045 km is stored.
		type((EditText) goals.findViewById(R.id.distance), "5");
		type((EditText) goals.findViewById(R.id.calories), "400");

		assertEquals(8000, preferences().getInt("steps", 0));
		assertEquals(8.045f, preferences().getFloat("distance", 0), 0.001);
		assertEquals(400f, preferences().getFloat("calories", 0), 0.001);
		// The field shows the typed miles, not the stored km.
		assertEquals("5 mi", ((EditText) goals.findViewById(R.id.distance)).getText().toString());

		goals.findViewById(R.id.nextButton).performClick();
		Intent next = shadowOf(goals).getNextStartedActivity();
		assertEquals(WizardSetupCompleteActivity.class.getName(), next.getComponent().getClassName());

		WizardSetupCompleteActivity complete = Robolectric.buildActivity(WizardSetupCompleteActivity.class, next).setup().get();
		// The flag stays false until the final button is pressed.
		assertFalse(AccessPreferences.get(complete, "wizard_complete", false));
		complete.findViewById(R.id.nextButton).performClick();
		// Read as the splash reads it.
		assertTrue(AccessPreferences.get(complete, "wizard_complete", false));
		Intent home = shadowOf(complete).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// NEW_TASK together with CLEAR_TASK makes home the only screen, so back cannot return to
		// the wizard.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
		assertTrue(complete.isFinishing());
	}

	@Test
	public void fromHomeMenuNextAndIntroAreHiddenAndMetricDistanceIsKm()
	{
		// commit writes synchronously, so the values are present before the activity is built.
		preferences().edit().putString("measure_unit", "Metric").putFloat("distance", 6.5f).commit();
		// isWizard false marks the screen as opened from the home menu rather than the wizard.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetGoalsActivity.class).putExtra("isWizard", false);
		SetGoalsActivity goals = Robolectric.buildActivity(SetGoalsActivity.class, intent).setup().get();

		assertEquals(View.GONE, goals.findViewById(R.id.nextButton).getVisibility());
		assertEquals(View.GONE, goals.findViewById(R.id.textView1).getVisibility());
		assertEquals("6.5 km", ((EditText) goals.findViewById(R.id.distance)).getText().toString());

		type((EditText) goals.findViewById(R.id.distance), "10");
		// In Metric the typed km are stored without conversion.
		assertEquals(10f, preferences().getFloat("distance", 0), 0.001);
	}
}
