/*
 * Drives the goals feature end to end under Robolectric. Goals are typed into the stand-alone
 * goals screen, and steps and sleep sessions are written straight through the DAOs. The Home
 * activity's goals tab is then read back against those values. Other tests query SessionDAO
 * directly to check how a period's steps, distance, calories, sleep and activity level are summed,
 * which rows belong to which day, and how zero goals and over-goal values are capped. The database
 * and preferences that each test writes are the shared state the screens later read.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.GoalDAO;
import com.bribenia.gnc_fitness.database.DAO.Models.Goals;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DAO.StepsDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;
import com.bribenia.gnc_fitness.ui.activity.HomeActivity;
import com.bribenia.gnc_fitness.ui.activity.wizard.SetGoalsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** J8 Goals: the goals tab shows the day's stored activity and sleep against the goals. */
@RunWith(RobolectricTestRunner.class)
public class GoalsJobTest extends BehindLicence {

    /**
     * One hour in milliseconds; every span below is built from it, for example HOUR / 2 for half
     * an hour.
     */
    private static final long HOUR = 3600000L;
    private final Context context = GNCApplication.getContext();
    /**
     * Midnight at the start of the current day, taken when the test instance is created; the
     * periods below are measured from it.
     */
    private final Calendar today = Converter.getBeginOfDay(Calendar.getInstance());

    /**
     * Stores a session of the given type and span with no steps rows and returns it, so that rows
     * can be attached to it later.
     */
    private static Session session(Session.Type type, long start, long end) throws Exception {
        Session session = new Session();
        session.setType(type);
        session.setStartTimeMillis(start);
        session.setEndTimeMillis(end);
        SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
        sessionDAO.create(session);
        return session;
    }

    /** Stores a session of the type with one row of steps from start to end. */
    private static void store(Session.Type type, long start, long end, int steps, double calories, int meters) throws Exception {
        store(session(type, start, end), start, end, steps, calories, meters);
    }

    /**
     * Attaches one Steps row covering start to end to an existing session. The id is built from
     * start and end, so every row in a test needs its own span.
     */
    private static void store(Session session, long start, long end, int steps, double calories, int meters) throws Exception {
        Steps row = new Steps();
        row.setId("test_" + start + "_" + end);
        row.setSession(session);
        row.setStartTimeMillis(start);
        row.setEndTimeMillis(end);
        row.setNumberOfSteps(steps);
        row.setCalories(calories);
        row.setDistanceInMeter(meters);
        StepsDAO stepsDAO = DatabaseSingleton.getDAO(Steps.class);
        stepsDAO.create(row);
    }

    /**
     * Focuses a field and fills it without leaving it, unlike WizardTestViews.type. Callers then
     * pause the screen or switch tabs. The assertion fails if the field cannot take focus.
     */
    private static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        assertTrue(field.requestFocus());
        field.setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int progress(View view, int id) {
        return ((ProgressBar) view.findViewById(id)).getProgress();
    }

    @Test
    public void goalsTabShowsTheDayAgainstItsGoals() throws Exception {
        // Fixes the unit to metric, so distance is typed and shown in km.
        new UnitMeasureProvider(context).save("Metric");
        // With EXTRA_IS_WIZARD set to false, the goals screen opens on its own rather than as a
        // wizard step.
        Intent intent = new Intent(context, SetGoalsActivity.class).putExtra(SetGoalsActivity.EXTRA_IS_WIZARD, false);
        ActivityController<SetGoalsActivity> goals = Robolectric.buildActivity(SetGoalsActivity.class, intent).setup();
        type(goals.get(), R.id.steps, "10000");
        type(goals.get(), R.id.distance, "5");
        type(goals.get(), R.id.calories, "400");
        // Pauses the goals screen after typing. The percents asserted below are measured against
        // the 10000 steps, 5 km and 400 calories typed here.
        goals.pause();

        long start = today.getTimeInMillis();
        // One row covers the whole day: 5000 of 10000 steps is 50 %, 200 of 400 calories is 50 %,
        // and 3500 m of 5 km is 70 %.
        store(Session.Type.Steps, start, Converter.getEndOfDay(today).getTimeInMillis(), 5000, 200, 3500);
        // A sleep session from 00:30 to 06:30 with no rows, six hours long.
        session(Session.Type.Sleep, start + HOUR / 2, start + 6 * HOUR + HOUR / 2);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab index 1 is the goals tab. The idle below lets the tab's fragment transaction and its
        // loading run on the main looper.
        home.tabHost.getTabWidget().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        assertTrue(shown instanceof GoalsTabFragment);
        View tab = shown.getView();

        assertEquals(View.GONE, tab.findViewById(R.id.sync_panel).getVisibility());
        assertEquals("5000", text(tab, R.id.stepsValue));
        // Only the prefix is checked, so how the goal is written after "(10" is left open.
        assertTrue(text(tab, R.id.stepsPercentOfGoal).startsWith("50% of goal (10"));
        // The trailing space is part of the calories text the tab shows.
        assertEquals("200.0 ", text(tab, R.id.caloriesValue));
        assertEquals("50% of goal (400)", text(tab, R.id.caloriesPercentOfGoal));
        // 3500 m is shown in km with two decimals.
        assertEquals("3.50 km", text(tab, R.id.distanceValue));
        assertEquals("70% of goal (5 km)", text(tab, R.id.distancePercentOfValue));
        // The distance bar's progress equals the 70 of its percent.
        assertEquals(70, progress(tab, R.id.distanceProgress));
        // 6 h against the default goal of 8 h.
        assertEquals("6h 0m", text(tab, R.id.sleepTimeValue));
        assertEquals("75% of goal (8h 0m)", text(tab, R.id.sleepTimePercentOfGoal));
        // The activity level is the mean of the three percents: (50 + 50 + 70) / 3.
        assertEquals("56%", text(tab, R.id.activityLevelValue));
        assertEquals(56, progress(tab, R.id.activityLevelProgress));
        SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
        // The DAO, queried from today's midnight to the next, agrees with the tab. 170 / 3 is
        // 56.67 but comes out as 56, so the fraction is dropped.
        assertEquals(56, sessionDAO.getDayActivity(context, today, Converter.getNextDay(today)));
    }

