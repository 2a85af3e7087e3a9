package com.bribenia.gnc_fitness.ui.activity.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.activity.HomeActivity;

/**
 * Last wizard screen. Its Next marks the wizard complete and opens the home screen.
 */
public class WizardSetupCompleteActivity extends BackBehaviorBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_setup_complete_layout);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		compensateScreenHeader();
	}

	public void onNextScreenClick(View v)
	{
		// The splash and the licence screen read this flag and open home from now on.
		AccessPreferences.commit(this, "wizard_complete", true);

		// The wizard screens are dropped, so Back on home does not return into the wizard.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
