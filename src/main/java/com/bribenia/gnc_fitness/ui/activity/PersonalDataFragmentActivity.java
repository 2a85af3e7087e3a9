/*
 * onCreate gives each personal data view a behaviour processor. Name, birthday, gender and unit
 * always get the same behaviour. Height, weight and stride get US or Metric behaviours, chosen by
 * setUnitForView from the "measure_unit" preference. unitListener is registered in onCreate and
 * removed in onDestroy, and it reruns that choice whenever the preference changes. The photo flow
 * starts PhotoPickerActivity; onActivityResult shows and stores the returned bitmap and then hides
 * the add-picture button.
 */
package com.bribenia.gnc_fitness.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.ImageViewParametr;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.BirthDayBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.GenderBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.HeightMetricBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.HeightUSBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.NameBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.StrideMetricBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.StrideUSBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.UnitBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.WeightMetricBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.WeightUSBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText.HeightEditText;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText.NameEditText;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText.StrideEditText;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText.WeightEditText;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.TextView.BirthdayTextView;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.TextView.GenderTextView;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.TextView.UnitTextView;
import com.bribenia.gnc_fitness.ui.activity.photo.PhotoPickerActivity;
import com.bribenia.gnc_fitness.ui.activity.wizard.BackBehaviorBaseActivity;
import com.bribenia.gnc_fitness.wizard.FragmentActivityWithKeyBoard;

/**
 * The home menu's personal data screen: the fields of both wizard data screens on one page, each
 * stored through its own view as soon as it is changed.
 */
public class PersonalDataFragmentActivity extends BackBehaviorBaseActivity
{
	/**
	 * Request code that onActivityResult checks to recognise the photo picker's reply.
	 */
	public static final int PHOTO_RESULT_REQUEST = 1;

	private ImageViewParametr imageViewForPhoto;
	private Button btAddPicture;

	private HeightEditText height;
	private WeightEditText weight;
	private StrideEditText stride;

	/**
	 * Held in a field because SharedPreferences keeps its listeners only weakly. A new unit
	 * redisplays height, weight and stride in that unit.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener unitListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
			// Calling equals on the literal keeps a null key from throwing; changes to any other
			// key are ignored.
			if ("measure_unit".equals(key)) {
				setUnitForView();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);

		UnitTextView measureUnit = (UnitTextView) findViewById(R.id.unitMeasureValue);
		measureUnit.setTextViewBehaviorProcessor(new UnitBehaviour(measureUnit));

		NameEditText name = (NameEditText) findViewById(R.id.personName);
		name.setEditTextBehaviorProcessor(new NameBehaviour(name));

		BirthdayTextView birthday = (BirthdayTextView) findViewById(R.id.personalBirthday);
		birthday.setTextViewBehaviorProcessor(new BirthDayBehaviour(birthday));

		GenderTextView gender = (GenderTextView) findViewById(R.id.gender);
		gender.setTextViewBehaviorProcessor(new GenderBehaviour(gender));

		// Kept in fields, unlike the views above, because setUnitForView replaces their behaviours
		// again on every unit change.
		height = (HeightEditText) findViewById(R.id.height);
		weight = (WeightEditText) findViewById(R.id.weight);
		stride = (StrideEditText) findViewById(R.id.stride);
		// Must follow the three findViewById calls above, since setUnitForView dereferences those
		// fields. It runs before the listener is registered, so the views start in the stored
		// unit.
		setUnitForView();
		GNCApplication.getSharedPreferences().registerOnSharedPreferenceChangeListener(unitListener);

		// A stored photo is shown instead of the add-picture button; either one picks a new photo.
		imageViewForPhoto = (ImageViewParametr) findViewById(R.id.imageViewForPhoto);
		btAddPicture = (Button) findViewById(R.id.btnAddPicture);
		// btAddPicture has to be found first because showPhoto sets its visibility. The boolean
		// from load() decides which of the two views is shown.
		showPhoto(imageViewForPhoto.load());
		btAddPicture.setOnClickListener(addPictureOnClickListener);
		imageViewForPhoto.setOnClickListener(addPictureOnClickListener);
	}

	/**
	 * Shared by the button and the image, so tapping an existing photo starts a new pick.
	 */
	View.OnClickListener addPictureOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			startActivityForResult(new Intent(PersonalDataFragmentActivity.this, PhotoPickerActivity.class), PHOTO_RESULT_REQUEST);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other reply, such as RESULT_CANCELED, changes nothing, and the current photo and
		// visibility stay as they are.
		if (requestCode == PHOTO_RESULT_REQUEST && resultCode == RESULT_OK) {
			Bitmap photo = (Bitmap) data.getParcelableExtra("photo");
			// A RESULT_OK reply without a bitmap is ignored.
			if (photo != null) {
				imageViewForPhoto.setImageBitmap(photo);
				// The image is displayed first, then stored through the view's own save, and
				// finally the button is swapped out for it.
				imageViewForPhoto.save(photo);
				showPhoto(true);
			}
		}
	}

	private void showPhoto(boolean hasPhoto)
	{
		imageViewForPhoto.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
		btAddPicture.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
	}

	/**
	 * Same rule as the second wizard screen: "US" or "Metric", "US" when none is stored.
	 */
	private void setUnitForView()
	{
		String unit = GNCApplication.getSharedPreferences().getString("measure_unit", "US");
		// equalsIgnoreCase also accepts "us" or "METRIC". A stored value that matches neither
		// branch changes no behaviour.
		if (unit.equalsIgnoreCase("US"))
		{
			// Both height behaviours, US here and Metric below, also receive the stride view.
			height.setEditTextBehaviorProcessor(new HeightUSBehaviour(height, stride));
			weight.setEditTextBehaviorProcessor(new WeightUSBehaviour(weight));
			stride.setEditTextBehaviorProcessor(new StrideUSBehaviour(stride));
		}
		if (unit.equalsIgnoreCase("Metric"))
		{
			height.setEditTextBehaviorProcessor(new HeightMetricBehaviour(height, stride));
			weight.setEditTextBehaviorProcessor(new WeightMetricBehaviour(weight));
			stride.setEditTextBehaviorProcessor(new StrideMetricBehaviour(stride));
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The field being edited stores its value when it loses focus, so nothing typed is lost on
		// leaving.
		FragmentActivityWithKeyBoard.clearFocuses(findViewById(R.id.main));
	}

	@Override
	protected void onDestroy()
	{
		// Unregistered before super.onDestroy, so no later unit change can reach setUnitForView on
		// a destroyed activity.
		GNCApplication.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(unitListener);
		super.onDestroy();
	}
}