    /** Types calories and distance on the Track tab, then opens the Goals tab once leaving the Track tab saved them. */
    private static View typeOnTrackTabThenOpenGoals(String unit, String calories, String distance) throws Exception {
        // The unit is stored before the activity is built, so the Track tab takes it from the
        // start.
        new UnitMeasureProvider(GNCApplication.getContext()).save(unit);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the first tab, which holds the Track fragment, finish loading before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // Starts with no permits, and each save callback releases one, so the wait below does not
        // depend on which thread runs the callback.
        Semaphore saved = new Semaphore(0);
        ((TrackActivityFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent))
                .setOnDataSaved(saved::release);
        type(home, R.id.calories, calories);
        type(home, R.id.distance, distance);
        // Tab index 3 is clicked only to leave the Track tab; its own content is never checked.
        home.tabHost.getTabWidget().getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to five seconds for three save callbacks; fewer than three fails the test.
        assertTrue(saved.tryAcquire(3, 5, TimeUnit.SECONDS));
        // Back to the goals tab, index 1, whose view is returned once the looper is idle.
        home.tabHost.getTabWidget().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getView();
    }

    @Test
    public void typedDistanceAndCaloriesKeepTheirDigits() throws Exception {
        // 245.7 keeps its decimal, and 5.2 is padded to two decimals.
        View tab = typeOnTrackTabThenOpenGoals("Metric", "245.7", "5.2");
        assertEquals("245.7 ", text(tab, R.id.caloriesValue));
        assertEquals("5.20 km", text(tab, R.id.distanceValue));
        // With US units, a typed 2.5 comes back as "2.50 mi.", so the digits pass through
        // unchanged.
        tab = typeOnTrackTabThenOpenGoals("US", "245.7", "2.5");
        assertEquals("2.50 mi.", text(tab, R.id.distanceValue));
    }

