/*
 * Wizard screen that only inflates the track layout; everything else comes from
 * TextViewCheckActivity.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import android.os.Bundle;

import com.bribenia.gnc_fitness.R;

public class WizardTrackDailyActivity extends TextViewCheckActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_track_activity);
	}



}
