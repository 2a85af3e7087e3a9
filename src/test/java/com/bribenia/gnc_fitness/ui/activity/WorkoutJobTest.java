/*
 * Stores step and heart-rate records for yesterday and today, then walks the home menu's Share
 * workout through ShareActivity and SignInActivity to WorkoutManager. It checks that the summary
 * counts only yesterday's records. All data goes through DatabaseSingleton's DAOs and raw SQL.
 * Each storeSteps call creates its own session, and storeHeartRate attaches its samples to the
 * newest session. shareWorkout returns the built summary screen, or null when sign-in is declined.
 * Records stay in the database across the three shareWorkout calls, so only the unit preference
 * changes between them.
 */
package com.bribenia.gnc_fitness.ui.activity;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DAO.StepsDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;
import com.example.oauth.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/** J15 workout summary: signing in from the home menu's Share workout opens yesterday's totals. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutJobTest extends BehindLicence {

    /**
     * The request code ShareActivity is expected to use when it starts sign-in for a result.
     */
    private static final int REQUEST_OAUTH = 1;
    private static final long HOUR = 3600000L;

    /**
     * Every session spans exactly one hour from start. It is created in the database so that rows
     * pointing at it, or picking it up by id, can find it.
     */
    private static Session session(Session.Type type, long start) throws Exception {
        Session session = new Session();
        session.setType(type);
        session.setStartTimeMillis(start);
        session.setEndTimeMillis(start + HOUR);
        SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
        sessionDAO.create(session);
        return session;
    }

    private static void storeSteps(long start, int steps, double calories, int meters) throws Exception {
        Steps row = new Steps();
        // The id is built from the start time, so each call needs a distinct start to avoid an id
        // clash.
        row.setId("test_" + start);
        row.setSession(session(Session.Type.Steps, start));
        row.setStartTimeMillis(start);
        row.setEndTimeMillis(start + HOUR);
        row.setNumberOfSteps(steps);
        row.setCalories(calories);
        row.setDistanceInMeter(meters);
        StepsDAO stepsDAO = DatabaseSingleton.getDAO(Steps.class);
        stepsDAO.create(row);
    }

    /** Heart-rate samples are written by no screen yet, so they go in as rows. */
    private static void storeHeartRate(long time, int... rates) throws Exception {
        SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
        // Creates the session first, so the MAX(id) subquery below links every sample to this
        // newest session.
        session(Session.Type.HRM, time);
        for (int rate : rates) {
            sessionDAO.executeRaw("INSERT INTO hrm (session_id, date, heartRate, type)"
                    + " VALUES ((SELECT MAX(id) FROM session), ?, ?, 'Aerobic')", String.valueOf(time), String.valueOf(rate));
            // Samples are one second apart; for 70, 80, 81 at 9:00 they land at 9:00:00, 9:00:01
            // and 9:00:02.
            time += 1000;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Home menu, Share workout: the sign-in opens; its button signs in, back leaves it. */
    private static Activity shareWorkout(boolean signIn) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Fires the Share menu item as if the user chose it; true means the menu handled it.
        assertTrue(home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_action_share, 0));
        // Builds ShareActivity from the intent the home screen started.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(REQUEST_OAUTH, login.requestCode);
        // The sign-in request appears in both Robolectric queues; equality checks that it is one
        // and the same intent.
        assertEquals(login.intent, shadowOf(share).getNextStartedActivity());
        SignInActivity signInScreen = Robolectric.buildActivity(SignInActivity.class, login.intent).setup().get();
        if (signIn) {
            ((ViewGroup) signInScreen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        } else {
            signInScreen.onBackPressed();
        }
        assertTrue(signInScreen.isFinishing());
        // Hands the sign-in screen's result back to ShareActivity, as the system would, which
        // makes it decide what to start and then finish.
        shadowOf(share).receiveResult(login.intent, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        assertTrue(share.isFinishing());
        Intent next = shadowOf(share).getNextStartedActivity();
        // Nothing started means the sign-in was declined, and the caller gets null.
        if (next == null) {
            return null;
        }
        assertEquals(WorkoutManager.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WorkoutManager.class, next).setup().get();
    }

    @Test
    public void signInOpensYesterdaysWorkoutSummary() throws Exception {
        // Today's midnight; the day before it gives yesterday's midnight, the lower bound of the
        // summary window.
        Calendar today = Converter.getBeginOfDay(Calendar.getInstance());
        long yesterday = Converter.getPreviousDay(today).getTimeInMillis();
        // Yesterday's totals: 3000 + 1000 = 4000 steps, 100.5 + 52.9 = 153.4 cal, and 2000 + 1218
        // = 3218 m.
        storeSteps(yesterday + 8 * HOUR, 3000, 100.5, 2000);
        storeSteps(yesterday + 18 * HOUR, 1000, 52.9, 1218);
        // Yesterday's heart rates average (70 + 80 + 81) / 3 = 77.
        storeHeartRate(yesterday + 9 * HOUR, 70, 80, 81);
        // Today's 7000 steps and 150 bpm must not appear in yesterday's summary.
        storeSteps(today.getTimeInMillis() + HOUR, 7000, 300, 5000);
        storeHeartRate(today.getTimeInMillis() + HOUR, 150);

        new UnitMeasureProvider(GNCApplication.getContext()).save("Metric");
        Activity summary = shareWorkout(true);
        assertEquals("4000 Steps", text(summary, R.id.steps));
        assertEquals("153 cal", text(summary, R.id.calories));
        // 3218 m is 3.218 km, formatted with one decimal and two spaces before the unit.
        assertEquals(String.format("%.1f  km", 3.218f), text(summary, R.id.distance));
        assertEquals("77", text(summary, R.id.hrm));

        new UnitMeasureProvider(GNCApplication.getContext()).save("US");
        summary = shareWorkout(true);
        // The same 3218 m is about 1.9996 miles, which formats as 2.0.
        assertEquals(String.format("%.1f  mi.", 2.0f), text(summary, R.id.distance));

        // Backing out of sign-in starts no summary screen.
        assertNull(shareWorkout(false));
    }
}