    @Test
    public void dayActivityUsesThatDaysStoredGoalsAndCapsEachPercent() throws Exception {
        // Two days before today, so the goals and rows stored here stay apart from today's.
        Calendar day = Converter.getPreviousDay(Converter.getPreviousDay(today));
        Calendar next = Converter.getNextDay(day);
        // Goals stored under this day are the ones getDayActivity is expected to use for it.
        Goals goals = new Goals(day);
        goals.setSteps(1000);
        goals.setCalories(100);
        goals.setDistance(4f);
        GoalDAO goalDAO = DatabaseSingleton.getDAO(Goals.class);
        goalDAO.createOrUpdateGoal(goals);
        long start = day.getTimeInMillis();
        // A row from 01:00 to 02:00 with 3000 steps, 30 calories and 1000 m, all inside the day.
        store(Session.Type.Steps, start + HOUR, start + 2 * HOUR, 3000, 30, 1000);
        // A row of the next midnight belongs to the next day, sleep rows are no walking.
        store(Session.Type.Steps, next.getTimeInMillis(), next.getTimeInMillis() + HOUR, 9000, 90, 9000);
        store(Session.Type.Sleep, start + 2 * HOUR, start + 3 * HOUR, 500, 5, 400);

        SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
        // The row starting exactly at next midnight is left out, so the upper bound excludes the
        // instant next.
        assertEquals(3000, sessionDAO.getStepsInPeriod(day, next));
        assertEquals(1000, sessionDAO.getDistanceInPeriod(day, next));
        // Calories are summed only over Steps sessions and compared as a double with a 0.001
        // tolerance.
        assertEquals(30, sessionDAO.getCaloriesFromPeriod(context, Session.Type.Steps, day, next), 0.001);
        // Steps 300 % counts as 100, calories 30 %, distance 25 %: (100 + 30 + 25) / 3.
        assertEquals(51, sessionDAO.getDayActivity(context, day, next));
        // Over several days the level is the mean of the days' levels; the next day, with no
        // stored goals, takes the current ones, all 0 here, so its 9000 steps make it 100.
        assertEquals((51 + 100) / 2, sessionDAO.getYearActivity(context, day, Converter.getNextDay(next)));

        // Zero goals: nothing done gives 0, anything done gives 100.
        goals.setSteps(0);
        goals.setCalories(0);
        goals.setDistance(0f);
        // Overwrites that day's stored goals with all zeros.
        goalDAO.createOrUpdateGoal(goals);
        // From midnight to 01:00 there are no rows, because the first one starts at 01:00, so
        // every part is 0.
        assertEquals(0, sessionDAO.getDayActivity(context, day, Converter.getNextHour(day)));
        // The full day holds the 3000-step row, and against zero goals that gives 100.
        assertEquals(100, sessionDAO.getDayActivity(context, day, next));
        // The day before holds no sessions at all.
        assertFalse(sessionDAO.thereIsSessionBetweenDate(Converter.getPreviousDay(day), day));
    }

    @Test
    public void sleepIsTakenFromTheSleepSessionsAndTheirRows() throws Exception {
        // Yesterday, so its noon-to-noon window ends at today's noon.
        Calendar day = Converter.getPreviousDay(today);
        Calendar next = Converter.getNextDay(day);
        // Noon of that day; the sleep spans below are offsets from it.
        long noon = day.getTimeInMillis() + 12 * HOUR;
        // A one-hour nap from 13:00 to 14:00 with no rows.
        session(Session.Type.Sleep, noon + HOUR, noon + 2 * HOUR);
        // A night from 22:00 to 06:00 with 10-minute rows: awake twice, 12 steps while asleep.
        Session night = session(Session.Type.Sleep, noon + 10 * HOUR, noon + 18 * HOUR);
        // Ten-minute rows from 22:00 to 23:00. 150 and 200 are adjacent, so they form one waking
        // and 120 forms the second. 3 + 4 + 5 gives the 12 steps.
        int[] steps = {3, 150, 200, 4, 120, 5};
        for (int i = 0; i < steps.length; i++) {
            // Row i starts at 22:00 + i × 10 min, since HOUR / 6 is ten minutes.
            long start = noon + 10 * HOUR + i * HOUR / 6;
            store(night, start, start + HOUR / 6, steps[i], 0, 0);
        }

        SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
        // 9 h is the 1 h nap plus the 8 h night. The night runs past midnight into the next day
        // yet counts whole in the day it started.
        assertEquals(9 * HOUR, sessionDAO.getDurationSleepInPeriodMillis(context, day, next));
        // From next to today nothing is found, so the night is not counted a second time.
        assertEquals(0, sessionDAO.getDurationSleepInPeriodMillis(context, next, today));
        // Noon to noon: both sessions, earliest first, the night with its rows.
        List<Session> sessions = sessionDAO.getSleepSessionsForDayProTrack(context, day);
        // The nap starts earliest, so it comes first.
        assertEquals(noon + HOUR, sessions.get(0).getStartTimeMillis());
        // The night comes second and carries its six rows.
        assertEquals(6, sessions.get(1).getSteps().size());
        // The per-date duration matches the period total of 1 h + 8 h.
        assertEquals(9 * HOUR, sessionDAO.getSleepDurationForDateInMillis(context, day));
        // Today's noon-to-noon window holds none of these sessions.
        assertEquals(0, sessionDAO.getSleepSessionsForDayProTrack(context, next).size());
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        // from and to receive the largest session's span; for the 8 h night, to ends at 06:00 the
        // next morning, which is noon + 18 h.
        assertTrue(sessionDAO.getLargestSleepSession(sessions, from, to));
        assertEquals(noon + 18 * HOUR, to.getTimeInMillis());
        assertEquals(2, sessionDAO.getAwakeTimes(day, today));
        assertEquals(12, sessionDAO.getSleepStepsInPeriod(day, today));
    }
}
