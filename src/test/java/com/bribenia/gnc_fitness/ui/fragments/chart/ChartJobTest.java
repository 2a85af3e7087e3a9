/*
 * Robolectric tests that seed Session and Steps rows straight through the DAOs, open HomeActivity,
 * switch to its fourth tab and read back what the chart fragment put into the BarChart and its
 * XYMarkerView. store writes one hour-long steps session per call, so two calls on the same day
 * add up in that day's bar. Each click and tab switch is followed by idling the main looper, so
 * posted work has run before any assertion. The tests check bar colours, counts and values per
 * metric and per Month or Year mode, the marker text, month navigation and the set-activity button
 * that opens TrackActivityFragment.
 */
package com.bribenia.gnc_fitness.ui.fragments.chart;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DAO.StepsDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.CaloriesProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.DistanceProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.StepsProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;
import com.bribenia.gnc_fitness.ui.activity.HomeActivity;
import com.bribenia.gnc_fitness.ui.fragments.TrackActivityFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** J10 chart: the chart tab's bars, metric buttons, date modes, marker and set-activity button. */
@RunWith(RobolectricTestRunner.class)
public class ChartJobTest extends BehindLicence {

    private HomeActivity home;

    /** Stores one steps session of an hour at noon of the given day. */
    private static void store(Calendar day, int steps, double calories, int meters) throws Exception {
        // The session runs from 12:00 to 13:00, so it lies wholly inside the given day and counts
        // only toward that day's bar and that month's bar.
        Calendar start = Converter.getBeginOfDay(day);
        start.set(Calendar.HOUR_OF_DAY, 12);
        Session session = new Session();
        session.setType(Session.Type.Steps);
        session.setStartTimeMillis(start.getTimeInMillis());
        // 3600000 ms is one hour.
        session.setEndTimeMillis(start.getTimeInMillis() + 3600000);
        SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
        sessionDAO.create(session);
        Steps row = new Steps();
        // The id joins the start time and the step count, so the two sessions stored on the same
        // day (3000 and 500 steps) get different ids.
        row.setId("test_" + start.getTimeInMillis() + "_" + steps);
        row.setSession(session);
        row.setStartTimeMillis(start.getTimeInMillis());
        row.setEndTimeMillis(start.getTimeInMillis() + 3600000);
        row.setNumberOfSteps(steps);
        row.setCalories(calories);
        row.setDistanceInMeter(meters);
        StepsDAO stepsDAO = DatabaseSingleton.getDAO(Steps.class);
        stepsDAO.create(row);
    }

    private void openChartTab(String unit) {
        new UnitMeasureProvider(GNCApplication.getContext()).save(unit);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // setup() leaves the first tab (Track) shown; child 3 is the fourth tab, the chart.
        home.tabHost.getTabWidget().getChildAt(3).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    private BarDataSet bars() {
        BarChart chart = (BarChart) home.findViewById(R.id.chart);
        // Data set 0 holds the bars; the chart keeps the data the fragment gave it, so these are
        // exactly the fragment's bars.
        return (BarDataSet) chart.getData().getDataSetByIndex(0);
    }

    /** The bar of a day of the shown month (Month mode: x is the day of the month). */
    private float barOfDay(int day) {
        // Month mode lists the days in order from day 1, so day d sits at index d - 1; the x check
        // makes a shifted or missing entry fail here instead of reading a neighbour's value.
        BarEntry e = bars().getEntryForIndex(day - 1);
        assertEquals(day, e.getX(), 0);
        return e.getY();
    }

    private XYMarkerView marker() {
        return (XYMarkerView) ((BarChart) home.findViewById(R.id.chart)).getMarker();
    }

    /** Refreshes the marker with a bar and returns its text, or null when it is hidden. */
    private String markerText(BarEntry e) {
        // The highlight is passed as null, so the text comes from the entry alone; a hidden
        // tvContent is how the marker shows nothing for an empty bar.
        marker().refreshContent(e, null);
        TextView tv = (TextView) marker().findViewById(R.id.tvContent);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    @Test
    public void chartShowsMetricPerDayAndMonthAndOpensTrackActivity() throws Exception {
        Calendar today = Calendar.getInstance();
        Calendar lastMonth = Converter.getPreviousMonth(today);
        lastMonth.set(Calendar.DAY_OF_MONTH, 10);
        // Today gets 1000 steps and 2500 m; day 10 of last month gets two sessions, 3500 steps,
        // 140 cal and 4000 m in total.
        store(today, 1000, 50, 2500);
        store(lastMonth, 3000, 120, 3000);
        store(lastMonth, 500, 20, 1000);
        openChartTab("Metric");

        // Month mode, activity level: one bar per day, green, on the fixed 0-100 axis.
        BarChart chart = (BarChart) home.findViewById(R.id.chart);
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), bars().getEntryCount());
        assertEquals(Color.parseColor("#6be971"), bars().getColor());
        // The activity level is a percentage, so its axis is fixed at 100; switching to steps
        // drops that fixed maximum.
        assertTrue(chart.getAxisLeft().isAxisMaxCustom());
        assertEquals(100f, chart.getAxisLeft().getAxisMaximum(), 0);

        click(R.id.steps);
        assertTrue(((RadioButton) home.findViewById(R.id.steps)).isChecked());
        assertFalse(((RadioButton) home.findViewById(R.id.activity_level)).isChecked());
        assertEquals(Color.parseColor("#5dddf1"), bars().getColor());
        assertFalse(chart.getAxisLeft().isAxisMaxCustom());
        int day = today.get(Calendar.DAY_OF_MONTH);
        assertEquals(1000f, barOfDay(day), 0);
        String date = new SimpleDateFormat("MMM dd", GNCApplication.getCurrentLocale()).format(today.getTime());
        assertEquals(date + " / 1000", markerText(bars().getEntryForIndex(day - 1)));
        // Takes a day other than today: day 2 (index 1) when today is day 1, otherwise day 1
        // (index 0). That day has no session, so its bar is 0 and the marker is hidden.
        BarEntry empty = bars().getEntryForIndex(day == 1 ? 1 : 0);
        assertEquals(0f, empty.getY(), 0);
        assertEquals(null, markerText(empty));

        click(R.id.distance);
        assertEquals(Color.parseColor("#fbe557"), bars().getColor());
        // 2500 m show as 2.5 km in Metric, and the marker prints two decimals followed by "km.".
        assertEquals(2.5f, barOfDay(day), 0.001);
        assertEquals(date + " / 2.50 km.", markerText(bars().getEntryForIndex(day - 1)));

        // The previous month: its own number of days, its own data.
        click(R.id.btnPrevious);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy", GNCApplication.getCurrentLocale());
        assertEquals(monthFormat.format(lastMonth.getTime()),
                ((TextView) home.findViewById(R.id.currentDate)).getText().toString());
        assertEquals(lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH), bars().getEntryCount());
        // The two sessions on day 10 add up: 3000 m + 1000 m = 4000 m, shown as 4 km.
        assertEquals(4f, barOfDay(10), 0.001);
        assertEquals(0f, barOfDay(11), 0);
        // The marker names the shown month's day, and in Year mode the bar's month.
        String day10 = new SimpleDateFormat("MMM dd", GNCApplication.getCurrentLocale()).format(lastMonth.getTime());
        assertEquals(day10 + " / 4.00 km.", markerText(bars().getEntryForIndex(9)));

