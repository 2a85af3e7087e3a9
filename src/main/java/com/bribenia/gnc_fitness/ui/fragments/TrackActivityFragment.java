/*
 * Shows one day's manually entered steps, calories and distance, and writes each edit back to that
 * day's Steps row. Lifecycle ties it together: the constructor resolves the unit labels, onCreate
 * reads the arguments, onCreateView wires the fields, and each onResume reloads the day's row into
 * the shared steps field. Each field's focus listener updates steps and queues a save on a single
 * background thread. If missing-data filling is on, a steps entry can also fill in the empty
 * calories and distance fields. onPause clears focus and queues one last save.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bribenia.gnc_fitness.DecimalDigitsInputFilter;
import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.Utils;
import com.bribenia.gnc_fitness.dal.SharedPrefs;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DAO.StepsDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.StrideProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.WeightProvider;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackActivityFragment extends SessionRecordingFragment {

    public static final String KEY_WIZARD = "key_wizard";
    public static final String KEY_DATE = "key_date";
    public static final String KEY_SAVE_ON_INPUT = "key_save_on_input";
    EditText stepsEditText;

    EditText caloriesEditText;

    EditText distanceEditText;

    private SharedPrefs sharedPrefs;
    private StrideProvider strideProvider;
    private WeightProvider weightProvider;

    Calendar date = Calendar.getInstance();

    boolean isWizard = false;
    boolean saveOnInput = true;

    Steps steps;

    String measurements;
    String stepsUnit;
    String caloriesUnit;
    String distanceUnit;
    private static final String TAG = TrackActivityFragment.class.getSimpleName();


    /**
     * Builds a fragment for the given day and wizard flag. It does not set KEY_SAVE_ON_INPUT, so
     * onCreate reads that flag as false.
     */
    public static TrackActivityFragment create(boolean isWizard, Calendar date) {
        TrackActivityFragment fragment = new TrackActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_WIZARD, isWizard);
        bundle.putSerializable(KEY_DATE, date);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fragment with only the save-on-input flag. It has no KEY_DATE, so the day stays at
     * the moment the fragment was constructed.
     */
    public static TrackActivityFragment create(boolean saveOnInput) {
        TrackActivityFragment fragment = new TrackActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SAVE_ON_INPUT, saveOnInput);
        fragment.setArguments(bundle);
        return fragment;
    }

    public TrackActivityFragment() {
        super();
        // Any stored unit other than "US" counts as metric, so the distance label becomes km.
        // Units are resolved once per instance, so a changed preference only shows in fragments
        // created later.
        measurements = GNCApplication.getSharedPreferences().getString("measure_unit", "US");
        stepsUnit = GNCApplication.getContext().getString(R.string.bs_steps_l);
        caloriesUnit = GNCApplication.getContext().getString(R.string.u_cal);
        distanceUnit = GNCApplication.getContext().getString((measurements.equals("US")) ? R.string.u_mi : R.string.u_km);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, a missing boolean reads as false, not as the field initialisers
        // above.
        if (getArguments() != null) {
            isWizard = getArguments().getBoolean(KEY_WIZARD, false);
            saveOnInput = getArguments().getBoolean(KEY_SAVE_ON_INPUT, false);
            if (getArguments().containsKey(KEY_DATE)) {
                date = (Calendar) getArguments().getSerializable(KEY_DATE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_activity, container, false);
        sharedPrefs = new SharedPrefs(getContext());
        strideProvider = new StrideProvider(getContext());
        weightProvider = new WeightProvider(getContext());
        stepsEditText = (EditText) view.findViewById(R.id.steps);
        caloriesEditText = (EditText) view.findViewById(R.id.calories);
        distanceEditText = (EditText) view.findViewById(R.id.distance);

        stepsEditText.setOnFocusChangeListener(new Utils.UnitOnFocusChangeListener(stepsUnit) {
            @Override
            public void onValueUpdated(float value) {
                // The float is truncated, not rounded, so 1234.9 stores 1234 steps. Each branch
                // ends in exactly one save, because handleMissingData saves for itself.
                steps.setNumberOfSteps((int) value);
                if (sharedPrefs.isMissingDataEnabled()) {
                    handleMissingData((int) value);
                } else {
                    save();
                }
            }
        });

        caloriesEditText.setOnFocusChangeListener(new Utils.UnitOnFocusChangeListener(caloriesUnit) {
            @Override
            public void onValueUpdated(float value) {
                // Going through the float's decimal string keeps the typed value, so 0.1f becomes
                // 0.1 rather than 0.10000000149.
                steps.setCalories(Double.parseDouble(String.valueOf(value)));
                save();
            }
        });
        caloriesEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});

        distanceEditText.setOnFocusChangeListener(new Utils.UnitOnFocusChangeListener(distanceUnit) {
            @Override
            public void onValueUpdated(float value) {
                // The result is rounded to a whole number before it is stored as meters. In US
                // mode it first passes through Converter.kmFromMiles.
                float meters = measurements.equals("US") ? Converter.kmFromMiles(value) : value;
                steps.setDistanceInMeter(Math.round(meters));
                save();
            }

            @Override
            public float getModifier(){
                return 1000;
            }
        });
        distanceEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        TextView todayDateTextView = (TextView) view.findViewById(R.id.todays_date);
        // The header shows the chosen day, using the R.string.title_date_template pattern and the
        // app's current locale.
        todayDateTextView.setText(new SimpleDateFormat(getString(R.string.title_date_template), GNCApplication.getCurrentLocale()).format(date.getTime()));


        return view;
    }

    /**
     * Fills only the fields that are still empty, so values the user typed are never overwritten.
     * Calories are rounded to one decimal: 123.456 becomes 1234.56, rounds to 1235, then 123.5.
     * Distance is rounded to two decimals in km and stored in meters: 3.4567 becomes 345.67,
     * rounds to 346, then 3.46 km and 3460 m. In US mode only the displayed text is converted to
     * miles and rounded again.
     */
    private void handleMissingData(int enteredSteps) {
        float stride = (float) strideProvider.load().getDouble();
        float weight = (float) weightProvider.load().getDouble();
        Log.d(TAG, stride + ":" + weight);

        if (Utils.isEmptyEditText(caloriesEditText)) {
            float calories = Utils.stepsToCalories(enteredSteps, weight, stride);
            calories = Math.round(calories * 10f) / 10f;
            caloriesEditText.setText(calories + " " + caloriesUnit);
            steps.setCalories(calories);
        }

        if (Utils.isEmptyEditText(distanceEditText)) {
            float distance = Utils.stepsToDistance(enteredSteps, stride);
            distance = Math.round(distance * 100f) / 100f;
            steps.setDistanceInMeter((int) (1000f * distance));
            if (measurements.equals("US")) distance = Math.round(Converter.milesFromKm(distance) * 100f) / 100f;
            distanceEditText.setText(distance + " " + distanceUnit);
        }
        save();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
            getActivity().getActionBar().setHomeButtonEnabled(false);
            getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        }

        // Reloading on every resume replaces steps with a fresh row from the database, so the
        // fields show what is stored for the day.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs before the fragment leaves the screen so the last edit is written even if no field
        // lost focus.
        updateProgress();
    }

    private void loadData() {
        steps = getCurrentSteps();
        // Rounds calories to one decimal: 87.46 becomes 874.6, rounds to 875, then 87.5. The
        // rounded value is kept in steps, so a later save writes it back.
        steps.setCalories((double) Math.round(steps.getCalories() * 10) / 10);

        stepsEditText.setText(steps.getNumberOfSteps() + " " + stepsUnit);
        caloriesEditText.setText(steps.getCalories() + " " + caloriesUnit);
        // Meters become km, then miles in US mode. The shown distance is not rounded here, unlike
        // in handleMissingData.
        float kmDistance = (float) steps.getDistanceInMeter() / 1000;
        kmDistance = measurements.equals("US") ? Converter.milesFromKm(kmDistance) : kmDistance;
        distanceEditText.setText(String.valueOf(kmDistance) + " " + distanceUnit);
    }


    @Override
    protected double getCalories() {
        return 0;
    }

    @Override
    protected Integer getDeviceId() {
        return 0;
    }

    @Override
    protected Session.Type getSessionType() {
        return Session.Type.Steps;
    }

    /**
     * Looks up the day's row by an exact match on startTimeMillis equal to the start of the day. A
     * row stored with any other start time is not found. In that case a zeroed row is created,
     * with its own Session and an id built from the start and end millis. A database error becomes
     * a RuntimeException.
     */
    protected Steps getCurrentSteps(){
        Calendar startOfDay = Converter.getBeginOfDay(date);
        Calendar endOfDay = Converter.getEndOfDay(date);
        long startDate = startOfDay.getTimeInMillis();
        long endDate = endOfDay.getTimeInMillis();
        StepsDAO dao = DatabaseSingleton.getDAO(Steps.class);
        Steps dbSteps;
        try {
            dbSteps = dao.queryBuilder().where().eq("startTimeMillis", startDate).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        // if no steps for this day, create one
        if (dbSteps == null) {
            String id = String.format(GNCApplication.getCurrentLocale(),
                    "device_%d_%d",
                    startDate,
                    endDate);
            Session session = createSession(startOfDay, endOfDay, Session.Type.Steps);
            Steps newSteps = new Steps();
            newSteps.setSession(session);
            newSteps.setId(id);
            newSteps.setStartTimeMillis(startDate);
            newSteps.setEndTimeMillis(endDate);
            newSteps.setNumberOfSteps(0);
            newSteps.setCalories(0.0);
            newSteps.setDistanceInMeter(0);

            try {
                dao.create(newSteps);
                dbSteps = newSteps;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }


        return dbSteps;
    }

    public void setOnDataSaved(OnDataSaved onDataSaved) {
        this.onDataSaved = onDataSaved;
    }


    private void updateProgress(){
        // Clearing focus on each field lets its focus-change listener run before the final save is
        // queued.
        stepsEditText.clearFocus();
        caloriesEditText.clearFocus();
        distanceEditText.clearFocus();
        save();
    }

    private OnDataSaved onDataSaved;

    /** One worker thread runs the saves, one at a time and in the order they were asked for. */
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Each call queues a save on the worker thread, which writes whatever steps holds when it
     * runs, so the last save writes the last edit. onSaved is called on that worker thread, not
     * the UI thread. A database error is rethrown on the worker thread and does not reach the
     * caller.
     */
    private void save() {
        SAVE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                StepsDAO dao;
                try {
                    dao = DatabaseSingleton.getDAO(Steps.class);
                    dao.update(steps);
                    if (onDataSaved != null) {
                        onDataSaved.onSaved();
                    }
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public interface OnDataSaved {
        void onSaved();
    }


}
