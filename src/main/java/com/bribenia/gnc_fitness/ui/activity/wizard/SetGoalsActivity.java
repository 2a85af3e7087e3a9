/*
 * Lets the user set daily goals for steps, distance and calories, either as a wizard step or as a
 * standalone screen. Each field shows its value followed by a unit label. Its focus listener
 * stores the edited value in the preferences file named after the package, and onResume reads the
 * stored values back into the fields. Distance is stored in kilometers and shown in miles when the
 * unit setting is "US". The Next button checks the fields with validateFields before moving to
 * WizardSetupCompleteActivity.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.Utils;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.activity.BaseActivity;

public class SetGoalsActivity extends BaseActivity
{
    /**
     * Defaults to true when absent; false hides the Next button and textView1 for use outside the
     * wizard.
     */
    public static final String EXTRA_IS_WIZARD = "isWizard";

    EditText distanceView;
    EditText stepsView;
    EditText caloriesView;

    Button nextButton;

    SharedPreferences preferences;

    /**
     * Read once when the activity is constructed, so a unit change made while this instance exists
     * is not seen here; a missing setting counts as "US".
     */
    String measurements = GNCApplication.getSharedPreferences().getString("measure_unit", "US");

    String stepsUnit = GNCApplication.getContext().getString(R.string.bs_steps_l);
    String caloriesUnit = GNCApplication.getContext().getString(R.string.u_cal);
    String distanceUnit = GNCApplication.getContext().getString((measurements.equals("US") ? R.string.u_mi : R.string.u_km));


    private ViewGroup main;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wizard_set_goals_layout);

        boolean isWizard = getIntent().getBooleanExtra(EXTRA_IS_WIZARD, true);
        if(!isWizard)
        {
            findViewById(R.id.nextButton).setVisibility(View.GONE);
            findViewById(R.id.textView1).setVisibility(View.GONE);
        }
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        main = (ViewGroup)findViewById(R.id.main);

        stepsView = (EditText)findViewById(R.id.steps);
        distanceView = (EditText)findViewById(R.id.distance);
        caloriesView = (EditText)findViewById(R.id.calories);

        nextButton = (Button)findViewById(R.id.nextButton);

        stepsView.setOnFocusChangeListener(new Utils.UnitOnFocusChangeListener(stepsUnit)
        {
            @Override
            public void onValueUpdated(float newValue)
            {
                // The float is truncated to an int, so 1234.9 is stored as 1234.
                preferences.edit().putInt("steps", (int)newValue).apply();
            }
        });

        distanceView.setOnFocusChangeListener(new Utils.UnitOnFocusChangeListener(distanceUnit)
        {
            @Override
            public void onValueUpdated(float newValue)
            {
                // Miles typed by a US user are converted so that the stored distance stays in
                // kilometers.
                float valueInKm = measurements.equals("US") ? Converter.kmFromMiles(newValue) : newValue;
                preferences.edit().putFloat("distance", valueInKm).apply();
            }
        });

        caloriesView.setOnFocusChangeListener(new Utils.UnitOnFocusChangeListener(caloriesUnit)
        {
            @Override
            public void onValueUpdated(float newValue)
            {
                preferences.edit().putFloat("calories", newValue).apply();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        float calories = preferences.getFloat("calories", 0);
        float distance = preferences.getFloat("distance", 0);
        int steps = preferences.getInt("steps", 0);

        if(measurements.equals("US"))
        {
            // Stored kilometers are converted back to miles for US display, mirroring the save
            // path.
            distance = Converter.milesFromKm(distance);
        }

        // Each field shows the number, a space and the unit label; an unset goal shows as 0
        // followed by the label.
        stepsView.setText(steps + " " + stepsUnit);
        distanceView.setText(distance + " " + distanceUnit);
        caloriesView.setText(calories + " " + caloriesUnit);

    }

    public void onNextScreenClick(View v)
    {
        if(validateFields(main))
        {
            startActivity(new Intent(this, WizardSetupCompleteActivity.class));
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Clearing focus gives each field's focus listener a focus-loss event on the way out, so
        // an edit in progress is processed before the screen is left.
        stepsView.clearFocus();
        distanceView.clearFocus();
        caloriesView.clearFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up closes this screen rather than going to a declared parent.
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
