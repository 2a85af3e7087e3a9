/*
 * Shows a summary of the previous calendar day's activity: steps, calories, heart rate and
 * distance. onCreate builds a one-day DateRange for yesterday and queries each total from the
 * Session DAO for that range. It writes each total into the matching TextView, converting distance
 * from meters to kilometers or miles according to the stored unit setting. Other activities open
 * it through show, which starts it for a result with the caller's request code.
 */
package com.bribenia.gnc_fitness.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.widget.TextView;

import com.bribenia.gnc_fitness.DateRange;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;
import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Locale;

public class WorkoutManager extends Activity {

    private WorkoutManager context;
    private SessionDAO sessionDAO;
    private DateRange dateRange;
    private double caloriesFromPeriod;
    private long stepsInPeriod;
    private long distanceInPeriodMeters;
    private long timeTakenInPeriodMillis;
    private long hrmPeriod;


    public static void show(int code, Activity caller) {
        // Started for a result, so the caller gets onActivityResult with the given code when this
        // activity ends.
        caller.startActivityForResult(createIntent(caller), code);
    }

    private static Intent createIntent(Activity caller) {
        return new Intent(caller, WorkoutManager.class);
    }

    private static final String WORKOUT_KEY = "workout";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.workout_manager);

        context = this;

        sessionDAO = DatabaseSingleton.getDAO(Session.class);
        TextView stepsTextView = (TextView) findViewById(R.id.steps);
        TextView caloriesTextView = (TextView)findViewById(R.id.calories);
        TextView distanceTextView = (TextView) findViewById(R.id.distance);
        TextView heartRateTextView = (TextView) findViewById(R.id.hrm);


        //get a day previous to display
        Calendar startDate = Converter.getPreviousDay(Calendar.getInstance(Locale.US));

        // The range's begin and end dates feed every query below.
        dateRange = (new DateRange(DatePickerFragmentBase.DateMode.Day, startDate)).getRange();

        try {

            stepsInPeriod = sessionDAO.getStepsInPeriod(dateRange.beginDate, dateRange.endDate);
            stepsTextView.setText(stepsInPeriod+" "+getString(R.string.label_steps));

            // Calories are requested for step sessions only, and the value is truncated, not
            // rounded, for display: 152.9 shows as "152 cal".
            caloriesFromPeriod = sessionDAO.getCaloriesFromPeriod(this, Session.Type.Steps, dateRange.beginDate,dateRange.endDate);
            caloriesTextView.setText(String.valueOf((int)caloriesFromPeriod)+" cal");

            distanceInPeriodMeters = sessionDAO.getDistanceInPeriod(dateRange.beginDate, dateRange.endDate);
            timeTakenInPeriodMillis = sessionDAO.getTimeTakenInPeriod(dateRange.beginDate, dateRange.endDate);

            hrmPeriod = sessionDAO.getHeartRateInPeriod(dateRange.beginDate, dateRange.endDate);
            heartRateTextView.setText(String.valueOf(hrmPeriod));

            UnitMeasureProvider provider = new UnitMeasureProvider(this);
            String measureUnit = provider.load();
            // Any unit value other than "US", in any letter case, falls back to kilometers.
            if (measureUnit.equalsIgnoreCase("US")) {
                // Meters are divided by 1000 first, so 8047 m becomes 8.047 km, which is then
                // converted to miles before being formatted to one decimal.
                distanceTextView.setText(String.format("%.1f  mi.", Converter.milesFromKm((float) distanceInPeriodMeters / 1000)));

            } else {
                distanceTextView.setText(String.format("%.1f  km", (float) distanceInPeriodMeters / 1000));

            }

        } catch (SQLException e) {
            // If a query fails, views already filled keep their text and the remaining ones keep
            // what the layout gave them.
            e.printStackTrace();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);



    }

    @Override
    public void onBackPressed() {
        // Back goes to the parent activity declared for this one rather than to whichever screen
        // started it.
        NavUtils.navigateUpFromSameTask(this);
        return;
    }

}
