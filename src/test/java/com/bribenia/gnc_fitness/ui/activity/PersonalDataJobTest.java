/*
 * Stores a full set of personal data in preferences and opens the personal-data screen to check
 * what it shows. It then changes the unit, edits the weight and picks a photo, checking
 * preferences after each step. Body measures stay stored in centimetres and kilograms whatever the
 * unit; only the shown text follows the unit.
 */
package com.bribenia.gnc_fitness.ui.activity;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.PicUtils;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.activity.photo.PhotoPickerActivity;
import com.bribenia.gnc_fitness.ui.activity.wizard.WizardTestViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.GregorianCalendar;

/** J11 (personal data): the home menu's screen shows and stores what the wizard data screens hold. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataJobTest extends BehindLicence
{
	@Before
	public void touchScreen()
	{
		WizardTestViews.touchScreen();
	}

	private static String shown(Activity activity, int id)
	{
		// Reads the shown text of any TextView, EditText included.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStoredDataAndStoresChanges()
	{
		Context context = RuntimeEnvironment.getApplication();
		long birthday = new GregorianCalendar(1985, 4, 20).getTimeInMillis();
		AccessPreferences.put(context, "measure_unit", "Metric");
		AccessPreferences.put(context, "name", "Ann");
		AccessPreferences.put(context, "birthday", birthday);
		AccessPreferences.put(context, "gender", "Female");
		AccessPreferences.put(context, "height", 180.34f);
		AccessPreferences.put(context, "weight", 75f);
		AccessPreferences.put(context, "stride_length", 76.2f);
		// The photo is stored as a base64 bitmap 20 pixels wide. The width tells it apart from the
		// photo picked later.
		AccessPreferences.put(context, "photo", PicUtils.encodeTobase64(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));

		ActivityController<PersonalDataFragmentActivity> controller = Robolectric.buildActivity(PersonalDataFragmentActivity.class).setup();
		PersonalDataFragmentActivity activity = controller.get();
		assertEquals("Metric", shown(activity, R.id.unitMeasureValue));
		assertEquals("Ann", shown(activity, R.id.personName));
		assertEquals(Converter.getDateFrom(new Date(birthday)), shown(activity, R.id.personalBirthday));
		assertEquals("Female", shown(activity, R.id.gender));
		// Height is shown with one decimal, so 180.34 cm reads 180.3 cm.
		assertEquals("180.3 cm", shown(activity, R.id.height));
		assertEquals("75.0 kg", shown(activity, R.id.weight));
		assertEquals("76.2 cm", shown(activity, R.id.stride));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewForPhoto).getVisibility());
		// With a stored photo, the image view is shown and the add button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.btnAddPicture).getVisibility());

		// A new unit redisplays the body measures in it; the stored values stay in cm and kg.
		activity.findViewById(R.id.unitMeasureValue).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the unit dialog is US, as the stored unit then shows.
		shadowOf(dialog).clickOnItem(0);
		assertEquals("US", AccessPreferences.get(context, "measure_unit", ""));
		// Traced: 180.34 / 2.54 = 71 in = 5 ft 11 in. 75 kg × 2.2 = 165.0 lbs. 76.2 / 2.54 = 30.00
		// in, shown with two decimals.
		assertEquals("5 ft 11 in", shown(activity, R.id.height));
		assertEquals("165.0 lbs", shown(activity, R.id.weight));
		assertEquals("30.00 in", shown(activity, R.id.stride));

		// A field still being edited is stored when the screen is left.
		EditText weight = activity.findViewById(R.id.weight);
		weight.requestFocus();
		weight.setText("154");
		controller.pause();
		// Pausing stores the focused field. The entry is read in the shown unit, so 154 lbs / 2.2
		// is stored as 70 kg.
		assertEquals(70f, AccessPreferences.get(context, "weight", 0f), 0.001);

		// The photo is picked as in the wizard.
		activity.findViewById(R.id.imageViewForPhoto).performClick();
		// Tapping the photo starts the photo picker for a result, as the wizard does.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), request.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra("photo", Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888)));
		// The stored photo is now the 30-pixel-wide bitmap the picker returned, re-encoded to
		// base64.
		assertEquals(30, PicUtils.decodeBase64(AccessPreferences.get(context, "photo", "")).getWidth());
	}
}
