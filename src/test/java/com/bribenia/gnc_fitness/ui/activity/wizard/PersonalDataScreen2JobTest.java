/*
 * Tests the second wizard data screen, where height, weight and stride are entered in the unit
 * chosen before it. start() stores the unit before it builds the screen. The checks compare both
 * the stored values, always in cm and kg, and the reformatted field text. In US units height comes
 * from a feet/inches picker dialog. The last test checks that an empty or non-numeric field blocks
 * Next with a toast.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import com.bribenia.gnc_fitness.BehindLicence;
import static com.bribenia.gnc_fitness.ui.activity.wizard.WizardTestViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J4: height, weight and stride on the second wizard data screen, stored in cm and kg. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataScreen2JobTest extends BehindLicence
{
	@Before
	public void touchScreen()
	{
		WizardTestViews.touchScreen();
	}

	/**
	 * The unit is written before the activity is built, so the screen reads it on create.
	 */
	private static WizardPersonalData2Activity start(String unit)
	{
		AccessPreferences.put(RuntimeEnvironment.getApplication(), "measure_unit", unit);
		return Robolectric.buildActivity(WizardPersonalData2Activity.class).setup().get();
	}

	private static float stored(String key)
	{
		// Falls back to 0 for keys never stored, which is how a refused value is detected.
		return AccessPreferences.get(RuntimeEnvironment.getApplication(), key, 0f);
	}

	private static String shown(WizardPersonalData2Activity activity, int id)
	{
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void metricValuesAreStoredAndShownThenNextOpensConnectDevices()
	{
		WizardPersonalData2Activity activity = start("Metric");
		type((EditText) activity.findViewById(R.id.height), "180");
		type((EditText) activity.findViewById(R.id.weight), "75.5");
		type((EditText) activity.findViewById(R.id.stride), "70");

		// Metric values are stored as typed; the fields are rewritten with one decimal and the
		// unit.
		assertEquals(180f, stored("height"), 0.001);
		assertEquals(75.5f, stored("weight"), 0.001);
		assertEquals(70f, stored("stride_length"), 0.001);
		assertEquals("180.0 cm", shown(activity, R.id.height));
		assertEquals("75.5 kg", shown(activity, R.id.weight));
		assertEquals("70.0 cm", shown(activity, R.id.stride));

		activity.findViewById(R.id.nextButton).performClick();
		assertEquals(WizardConnectDevicesActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void usValuesAreTypedInFeetInchesAndPoundsAndStoredInCmAndKg()
	{
		WizardPersonalData2Activity activity = start("US");
		// In US units, clicking height opens a feet/inches picker instead of typing.
		activity.findViewById(R.id.height).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.feetPicker)).setValue(5);
		((NumberPicker) dialog.findViewById(R.id.inchesPicker)).setValue(11);
		dialog.findViewById(R.id.select).performClick();
		type((EditText) activity.findViewById(R.id.weight), "165");
		type((EditText) activity.findViewById(R.id.stride), "30");

		// 5 ft 11 in is 71 in × 2.54 = 180.34 cm; 165 lb ÷ 2.2 = 75 kg; 30 in × 2.54 = 76.2 cm.
		assertEquals(180.34f, stored("height"), 0.001);
		assertEquals(75f, stored("weight"), 0.001);
		assertEquals(76.2f, stored("stride_length"), 0.001);
		assertEquals("5 ft 11 in", shown(activity, R.id.height));
		assertEquals("165.0 lbs", shown(activity, R.id.weight));
		// In US units the stride is shown with two decimals.
		assertEquals("30.00 in", shown(activity, R.id.stride));
		// Next leaves no height picker open.
		activity.findViewById(R.id.nextButton).performClick();
		// Next dismisses the height picker dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(WizardConnectDevicesActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The same stored values shown in Metric units.
		activity = start("Metric");
		// The stored 180.34 cm is shown rounded to 180.3.
		assertEquals("180.3 cm", shown(activity, R.id.height));
		assertEquals("76.2 cm", shown(activity, R.id.stride));
	}

	@Test
	public void emptyOrWrongFieldStopsNext()
	{
		WizardPersonalData2Activity activity = start("Metric");
		activity.findViewById(R.id.nextButton).performClick();
		assertEquals("Please enter your height", ShadowToast.getTextOfLatestToast());

		type((EditText) activity.findViewById(R.id.height), "180");
		type((EditText) activity.findViewById(R.id.weight), "seventy");
		// A non-numeric weight is refused at once with an error toast and nothing is stored.
		assertEquals(activity.getString(R.string.err_wrong_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(0f, stored("weight"), 0);

		activity.findViewById(R.id.nextButton).performClick();
		// Because no weight was stored, Next now reports the missing weight.
		assertEquals("Please enter your weight", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
