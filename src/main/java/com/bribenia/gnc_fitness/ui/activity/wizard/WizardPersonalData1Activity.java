/*
 * First wizard screen, which collects the measure unit, name, birthday, gender and an optional
 * photo. onCreate forces English resources, inflates the layout and attaches a behaviour object to
 * each parameter view. Tapping the add-picture button or the photo opens PhotoPickerActivity for a
 * result. A returned bitmap replaces the button and is saved through the image view. Next
 * validates the fields under main, computes a critical heart rate from the stored birthday and
 * gender, saves it, and then opens the second personal-data screen.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.View.ImageViewParametr;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.BirthDayBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.GenderBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.NameBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.UnitBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText.NameEditText;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.BirthdayProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.GenderProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.TextView.BirthdayTextView;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.TextView.GenderTextView;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.TextView.UnitTextView;
import com.bribenia.gnc_fitness.ui.activity.photo.PhotoPickerActivity;
import com.protrack.bledevice.GncUtils;

import java.util.Date;
import java.util.Locale;

public class WizardPersonalData1Activity extends TextViewCheckActivity
{

	/**
	 * Passed to startActivityForResult, but onActivityResult never checks it and reacts to any
	 * RESULT_OK.
	 */
	public static final int PHOTO_RESULT_REQUEST = 1;
	
	/**
	 * Kept so the anonymous click listener can build its Intent, since inside the listener this is
	 * the listener.
	 */
	private Context context;

	private ViewGroup main;
	private UnitTextView measureUnit;

	private ImageViewParametr imageViewForPhoto;
	private Bitmap photo;
	private Button btAddPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Change Language Code Here.
		String languageToLoad = "en"; 
		Locale locale = new Locale(languageToLoad);
		Configuration config = new Configuration();
		config.locale = locale;
		// Runs before setContentView so the inflated layout resolves its strings with the English
		// configuration.
		getBaseContext().getResources().updateConfiguration(config, null);
		
		setContentView(R.layout.wizard_personal_data_1_layout);

		configureActionBar();

		main = (ViewGroup) findViewById(R.id.main);
		
		context = this;

		measureUnit = (UnitTextView) findViewById(R.id.unitMeasureValue);
		measureUnit.setTextViewBehaviorProcessor(new UnitBehaviour(measureUnit));
		
		imageViewForPhoto = (ImageViewParametr)findViewById(R.id.imageViewForPhoto);
		// The photo view starts hidden; only a picked photo shows it and hides the add button.
		imageViewForPhoto.setVisibility(View.GONE);		
		btAddPicture = (Button)findViewById(R.id.btnAddPicture);
		
		NameEditText name = (NameEditText) findViewById(R.id.personName);
		name.setEditTextBehaviorProcessor(new NameBehaviour(name));

		BirthdayTextView birthday = (BirthdayTextView) findViewById(R.id.personalBirthday);
		birthday.setTextViewBehaviorProcessor(new BirthDayBehaviour(birthday));

		GenderTextView gender = (GenderTextView) findViewById(R.id.gender);		
		gender.setTextViewBehaviorProcessor(new GenderBehaviour(gender));

		btAddPicture.setOnClickListener(addPictureOnClickListener);
		// Both views share one listener, so tapping an existing photo opens the picker again to
		// replace it.
		imageViewForPhoto.setOnClickListener(addPictureOnClickListener);

	}
	
	// Take/Pick picture from camera
	View.OnClickListener addPictureOnClickListener = new View.OnClickListener() {						
		public void onClick(View v){
			startActivityForResult(new Intent(context, PhotoPickerActivity.class), PHOTO_RESULT_REQUEST);
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == android.app.Activity.RESULT_OK)
		{
			photo = data.getParcelableExtra("photo");				
			// Only a non-null "photo" extra changes the views and saves; otherwise the screen
			// stays as it was.
			if (photo != null)
			{				
				imageViewForPhoto.setImageBitmap(photo);
				imageViewForPhoto.setVisibility(View.VISIBLE);
				btAddPicture.setVisibility(View.GONE);
				imageViewForPhoto.save(photo);				
			}
		}
	};	

	@Override
	protected void onResume()
	{
		super.onResume();
		compensateScreenHeader();
	}
	
	
	public void onAddPhotoClick(View v) {				
	}	
    	
	
	public void onNextScreenClick(View v)
	{
		// On failure the wizard stays on this screen.
		if(!validateFields(main)) {
			return;
		}

		// Any exception from the heart-rate calculation, the preference write or the start of the
		// next screen is shown as a toast, and the wizard stays here.
		try
		{		    
			calculateCriticalHeartRate();

			Intent intent = new Intent(this, WizardPersonalData2Activity.class);
			startActivity(intent);
		} 
		catch (Exception e)
		{
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Reads birthday millis and gender from their providers, not from the views, so those values
	 * must already be saved. The result is 208 − 0.7 × age, truncated toward zero, plus 5 for
	 * "Female": age 30 gives 208 − 21 = 187, or 192 for a woman; age 25 gives 190.5, stored as
	 * 190.
	 */
	private void calculateCriticalHeartRate() {
		BirthdayProvider birthdayProvider = new BirthdayProvider(this);
	
		long birthday = birthdayProvider.load();
		
		GenderProvider genderProvider =  new GenderProvider(this);
		String gender = genderProvider.load();
		
		Integer age = GncUtils.getAge(new Date(birthday));
		int critical = (int)(208 - 0.7*age);
		
		// Exact, case-sensitive match, so any other value gets no adjustment. A null gender throws
		// here and is caught in onNextScreenClick.
		if(gender.equals("Female")){
			critical += 5;
		}
		
		// Saved under "critical_heart_rate" for later screens.
		AccessPreferences.commit(this, "critical_heart_rate",critical);		
	}

	
}
