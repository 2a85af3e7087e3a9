/*
 * Drives the first wizard data screen. The unit, gender, birthday and name are entered through
 * their dialogs and field, and Next is pressed. The test checks what lands in AccessPreferences,
 * including a critical heart rate the screen derives from age and gender. Fresh instances from
 * start() then show the stored values again. Other tests check that Next is blocked by a missing
 * name or birthday, and that a picture is halved by PhotoPickerActivity before it replaces the add
 * button and is stored as Base64.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import com.bribenia.gnc_fitness.BehindLicence;
import static com.bribenia.gnc_fitness.ui.activity.wizard.WizardTestViews.chooseItem;
import static com.bribenia.gnc_fitness.ui.activity.wizard.WizardTestViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.PicUtils;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.activity.photo.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** J3: the first wizard data screen (unit, name, birthday, gender, photo). */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataScreen1JobTest extends BehindLicence
{
	@Before
	public void touchScreen()
	{
		WizardTestViews.touchScreen();
	}

	/**
	 * Each call builds a new activity through its whole setup. Stored preferences outlive it,
	 * which is how the later screens show earlier input.
	 */
	private static WizardPersonalData1Activity start()
	{
		return Robolectric.buildActivity(WizardPersonalData1Activity.class).setup().get();
	}

	private static TextView text(Activity activity, int id)
	{
		return activity.findViewById(id);
	}

	@Test
	public void screenStoresAndShowsDataThenGivesCriticalHeartRate()
	{
		WizardPersonalData1Activity activity = start();

		text(activity, R.id.unitMeasureValue).performClick();
		// Index 1 of the unit list is expected to be "Metric", as asserted below.
		chooseItem(1);

		// A birthday 30 years and 10 days ago: age 30.
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -30);
		birthday.add(Calendar.DAY_OF_MONTH, -10);
		text(activity, R.id.personalBirthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, as DatePicker expects, so the values pass straight
		// through.
		picker.updateDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main thread by the date dialog before the next clicks.
		shadowOf(Looper.getMainLooper()).idle();

		text(activity, R.id.gender).performClick();
		chooseItem(1);

		// The name is typed last and Next is pressed while its field still has focus.
		EditText name = (EditText) text(activity, R.id.personName);
		name.requestFocus();
		name.setText("Ann");
		// Next must read the name even though focus never left the field.
		activity.findViewById(R.id.nextButton).performClick();

		// The expected birthday is that date at local midnight, since a GregorianCalendar built
		// from year, month and day has no time part.
		long day = new GregorianCalendar(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH),
				birthday.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
		assertEquals("Metric", AccessPreferences.get(activity, "measure_unit", ""));
		assertEquals("Ann", AccessPreferences.get(activity, "name", ""));
		assertEquals(day, (long) AccessPreferences.get(activity, "birthday", 0L));
		assertEquals("Female", AccessPreferences.get(activity, "gender", ""));
		// The expected values fit 208 minus 0.7 times the age, plus 5 for Female: at age 30, 208 −
		// 21 + 5 = 192.
		assertEquals(208 - 21 + 5, (int) AccessPreferences.get(activity, "critical_heart_rate", 0));
		assertEquals(WizardPersonalData2Activity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Shown again when the screen is opened anew.
		WizardPersonalData1Activity again = start();
		assertEquals("Metric", text(again, R.id.unitMeasureValue).getText().toString());
		assertEquals("Ann", text(again, R.id.personName).getText().toString());
		assertEquals(Converter.getDateFrom(new Date(day)), text(again, R.id.personalBirthday).getText().toString());
		assertEquals("Female", text(again, R.id.gender).getText().toString());
	}

	@Test
	public void emptyFieldStopsNextAndMaleGetsNoBonus()
	{
		WizardPersonalData1Activity activity = start();
		activity.findViewById(R.id.nextButton).performClick();
		// Checks run in order: the name first, then the birthday.
		assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());

		type((EditText) text(activity, R.id.personName), "Bob");
		activity.findViewById(R.id.nextButton).performClick();
		assertEquals("Please choose your birthday", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A blocked Next stores no critical heart rate.
		assertEquals(0, (int) AccessPreferences.get(activity, "critical_heart_rate", 0));

		// A birthday stored earlier (35 years and 10 days ago) and the default gender "Male".
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -35);
		birthday.add(Calendar.DAY_OF_MONTH, -10);
		// Storing the birthday directly skips the picker; the new screen reads it on create.
		AccessPreferences.put(activity, "birthday", birthday.getTimeInMillis());
		activity = start();
		assertEquals("Male", text(activity, R.id.gender).getText().toString());
		activity.findViewById(R.id.nextButton).performClick();
		// Male at age 35: 208 − 24.5 = 183.5, kept as 183, with no bonus.
		assertEquals(183, (int) AccessPreferences.get(activity, "critical_heart_rate", 0));
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pickedPhotoReplacesAddButtonAndIsStored()
	{
		WizardPersonalData1Activity activity = start();
		View addPicture = activity.findViewById(R.id.btnAddPicture);
		View image = activity.findViewById(R.id.imageViewForPhoto);
		// The photo view stays hidden until a picture is chosen.
		assertEquals(View.GONE, image.getVisibility());

		addPicture.performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), request.intent.getComponent().getClassName());

		// The picker turns a camera picture into a smaller "photo" extra.
		PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request.intent).setup().get();
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The camera picture arrives as a 512×384 bitmap under the "data" extra.
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(512, 384, Bitmap.Config.ARGB_8888)));
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Bitmap photo = shadowOf(picker).getResultIntent().getParcelableExtra("photo");
		// The picker returns it halved to 256×192, keeping the aspect ratio.
		assertEquals(256, photo.getWidth());
		assertEquals(192, photo.getHeight());

		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(View.GONE, addPicture.getVisibility());
		// The photo is stored as a Base64 string under "photo"; decoding it must give back the
		// 256-pixel width.
		Bitmap stored = PicUtils.decodeBase64(AccessPreferences.get(activity, "photo", ""));
		assertEquals(256, stored.getWidth());

		// Nothing picked: the picker cancels and the screen keeps the stored photo.
		picker = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		// A cancelled result leaves the earlier photo in place.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, image.getVisibility());
	}
}
