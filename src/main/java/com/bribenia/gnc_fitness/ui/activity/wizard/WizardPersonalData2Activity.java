/*
 * Second wizard screen, which collects height, weight and stride. onCreate only finds the views.
 * onResume attaches unit-specific behaviours chosen from the "measure_unit" preference, so the
 * unit is read again each time the screen comes back into view. Next validates every field under
 * main and opens the device-connection screen.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.HeightMetricBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.HeightUSBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.StrideMetricBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.StrideUSBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.WeightMetricBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours.WeightUSBehaviour;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText.HeightEditText;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText.StrideEditText;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText.WeightEditText;
import com.bribenia.gnc_fitness.ui.activity.BaseActivity;

public class WizardPersonalData2Activity extends BaseActivity
{

	private ViewGroup main;

	private HeightEditText height;
	private WeightEditText weight;
	private StrideEditText stride;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_personal_data_2_layout);

		main = (ViewGroup) findViewById(R.id.main);

		height = (HeightEditText) findViewById(R.id.height);

		weight = (WeightEditText) findViewById(R.id.weight);

		stride = (StrideEditText) findViewById(R.id.stride);

		nextButton = (Button) findViewById(R.id.nextButton);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// New behaviour objects are created and set on every resume, replacing those from earlier
		// resumes.
		setUnitForView();
	}

	@Override
	protected void onShowKeyboard()
	{
		super.onShowKeyboard();
	}

	@Override
	protected void onHideKeyboard()
	{
		super.onHideKeyboard();
		// Shows the Next button again once the keyboard closes.
		nextButton.setVisibility(View.VISIBLE);
	}

	private void setUnitForView()
	{
		// Falls back to "US" when no unit has been saved.
		String unit = GNCApplication.getSharedPreferences().getString("measure_unit", "US");
		// The match ignores case. A value that is neither "US" nor "Metric" leaves the views
		// without any behaviour set by this call.
		if (unit.equalsIgnoreCase("US"))
		{
			// The height behaviour also receives the stride view, unlike the weight and stride
			// behaviours.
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

	public void onNextScreenClick(View v)
	{
		// Invalid input keeps the user on this screen.
		if (!validateFields(main))
		{
			return;
		}
		else
		{
			Intent intent = new Intent(this, WizardConnectDevicesActivity.class);
			startActivity(intent);
		}
	}

}
