package com.bribenia.gnc_fitness.ui.fragments;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DAO.StepsDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.StrideProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.WeightProvider;
import com.bribenia.gnc_fitness.ui.activity.HomeActivity;
import com.bribenia.gnc_fitness.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** J7 Track: the home screen's first tab keeps today's steps, calories and distance. */
@RunWith(RobolectricTestRunner.class)
public class TrackJobTest extends BehindLicence {

    private final Context context = GNCApplication.getContext();
    private final Semaphore saved = new Semaphore(0);
    private HomeActivity home;

    /** Opens the home screen; its first tab is the Track tab. */
    private void openHome(String unit) {
        new UnitMeasureProvider(context).save(unit);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        watchSaves();
    }

    /** Opens the Track tab again: a new fragment, reading the unit and the stored row. */
    private void reopenTrackTab(String unit) {
        new UnitMeasureProvider(context).save(unit);
        clickTab(0);
        watchSaves();
    }

    private void watchSaves() {
        ((TrackActivityFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent))
                .setOnDataSaved(saved::release);
    }

    private void clickTab(int index) {
        home.tabHost.getTabWidget().getChildAt(index).performClick();
        idle();
    }

    /** Goes to the Goals tab (the Track tab saves on leaving) and waits for the given saves. */
    private void leaveTrackTab(int saves) throws InterruptedException {
        clickTab(1);
        assertTrue(saved.tryAcquire(saves, 5, TimeUnit.SECONDS));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Focuses a field (its unit is stripped) and types into it; the next focus stores it. */
    private void type(int id, String text) {
        EditText field = field(id);
        assertTrue(field.requestFocus());
        field.setText(text);
    }

    private EditText field(int id) {
        return (EditText) home.findViewById(id);
    }

    private String text(int id) {
        return field(id).getText().toString();
    }

    private static Steps todaysRow() {
        StepsDAO stepsDAO = DatabaseSingleton.getDAO(Steps.class);
        return stepsDAO.getStepsForDay(Converter.getBeginOfDay(Calendar.getInstance()));
    }

    @Test
    public void typedValuesAreStoredAndShownAgain() throws Exception {
        openHome("US");

        // Opening a day with no row creates it, with a Steps session of its own.
        assertEquals(0, todaysRow().getNumberOfSteps());
        SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
        List<Session> sessions = sessionDAO.queryForAll();
        assertEquals(1, sessions.size());
        assertEquals(Session.Type.Steps, sessions.get(0).getType());
        assertEquals("0 steps", text(R.id.steps));

        type(R.id.steps, "5000");
        type(R.id.calories, "191.1");
        type(R.id.distance, "2");
        leaveTrackTab(4);

        Steps row = todaysRow();
        assertEquals(5000, row.getNumberOfSteps());
        assertEquals(191.1, row.getCalories(), 0.001);
        // 2 mi are stored as 3218 m.
        assertEquals(3218, row.getDistanceInMeter());

        reopenTrackTab("US");
        assertEquals("5000 steps", text(R.id.steps));
        assertEquals("191.1 cal", text(R.id.calories));
        assertEquals("2.0 mi", text(R.id.distance));
        assertEquals(1, sessionDAO.countOf());

        // A lone decimal point counts as an empty field.
        type(R.id.distance, ".");
        type(R.id.steps, "5000");
        assertEquals("0 mi", text(R.id.distance));
        leaveTrackTab(3);
        assertEquals(0, todaysRow().getDistanceInMeter());
    }

    @Test
    public void missingCaloriesAndDistanceComeFromStepsInBothUnits() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.switch_add_data).performClick();
        new StrideProvider(context).save(new TFloat(70));
        new WeightProvider(context).save(new TFloat(70));

        openHome("Metric");
        EditText calories = field(R.id.calories);
        EditText distance = field(R.id.distance);
        type(R.id.steps, "5000");
        leaveTrackTab(2);
        assertEquals("191.1 cal", calories.getText().toString());
        assertEquals("3.5 km", distance.getText().toString());
        Steps row = todaysRow();
        assertEquals(5000, row.getNumberOfSteps());
        assertEquals(191.1, row.getCalories(), 0.001);
        assertEquals(3500, row.getDistanceInMeter());

        // In US units the stored 3500 m show as miles, with the field's two decimals.
        reopenTrackTab("US");
        assertEquals("191.1 cal", text(R.id.calories));
        assertEquals("2.17 mi", text(R.id.distance));

        // A field typed as 0 counts as empty and is filled again, the distance shown in miles.
        calories = field(R.id.calories);
        distance = field(R.id.distance);
        type(R.id.calories, "0");
        type(R.id.distance, "0");
        type(R.id.steps, "5000");
        leaveTrackTab(4);
        assertEquals("191.1 cal", calories.getText().toString());
        assertEquals("2.18 mi", distance.getText().toString());
        row = todaysRow();
        assertEquals(191.1, row.getCalories(), 0.001);
        assertEquals(3500, row.getDistanceInMeter());
    }
}
