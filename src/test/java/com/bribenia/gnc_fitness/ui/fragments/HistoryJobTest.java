/*
 * Exercises the history tab under Robolectric against data written in storeHistory. That data
 * consists of per-day goals, all-day step rows for three days of one month, a sleep session and a
 * heart-rate test on the middle day, and an empty fourth day. Each test opens the calendar tab and
 * waits on the calendar's executor until its per-day queries have coloured the cells. It then
 * clicks a cell and reads whichever fragment the Home activity shows: the daily history with its
 * activity, sleep and heart-rate tabs, or the track screen for manual entry. Private helpers
 * locate the shown month's grid, a day's position and cell, and the fragment in the daily view's
 * inner container.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.GoalDAO;
import com.bribenia.gnc_fitness.database.DAO.Models.Goals;
import com.bribenia.gnc_fitness.database.DAO.Models.HRM;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DAO.StepsDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.activity.HomeActivity;
import com.bribenia.gnc_fitness.ui.activity.wizard.WizardBracelet;
import com.j256.ormlite.dao.Dao;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.DateGridFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import hirondelle.date4j.DateTime;

/**
 * J9 history: the month calendar coloured by activity, a picked day's activity, sleep and heart
 * rate tabs, stepping between days with steps, and manual entry for a day without steps.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest extends BehindLicence {

    /**
     * One hour in milliseconds, which at() uses to turn fractional hours into offsets.
     */
    private static final long HOUR = 3600 * 1000L;

    /** Four past days of one month: gold (all goals met), red (half, with sleep and a heart-rate test), silver (90%), empty. */
    private Calendar gold, red, silver, empty;
    /**
     * Built at the end of storeHistory, after every row is stored, so the screens read all of the
     * data.
     */
    private HomeActivity home;

    @Before
    public void storeHistory() throws Exception {
        empty = Converter.getBeginOfDay(Calendar.getInstance());
        empty.add(Calendar.DATE, -1);
        // If yesterday falls before the 4th, empty moves to the last day of the previous month.
        // Then empty and the three days before it always share one month; for example, yesterday
        // on the 2nd moves to the 28th–31st, and gold lands on the 25th–28th.
        if (empty.get(Calendar.DAY_OF_MONTH) < 4)
            empty.add(Calendar.DATE, -empty.get(Calendar.DAY_OF_MONTH));
        // gold, red and silver are the three days before empty, in that order.
        gold = day(-3);
        red = day(-2);
        silver = day(-1);

        // The goals of those days: 10000 steps, 500 cal, 8 km, 8 h of sleep.
        AccessPreferences.commit(GNCApplication.getContext(), "steps", 10000);
        AccessPreferences.commit(GNCApplication.getContext(), "calories", 500f);
        AccessPreferences.commit(GNCApplication.getContext(), "distance", 8f);
        // Metric units make distance show in km, against the 8 km goal.
        AccessPreferences.commit(GNCApplication.getContext(), "measure_unit", "Metric");
        GoalDAO goalDao = DatabaseSingleton.getDAO(Goals.class);
        // Stores goals for each of the four days. The 50 % asserted for red shows that these
        // stored goals carry the 10000 steps committed above.
        for (Calendar c : new Calendar[]{gold, red, silver, empty})
            goalDao.createOrUpdateGoal(new Goals(c));
        // Today's goal differs; past days keep their stored one.
        AccessPreferences.commit(GNCApplication.getContext(), "steps", 20000);

        // Each day gets one all-day row. Gold meets every goal exactly: 10000 steps, 500 calories
        // and 8000 m of 8 km.
        storeSteps(Session.Type.Steps, gold, Converter.getEndOfDay(gold), 10000, 500, 8000);
        // Red reaches half of each goal.
        storeSteps(Session.Type.Steps, red, Converter.getEndOfDay(red), 5000, 250, 4000);
        // Silver reaches 90 % of each goal: 9000 steps, 450 calories and 7200 m.
        storeSteps(Session.Type.Steps, silver, Converter.getEndOfDay(silver), 9000, 450, 7200);

        // 7 h 30 min of quiet sleep (8 steps) on the red day.
        Session sleep = storeSteps(Session.Type.Sleep, at(red, 1), at(red, 8.5), 5, 0, 0);
        // A second row inside the same night, from 02:00 to 02:30. Its 3 steps and the session
        // row's 5 give the 8 quiet steps. Its id comes from its own start, so it differs from the
        // first row's.
        storeSteps(sleep, at(red, 2), at(red, 2.5), 3, 0, 0);

        // A 10 minute heart-rate test: 2 s warm-up, 3 s aerobic, 1 s athletic.
        SessionDAO sessionDao = DatabaseSingleton.getDAO(Session.class);
        // From 10:00 to 10:10; 1 / 6 of an hour gives the 00:10:00 total time.
        Session hrm = session(Session.Type.HRM, at(red, 10), at(red, 10 + 1 / 6.0));
        hrm.setCalories(35.5);
        // The calories set on the object are written back with update.
        sessionDao.update(hrm);
        // Average and maximum heart rate are written by raw SQL, keyed by the id the DAO extracts
        // from the stored session.
        sessionDao.updateRaw("UPDATE `session` SET `averageHeartRate` = ?, `maxHeartRate` = ? WHERE `id` = ?",
                "120", "150", String.valueOf(sessionDao.extractId(hrm)));
        Dao<HRM, ?> hrmDao = DatabaseSingleton.getDAO(HRM.class);
        // Readings are one second apart with rates 100 to 150 in steps of 10. None is a
        // weight-loss reading, so that zone stays at 00:00:00.
        String[] types = {"Warmup", "Warmup", "Aerobic", "Aerobic", "Aerobic", "Athletic"};
        for (int i = 0; i < types.length; i++)
            hrmDao.executeRaw("INSERT INTO `hrm` (`session_id`, `date`, `heartRate`, `type`) VALUES (?, ?, ?, ?)",
                    String.valueOf(sessionDao.extractId(hrm)), String.valueOf(hrm.getStartTimeMillis() + i * 1000L),
                    String.valueOf(100 + i * 10), types[i]);

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.set_lock(false);
    }

    @Test
    public void calendarDayOpensItsActivitySleepAndHeartRate() throws Exception {
        // The sleep tab needs the bracelet paired in the wizard.
        WizardBracelet.pairOnConnectStep();
        // Opening the calendar already waits for its queries, so today's cell can be read at once.
        CaldroidSampleCustomFragment calendar = openCalendar();
        Calendar today = Calendar.getInstance();
        TextView todayCell = cell(calendar, today);
        // Today is marked with a black background and white text.
        assertEquals(Color.BLACK, background(todayCell));
        assertEquals(Color.WHITE, todayCell.getCurrentTextColor());
        // When the four days lie in the previous month, the calendar steps back one month and
        // waits again for that month's queries.
        if (empty.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            calendar.getLeftArrowButton().performClick();
            idle();
        }
        waitForCells(calendar);
        // Gold has met every goal, red half, and silver 90 %; empty, with nothing stored, stays
        // white.
        assertEquals(color(R.color.gold), background(cell(calendar, gold)));
        assertEquals(color(R.color.heart_rate_red), background(cell(calendar, red)));
        assertEquals(color(R.color.silver), background(cell(calendar, silver)));
        assertEquals(Color.WHITE, background(cell(calendar, empty)));

        // Clicking red replaces the tab content with that day's daily history.
        HistoryDailyFragment daily = pick(calendar, red);
        View v = daily.getView();
        // The date header follows the app's locale, so the expected text is built with the same
        // locale.
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy", GNCApplication.getCurrentLocale()).format(red.getTime()),
                text(v, R.id.currentDate));
        // Activity tab: against that day's stored goals, the sleep goal in hours and minutes.
        assertTrue(tab(GoalsTabFragment.class) != null);
        assertEquals("5000", text(tab(GoalsTabFragment.class).getView(), R.id.stepsValue));
        assertTrue(text(tab(GoalsTabFragment.class).getView(), R.id.stepsPercentOfGoal).startsWith("50% "));
        // 7 h 30 m against the 8 h goal is 450 / 480 = 93.75 %, shown as 93 %.
        assertEquals("93% of goal (8h 0m)", text(tab(GoalsTabFragment.class).getView(), R.id.sleepTimePercentOfGoal));
        // Red has both a sleep session and a heart-rate test, so both tabs are enabled.
        assertTabs(v, true, true);
        // Both arrows show, because days with steps lie on each side of red.
        assertEquals(View.VISIBLE, v.findViewById(R.id.btnPrevious).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btnNext).getVisibility());

        // Switching inner tabs swaps the fragment in R.id.fragment, which tab() then checks by
        // class.
        v.findViewById(R.id.SleepActivity).performClick();
        idle();
        View sleepView = tab(SleepInfoFragment.class).getView();
        assertEquals("7h 30m", text(sleepView, R.id.sleepTimeValue));
        assertEquals("93% of goal (8h 0m)", text(sleepView, R.id.sleepTimePercentOfGoal));
        assertEquals("Normal sleep", text(sleepView, R.id.sleep_quality));

        v.findViewById(R.id.heartRateActivity).performClick();
        idle();
        View hrView = tab(HeartRateTestFragment.class).getView();
        assertEquals("120 bpm", text(hrView, R.id.average));
        assertEquals("150 bpm", text(hrView, R.id.max));
        assertEquals("35.5", text(hrView, R.id.calories));
        // The total time covers the whole session span, while each zone time counts one-second
        // readings: 2 + 3 + 1.
        assertEquals("Total time: 00:10:00", text(hrView, R.id.session_time));
        assertEquals("00:00:02", text(hrView, R.id.warm_up));
        assertEquals("00:00:00", text(hrView, R.id.weightloss));
        assertEquals("00:00:03", text(hrView, R.id.aerobic));
        assertEquals("00:00:01", text(hrView, R.id.athletic));

        // Next: the silver day has neither sleep nor a heart-rate test, and nothing with steps follows it.
        v.findViewById(R.id.btnNext).performClick();
        idle();
        // The heart-rate tab stays shown but is emptied for silver.
        assertEquals("", text(tab(HeartRateTestFragment.class).getView(), R.id.average));
        assertTabs(v, false, false);
        // Next is hidden because silver is the last day with steps, and empty holds none.
        assertEquals(View.GONE, v.findViewById(R.id.btnNext).getVisibility());

        // Back past red (its sleep tab now off: a Gnc device other than ZENCRO keeps no sleep) to gold, the first day.
        AccessPreferences.commit(GNCApplication.getContext(), "device.type", "UNKNOWN");
        // Previous returns to red; with device.type now UNKNOWN, only red's heart-rate tab stays
        // enabled.
        v.findViewById(R.id.btnPrevious).performClick();
        idle();
        assertTabs(v, false, true);
        // A second step back lands on gold, the earliest day with steps, and hides Previous while
        // Next shows.
        v.findViewById(R.id.btnPrevious).performClick();
        idle();
        assertEquals(View.GONE, v.findViewById(R.id.btnPrevious).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void dayWithoutStepsOpensManualEntryForThatDay() throws Exception {
        CaldroidSampleCustomFragment calendar = openCalendar();
        if (empty.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            calendar.getLeftArrowButton().performClick();
            idle();
        }
        // A day with no steps shows the track screen instead of the daily history, so pick returns
        // null here and its result is ignored.
        pick(calendar, empty);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        assertTrue(shown instanceof TrackActivityFragment);

        EditText steps = (EditText) shown.getView().findViewById(R.id.steps);
        steps.requestFocus();
        steps.setText("4321");
        // Focus moves to the calories field to leave the steps field. The save is not awaited
        // directly, so the store is polled below.
        shown.getView().findViewById(R.id.calories).requestFocus();

        StepsDAO stepsDao = DatabaseSingleton.getDAO(Steps.class);
        Steps stored = null;
        // Polls up to 200 times at 10 ms, about two seconds, until the day's row holds 4321 steps.
        for (int i = 0; i < 200 && (stored == null || stored.getNumberOfSteps() != 4321); i++) {
            Thread.sleep(10);
            stored = stepsDao.getStepsForDay(empty);
        }
        assertEquals(4321, stored.getNumberOfSteps());
        SessionDAO sessionDao = DatabaseSingleton.getDAO(Session.class);
        // The entry lands on the empty day only; the following day holds no steps.
        assertEquals(4321, sessionDao.getStepsInPeriod(empty, Converter.getNextDay(empty)));
        assertEquals(0, sessionDao.getStepsInPeriod(Converter.getNextDay(empty), Converter.getNextDay(Converter.getNextDay(empty))));
    }

    @Test
    public void proTrackSleepTabShowsNoDatabaseError() throws Exception {
        // Set before the calendar opens, so every screen built afterwards reads this device type.
        AccessPreferences.commit(GNCApplication.getContext(), "device.type", "ProTrack5200");
        CaldroidSampleCustomFragment calendar = openCalendar();
        if (empty.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            calendar.getLeftArrowButton().performClick();
            idle();
        }
        waitForCells(calendar);
        // A ProTrack night runs from noon to noon: the gold day's night holds the red day's early sleep.
        View sleepTab = pick(calendar, gold).getView().findViewById(R.id.SleepActivity);
        // Gold's sleep tab is enabled even though the sleep session was stored on red, because
        // red's 01:00 falls inside gold's noon-to-noon night.
        assertTrue(sleepTab.isEnabled());
        sleepTab.performClick();
        idle();
        // The fall-asleep time is the sleep session's start, 01:00.
        assertEquals("1:00", text(tab(SleepInfoFragment.class).getView(), R.id.fallAsleepTextView));
        // Passes whether no toast was shown or the latest toast differs from the database error
        // text.
        assertNotEquals(home.getString(R.string.err_database), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheCalendarStopsItsQueries() {
        CaldroidSampleCustomFragment calendar = openCalendar();
        // Switching to tab 0 leaves the history tab, and the calendar's executor must be shut down
        // afterwards.
        home.tabHost.getTabWidget().getChildAt(0).performClick();
        idle();
        assertTrue(calendar.executor.isShutdown());
    }

    /**
     * Offsets a clone of empty by whole days, leaving empty itself unchanged.
     */
    private Calendar day(int offset) {
        Calendar c = (Calendar) empty.clone();
        c.add(Calendar.DATE, offset);
        return c;
    }

    /**
     * Hours may be fractional, so at(red, 8.5) is 08:30 on red; the cast drops anything below a
     * millisecond.
     */
    private static Calendar at(Calendar day, double hours) {
        Calendar c = (Calendar) day.clone();
        c.setTimeInMillis(c.getTimeInMillis() + (long) (hours * HOUR));
        return c;
    }

    /**
     * Stores a session with device id 0 spanning start to end, without rows.
     */
    private static Session session(Session.Type type, Calendar start, Calendar end) throws Exception {
        Session s = new Session();
        s.setType(type);
        s.setDeviceId(0);
        s.setStartTimeMillis(start.getTimeInMillis());
        s.setEndTimeMillis(end.getTimeInMillis());
        ((SessionDAO) DatabaseSingleton.getDAO(Session.class)).create(s);
        return s;
    }

    /**
     * Stores a session and one row with the same span, and returns the session so more rows can
     * join it.
     */
    private static Session storeSteps(Session.Type type, Calendar start, Calendar end,
                                      int count, double calories, int meters) throws Exception {
        Session s = session(type, start, end);
        storeSteps(s, start, end, count, calories, meters);
        return s;
    }

    private static void storeSteps(Session s, Calendar start, Calendar end,
                                   int count, double calories, int meters) throws Exception {
        Steps steps = new Steps();
        // The id uses only the start, so rows in one test need distinct start times.
        steps.setId("test_" + start.getTimeInMillis());
        steps.setSession(s);
        steps.setStartTimeMillis(start.getTimeInMillis());
        steps.setEndTimeMillis(end.getTimeInMillis());
        steps.setNumberOfSteps(count);
        steps.setCalories(calories);
        steps.setDistanceInMeter(meters);
        ((StepsDAO) DatabaseSingleton.getDAO(Steps.class)).create(steps);
    }

    /**
     * Tab index 2 holds the history; the calendar sits in its child fragment manager.
     */
    private CaldroidSampleCustomFragment openCalendar() {
        home.tabHost.getTabWidget().getChildAt(2).performClick();
        idle();
        HistoryTabFragment history = (HistoryTabFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        CaldroidSampleCustomFragment calendar = (CaldroidSampleCustomFragment)
                history.getChildFragmentManager().findFragmentById(R.id.calendarViewPlace);
        waitForCells(calendar);
        return calendar;
    }

    /** Lets the calendar's day queries finish and their colours reach the cells. */
    private static void waitForCells(CaldroidSampleCustomFragment calendar) {
        try {
            // Repeats until a pass ends with every submitted query completed. Idling the main
            // looper can submit further tasks, and the outer check catches those.
            do {
                idle();
                // Waits in 5 ms steps on the executor's task counts, which ThreadPoolExecutor
                // documents as approximate.
                while (calendar.executor.getCompletedTaskCount() < calendar.executor.getTaskCount())
                    Thread.sleep(5);
                idle();
            } while (calendar.executor.getCompletedTaskCount() < calendar.executor.getTaskCount());
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, so the helper needs no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The shown month's grid, the page whose middle day lies in the calendar's month. */
    private static GridView grid(CaldroidSampleCustomFragment calendar) {
        // The calendar keeps several month pages. The shown one is picked by the date at index 15,
        // a middle cell, because leading and trailing cells can belong to neighbouring months.
        for (DateGridFragment page : calendar.getFragments()) {
            CaldroidGridAdapter adapter = page.getGridAdapter();
            if (adapter.getDatetimeList().get(15).getMonth() == calendar.getMonth()
                    && adapter.getDatetimeList().get(15).getYear() == calendar.getYear())
                return page.getGridView();
        }
        throw new AssertionError("no grid for the shown month");
    }

    private static int position(GridView grid, Calendar c) {
        // Cells hold date4j DateTime values at midnight. Calendar counts months from 0 and
        // DateTime from 1, hence the + 1. indexOf gives -1 for a day that is not on the grid.
        return ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList().indexOf(new DateTime(
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0));
    }

    private static TextView cell(CaldroidSampleCustomFragment calendar, Calendar c) {
        GridView grid = grid(calendar);
        // Grid children exist only for visible rows, so the adapter position is offset by the
        // first visible one.
        return (TextView) grid.getChildAt(position(grid, c) - grid.getFirstVisiblePosition());
    }

    private HistoryDailyFragment pick(CaldroidSampleCustomFragment calendar, Calendar c) {
        GridView grid = grid(calendar);
        int position = position(grid, c);
        // Clicks through the grid's item listener, passing the cell view and its position as both
        // position and id.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        // Returns null when the click shows anything but the daily history, as it does for a day
        // without steps.
        return shown instanceof HistoryDailyFragment ? (HistoryDailyFragment) shown : null;
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // R.id.fragment is the daily history's inner container; a class mismatch fails the test
        // and reports the actual fragment class.
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(type, f.getClass());
        return type.cast(f);
    }

    private static void assertTabs(View v, boolean sleep, boolean heartRate) {
        assertEquals(sleep, v.findViewById(R.id.SleepActivity).isEnabled());
        assertEquals(heartRate, v.findViewById(R.id.heartRateActivity).isEnabled());
        // The activity tab must be enabled on every day checked.
        assertTrue(v.findViewById(R.id.dailyActivity).isEnabled());
    }

    private static int background(View cell) {
        // Expects a plain colour background; any other drawable fails the cast.
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    private int color(int id) {
        return home.getResources().getColor(id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs all main-looper work queued so far, such as fragment transactions and posted view
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