        // Year mode: one bar per month of the shown year, x being the month index.
        click(R.id.year);
        assertEquals(12, bars().getEntryCount());
        BarEntry month = bars().getEntryForIndex(lastMonth.get(Calendar.MONTH));
        assertEquals(lastMonth.get(Calendar.MONTH), month.getX(), 0);
        assertEquals(4f, month.getY(), 0.001);
        String monthLabel = new SimpleDateFormat("MMM yyyy", GNCApplication.getCurrentLocale()).format(lastMonth.getTime());
        assertEquals(monthLabel + " / 4.00 km.", markerText(month));
        click(R.id.steps);
        // The month bar sums that month's sessions: 3000 + 500 = 3500 steps.
        assertEquals(3500f, bars().getEntryForIndex(lastMonth.get(Calendar.MONTH)).getY(), 0);

        // Back to the current month: next recomputes the bars.
        click(R.id.month);
        click(R.id.btnNext);
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), bars().getEntryCount());
        assertEquals(1000f, barOfDay(day), 0);

        click(R.id.btnPrevious);
        click(R.id.btn_set_activity);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        assertTrue(shown instanceof TrackActivityFragment);
        // Only the month is compared, because the test does not fix which day of the shown month
        // the fragment receives under KEY_DATE.
        Calendar opened = (Calendar) shown.getArguments().getSerializable(TrackActivityFragment.KEY_DATE);
        assertEquals(monthFormat.format(lastMonth.getTime()), monthFormat.format(opened.getTime()));
    }

    @Test
    public void nextLeadsFromAPastMonthWithoutLaterWorkoutsToThisMonth() throws Exception {
        Calendar today = Calendar.getInstance();
        // The only stored workout lies two months back.
        store(Converter.getPreviousMonth(Converter.getPreviousMonth(today)), 1000, 50, 2500);
        openChartTab("Metric");
        // As when the home screen was opened yesterday: today has no session yet.
        SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
        // Opening HomeActivity shows the Track tab first, which creates today's row with a Steps
        // session; deleting the sessions from today on leaves no workout after the stored one.
        sessionDAO.delete(sessionDAO.queryBuilder().where()
                .ge("startTimeMillis", Converter.getBeginOfDay(today).getTimeInMillis()).query());
        // Two previous clicks go back two months to the stored workout, and next lands on last
        // month.
        click(R.id.btnPrevious);
        click(R.id.btnPrevious);
        click(R.id.btnNext);

        // Last month: no workout follows, and next still jumps on.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnNext).getVisibility());
        click(R.id.btnNext);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy", GNCApplication.getCurrentLocale());
        assertEquals(monthFormat.format(today.getTime()),
                ((TextView) home.findViewById(R.id.currentDate)).getText().toString());
    }

    @Test
    public void activityIsCappedPercentOfGoalsAndDistanceFollowsUnit() throws Exception {
        Calendar today = Calendar.getInstance();
        store(today, 4000, 50, 1500);
        // Today's goals are the current ones.
        new StepsProvider(GNCApplication.getContext()).save(2000);
        new CaloriesProvider(GNCApplication.getContext()).save(100f);
        new DistanceProvider(GNCApplication.getContext()).save(5f);
        openChartTab("US");
        int day = today.get(Calendar.DAY_OF_MONTH);

        // Steps 200 % counts as 100, calories 50 %, distance 1.5 of 5 km 30 %: the mean is 60.
        assertEquals(60f, barOfDay(day), 0.01);

        click(R.id.distance);
        // In US units the 1.5 km bar becomes 1.5 / 1.609 ≈ 0.932 mi, which the marker rounds to
        // 0.93.
        assertEquals(1.5f / 1.609f, barOfDay(day), 0.001);
        String date = new SimpleDateFormat("MMM dd", GNCApplication.getCurrentLocale()).format(today.getTime());
        assertEquals(date + " / 0.93 mi.", markerText(bars().getEntryForIndex(day - 1)));
    }
}
