package com.bribenia.gnc_fitness.ui.activity.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bribenia.gnc_fitness.R;

/**
 * Welcome screen that opens the setup wizard. Next leads to the first personal data screen.
 */
public class WizardWelcomeActivity extends BackBehaviorBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_welcome_layout);
	}

	public void onNextScreenClick(View v)
	{
		startActivity(new Intent(this, WizardPersonalData1Activity.class));
	}
}
