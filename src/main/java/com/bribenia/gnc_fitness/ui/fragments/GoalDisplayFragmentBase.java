/*
 * Shows one day's progress toward the step, calorie, distance and sleep goals, plus an activity
 * level averaged from three of the bars. onCreateView finds the views and zeroes them; onResume
 * and onPeriodChange then call showGoalProgress. That method loads the goals first, then feeds
 * each measured value through a setter that formats text and sets a bar. The percentages depend on
 * the goal fields, so loading has to come first. Values come from a connected pedometer for the
 * current day, or from the database otherwise.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.isporthk.pedometer.ble.BleController;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.GoalDAO;
import com.bribenia.gnc_fitness.database.DAO.Models.Goals;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DAO.StepsDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.IPeriodDateListener;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.CaloriesProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.DistanceProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.SleepTimeProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.StepsProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;
import com.protrack.bledevice.GncMainBleService;
import com.protrack.bledevice.GncUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.Calendar;

public abstract class GoalDisplayFragmentBase extends SessionRecordingFragment
        implements IPeriodDateListener {

    /**
     * Bars filled by the set* methods; the activity level is read back from the calories, distance
     * and steps bars.
     */
    private ProgressBar progressActivityLevel;
    private ProgressBar progressCalories;
    private ProgressBar progressDistance;
    protected ProgressBar progressSleepTime;
    private ProgressBar progressSteps;

    private TextView tvCurrentActivityLevel;
    private TextView tvCurrentCalories;
    private TextView tvGoalCalories;
    private TextView tvCurrentDistance;
    private TextView tvGoalDistance;
    protected TextView tvCurrentSleepTime;
    protected TextView tvGoalSleepTime;

    private TextView tvCurrentSteps;
    private TextView tvGoalSteps;

    /**
     * Goal fields written by loadDailyGoal and read as divisors by the set* methods; they stay 0
     * until the first load.
     */
    private double goalCalories;
    protected double currentCalories;
    private float goalDistance;
    protected long goalSleepTimeMins;
    protected long currentSleepTimeMins;
    protected long currentSteps;
    private int goalSteps;
    /**
     * "US" selects miles in setDistance; any other value selects kilometres. It keeps its
     * constructor default until onResume loads the saved choice.
     */
    private String unit;
    protected UnitMeasureProvider unitMeasureProvider;
    /**
     * Unit suffix last chosen by setDistance and appended to both distance texts.
     */
    String unit_output;

    /**
     * Start day for Date picker fragment Default is today
     */
    Calendar startDate = Converter.getBeginOfDay(Calendar.getInstance());
    /**
     * End day for Date picker fragment Default is today
     */
    Calendar endDate = Converter.getEndOfDay(Calendar.getInstance());

    /**
     * Both DAOs are fetched once, when the fragment is constructed, and reused on each refresh.
     */
    SessionDAO sessionDao = DatabaseSingleton.getDAO(Session.class);
    StepsDAO stepsDao = DatabaseSingleton.getDAO(Steps.class);

    public GoalDisplayFragmentBase() {
        unit = "US";
        unit_output = "mi.";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.daily_activity, null);
        // Created before initControls, but the unit is only read from it in onResume. The zeroed
        // values drawn during initControls therefore use the "US" default.
        unitMeasureProvider = new UnitMeasureProvider(getActivity());
        initControls(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        unit = unitMeasureProvider.load();
        showGoalProgress();
    }

    protected void loadDailyGoal() {

        // Both sides are cut to the start of the day, so any time on the current date counts as
        // today.
        if (Converter.getBeginOfDay(startDate).getTimeInMillis() ==
                Converter.getBeginOfDay(Calendar.getInstance()).getTimeInMillis()) {
            // For today the goals come from the providers' current settings. Past days use the
            // Goals row stored for that date, so a later goal change does not rewrite history.
            goalCalories = new CaloriesProvider().load().floatValue();
            goalDistance = new DistanceProvider().load();
            // Turns the provider value from milliseconds into minutes, so 28,800,000 becomes 480.
            goalSleepTimeMins = new SleepTimeProvider().load() / 1000 / 60;
            goalSteps = new StepsProvider().load();
        } else {
            GoalDAO goalsDao = DatabaseSingleton.getDAO(Goals.class);
            // Sleep goals from both sources are converted from milliseconds to minutes in the same
            // way.
            Goals goals = goalsDao.getGoalsForDay(getActivity(), startDate);

            goalCalories = goals.getCalories();
            goalDistance = goals.getDistance();
            goalSleepTimeMins = goals.getSleepTime() / 1000 / 60;
            goalSteps = goals.getSteps();
        }
    }

    /**
     * Set the view elements and calculate the percent out of Goal
     *
     * @param currentValueTextView current value
     * @param goalValueTextView    goal value
     * @param progressBar          percent out of Goal
     * @param currentValue         current value
     * @param goalValue            goal value
     * @param <T>                  generic; must be a numeric type
     */

    protected <T extends Number> void displayValue(
            TextView currentValueTextView, TextView goalValueTextView,
            String currentValueFormatString, String goalValueFormatString, ProgressBar progressBar,
            T currentValue, T goalValue) {

        // A null view or bar is skipped, so callers can update only some of the three widgets.
        if (currentValueTextView != null)
            currentValueTextView.setText(String.format(currentValueFormatString, currentValue));

        // The percentage is the truncated ratio in float: 7500 steps of a 10000 goal gives 750000
        // / 10000 = 75. Values over 100 are not capped here.
        int progress = (int) ((currentValue.floatValue() * 100.0) / goalValue.floatValue());
        progress = getValidPercent(progress);
        if (progressBar != null)
            progressBar.setProgress(progress);
        if (goalValueTextView != null)
            goalValueTextView.setText(String.format(goalValueFormatString, progress, GncUtils.numberWithSuffix(goalValue.intValue())));
    }

    /**
     * Works like displayValue, but the goal text uses GncUtils.doubleWithSuffix on the full
     * double, so a fractional goal such as a distance keeps its decimals.
     */
    protected void displayFormattedValue(
            TextView currentValueTextView, TextView goalValueTextView,
            String currentValueFormatString, String goalValueFormatString, ProgressBar progressBar,
            Double currentValue, Double goalValue) {

        if (currentValueTextView != null)
            currentValueTextView.setText(String.format(
                    currentValueFormatString, currentValue));

        int progress = (int) ((currentValue.floatValue() * 100.0) / goalValue.floatValue());
        progress = getValidPercent(progress);
        if (progressBar != null)
            progressBar.setProgress(progress);
        if (goalValueTextView != null)
            goalValueTextView.setText(String.format(goalValueFormatString, progress, GncUtils.doubleWithSuffix(goalValue.doubleValue())));
    }

    protected void setActivityLevel(int activityLevel) {
        // The goal is fixed at 100, so the percentage equals the level itself, e.g. 60 gives a bar
        // at 60 and the text "60%".
        displayValue(tvCurrentActivityLevel, null,
                "%s%%", null, progressActivityLevel, activityLevel, 100);
    }

    protected void setSteps(long steps) {

        // The count is kept in currentSteps for subclasses. The count's own digits are passed as
        // the format string, so the text shows the raw number.
        currentSteps = steps;
        displayValue(tvCurrentSteps, tvGoalSteps, String.valueOf(steps),
                "%s%% " + getString(R.string.of_goal) + " (%s)", progressSteps, steps, goalSteps);
    }

    protected void setCalories(double value) {
        System.out.println("Calories before cut: "+value);

        // Truncates to one decimal before storing and showing, so 123.47 becomes 123.4 and then
        // renders as "123.4 ".
        value = cutAllNoNeededDigits(value, "Calories");
        currentCalories = value;
        System.out.println("Calories: "+value);
        System.out.println("currentCalories: "+currentCalories);

        // The progress uses the truncated value against goalCalories.
        displayValue(tvCurrentCalories, tvGoalCalories,
                "%1.1f ", "%s%% " + getString(R.string.of_goal) + " (%s)", progressCalories, value, goalCalories);
    }

    protected void setDistance(float value) {
        /**
         * If unit US, show ML else show KM
         */
        float dist;
        double goalD;

        // The measured value is divided by 1000, so it is taken as metres, while goalDistance is
        // used as kilometres. Example: 5000 in metric mode gives 5.00 km against a 5 km goal,
        // which is 100%.
        if (unit.equalsIgnoreCase("US")) {
            // In US mode the kilometre value and the goal both go through Converter.milesFromKm,
            // so current and goal share one unit before the percentage is taken.
            dist = (float) cutAllNoNeededDigits(Converter.milesFromKm(value / 1000.0f), "Distance");
            goalD = Converter.milesFromKm(goalDistance);
            unit_output = "mi.";

        } else {
            // Kilometres are truncated to two decimals, so 1239 m shows as "1.23 km".
            dist = (float) cutAllNoNeededDigits(value / 1000.0, "Distance");
            goalD = goalDistance;
            unit_output = "km";
        }

        displayFormattedValue(tvCurrentDistance, tvGoalDistance,
                "%1.2f " + unit_output, "%s%% " + getString(R.string.of_goal) + " (%s " + unit_output + ")", progressDistance, (double) dist, goalD);
    }

    /**
     * Truncates to 1 decimal for "Calories" and to 2 for any other type, so 1.239 becomes 1.23.
     * The decimal digits of the value are cut, so 1.15 stays 1.15.
     */
    protected  double cutAllNoNeededDigits(double value, String type){

        int scale = 2;
        if(type.equals("Calories")) scale = 1;
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.DOWN).doubleValue();
    }

    protected void setSleepTime(long value) {
        // Milliseconds are cut to whole minutes, so 25,260,000 ms becomes 421.
        currentSleepTimeMins = value / 1000 / 60;

        int allGoalSleepTimeMins = (int) goalSleepTimeMins;

        // A goal of 0 gives 0 here, which avoids dividing by zero. Otherwise the division is on
        // longs and truncates: 421 of 480 gives 42100 / 480 = 87.
        float progress = goalSleepTimeMins == 0 ? 0 : (currentSleepTimeMins * 100) / goalSleepTimeMins;

        if (tvCurrentSleepTime != null)
            tvCurrentSleepTime.setText(String.format("%sh %sm",
                    currentSleepTimeMins / 60, currentSleepTimeMins % 60));
        if (tvGoalSleepTime != null)
            tvGoalSleepTime.setText(String.format("%s%% " + getString(R.string.of_goal) + " (%sh %sm)",
                    getValidPercent((int) progress), allGoalSleepTimeMins / 60, allGoalSleepTimeMins % 60));

        // Only the bar is passed on; both sleep texts were already written above with the h/m
        // format.
        displayValue(null, null, null, null, progressSleepTime, currentSleepTimeMins,
                goalSleepTimeMins);
    }

    protected void resetAllValues() {
        // Sends zero through every setter, so each view shows a formatted zero rather than layout
        // placeholder text.
        setActivityLevel(0);
        setSteps(0);
        setCalories(0.0d);
        setDistance(0);
        setSleepTime(0);
    }

    protected void showGoalProgress() {

        // Goals are reloaded before any setter runs, because every percentage divides by them.
        loadDailyGoal();

        try {
            // The stride length is read here only for the debug log below.
            int strideInCm = Float.valueOf(
                    AccessPreferences.get(getActivity(), "stride_length", 0.0f)).intValue();

            GncUtils.GncDeviceType deviceType = GncMainBleService.getConnectedPedometerType(getActivity());
            boolean today = Converter.getBeginOfDay(startDate).getTimeInMillis() ==
                    Converter.getBeginOfDay(Calendar.getInstance()).getTimeInMillis();
            // Live device stats are used only when the connected pedometer is the MILLION type and
            // the selected day is today. Any other case reads the stored Steps row for startDate.
            Goals millionStats = deviceType == GncUtils.GncDeviceType.MILLION_PEDOMETER && today?
                    BleController.getMillionTodayStats(getActivity()) : null;
            if (millionStats != null) {
                setSteps(millionStats.getSteps());
                setDistance(millionStats.getDistance());
                setCalories(millionStats.getCalories());
            } else {
                Steps steps = stepsDao.getStepsForDay(startDate);
                long stepCount = steps.getNumberOfSteps();
                setSteps(stepCount);

                long distance = steps.getDistanceInMeter();
                setDistance(distance);

                // The weight and the session-based calorie total only feed the log lines. The
                // displayed calories come from the Steps row.
                double weight = AccessPreferences.get(getActivity(), "weight", 0.0f);
                double calories = sessionDao.getCaloriesFromPeriod(getActivity(),
                        Session.Type.Steps, startDate, endDate);
                setCalories(steps.getCalories());

                Log.d("", "-------------------------------");
                Log.d("", String.format("Stats for period : %s - %s",
                        startDate.getTime().toString(), endDate.getTime().toString()));
                Log.d("", String.format("Device type      : %s", deviceType.toString()));
                Log.d("", String.format("Stride in cm     : %d", strideInCm));
                Log.d("", String.format("Steps            : %d", stepCount));
                Log.d("", String.format("Distance         : %d", distance));
                Log.d("", String.format("Weight           : %1.2f", weight));
                Log.d("", String.format("Calories         : %1.2f", calories));
                Log.d("", "-------------------------------");

            }

            // Sleep comes from sessions in [startDate, endDate] whichever branch supplied the
            // steps.
            long time = sessionDao.getDurationSleepInPeriodMillis(getActivity(),
                    startDate, endDate);

            setSleepTime(time);

            Log.d("", String.format("Sleep time (ms)      : %d", time));

            if (progressCalories != null && progressDistance != null && progressSteps != null) {

                // Reads the bars after the three setters have run, so the level is their mean: 60
                // + 90 + 30 = 180, and 180 / 3 = 60.
                int activityLevel = progressCalories.getProgress() + progressDistance.getProgress()
                        + progressSteps.getProgress();

                setActivityLevel(activityLevel / 3);

                Log.d("", String.format("Activity level   : %d", activityLevel / 3));
            }
        } catch (SQLException e) {
            // A database error shows a short toast. Values set before the failure stay on screen.
            Toast.makeText(getActivity(), R.string.err_database, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (NullPointerException nEx) {
            // A NullPointerException stops the remaining updates without a message, and the
            // earlier setters' output stays displayed.
            nEx.printStackTrace();
        }
    }

    private int getValidPercent(int percent) {
        // Only negative values are raised to 0; there is no upper bound.
        return percent < 0 ? 0 : percent;
    }


    protected void initControls(View view) {
        // activity level
        progressActivityLevel = (ProgressBar) view.findViewById(R.id.activityLevelProgress);
        progressCalories = (ProgressBar) view.findViewById(R.id.caloriesProgress);
        progressDistance = (ProgressBar) view.findViewById(R.id.distanceProgress);
        progressSleepTime = (ProgressBar) view.findViewById(R.id.sleep_progress_bar);
        progressSteps = (ProgressBar) view.findViewById(R.id.stepsProgress);

        tvCurrentActivityLevel = (TextView) view.findViewById(R.id.activityLevelValue);

        // calories
        tvCurrentCalories = (TextView) view.findViewById(R.id.caloriesValue);
        tvGoalCalories = (TextView) view.findViewById(R.id.caloriesPercentOfGoal);

        // distance
        tvCurrentDistance = (TextView) view.findViewById(R.id.distanceValue);
        tvGoalDistance = (TextView) view.findViewById(R.id.distancePercentOfValue);

        // sleep time
        tvCurrentSleepTime = (TextView) view.findViewById(R.id.sleepTimeValue);
        tvGoalSleepTime = (TextView) view.findViewById(R.id.sleepTimePercentOfGoal);

        // steps
        tvCurrentSteps = (TextView) view.findViewById(R.id.stepsValue);
        tvGoalSteps = (TextView) view.findViewById(R.id.stepsPercentOfGoal);

        // Zeroes every widget as soon as the views are bound, before any goal or data has loaded.
        resetAllValues();
    }

    @Override
    public void onPeriodChange(Calendar begin, Calendar end, DatePickerFragmentBase.DateMode dateMode) {
        // The new range is stored even while the fragment is detached, so the next onResume shows
        // the chosen day.
        startDate = begin;
        endDate = end;
        loadDailyGoal();
        // Drawing needs the host activity and string resources, so the refresh runs only while
        // attached.
        if (isAdded())
            showGoalProgress();
    }

    @Override
    public boolean supportsMode(DatePickerFragmentBase.DateMode dateMode) {
        // Only single days are supported, matching the day-based goal and step lookups.
        return dateMode == DatePickerFragmentBase.DateMode.Day;
    }

    @Override
    public DatePickerFragmentBase.DateMode getFirstSupportedMode() {
        return DatePickerFragmentBase.DateMode.Day;
    }


}
