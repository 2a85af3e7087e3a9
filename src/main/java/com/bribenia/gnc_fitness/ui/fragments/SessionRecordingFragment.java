/*
 * Base for fragments that record a session. Subclasses supply the session type, device id and
 * calorie figure, and this class writes Session rows through the ORMLite session DAO and keeps the
 * latest one in the session field. A recording starts with a createSession overload, may be
 * refreshed with updateSessionStats, and ends with endSession, which stamps the end time and
 * saves; deleteSession removes it instead. Database errors are printed and swallowed, so the
 * in-memory session is still returned even when nothing was stored.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.database.DAO.GoalDAO;
import com.bribenia.gnc_fitness.database.DAO.Models.Goals;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DAO.StepsDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Calendar;

public abstract class SessionRecordingFragment extends Fragment {

    /**
     * Latest session made by any createSession overload; null until one runs, and the update, end
     * and delete methods do nothing while it is null.
     */
    protected Session session;

    protected abstract Session.Type getSessionType();

    protected abstract Integer getDeviceId();

    protected abstract double getCalories();

    /**
     * Starts a session at the current time and inserts it. Unlike the other overloads, it does not
     * first delete rows with the same start and device, and it also creates or updates a Goals row
     * for today.
     */
    protected Session createSession() {
        session = new Session();
        session.setType(getSessionType());
        session.setDeviceId(getDeviceId());
        session.setStartTimeMillis(Calendar.getInstance().getTimeInMillis());
        try {
            SessionDAO sessionDao = DatabaseSingleton.getManager().getDAO(Session.class);
            sessionDao.create(session);

            updateGoals();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

    private void updateGoals() {
        try {
            GoalDAO goalDao = DatabaseSingleton.getManager().getDAO(Goals.class);
            goalDao.createOrUpdateGoal(new Goals(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a session at the given moment with no end time, using the subclass's session type.
     */
    protected Session createSession(Calendar day) {
        return createSession(day, null, getSessionType());
    }

    /**
     * Replaces rather than duplicates: any stored session with the same start millis and device id
     * is deleted, then the new one is inserted. Example: two calls with 08:00 for device 3 leave
     * one row, the second. A null endDate leaves the end time unset.
     */
    protected Session createSession(Calendar startDate, Calendar endDate, Session.Type type) {
        session = new Session();
        session.setType(type);
        session.setStartTimeMillis(startDate.getTimeInMillis());
        if (endDate != null) {
            session.setEndTimeMillis(endDate.getTimeInMillis());
        }
        session.setDeviceId(getDeviceId());

        try {
            SessionDAO sessionDao = DatabaseSingleton.getManager().getDAO(Session.class);
            DeleteBuilder<Session, Integer> deleteBuilder = sessionDao.deleteBuilder();
            deleteBuilder.where().eq("startTimeMillis", session.getStartTimeMillis()).and().eq("deviceId", session.getDeviceId());
            deleteBuilder.delete();

            // If the delete throws, this insert is skipped and the returned session is not stored.
            sessionDao.create(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

    /**
     * Same delete-then-insert as the Calendar overload, with the subclass's type, a raw
     * millisecond start and no end time.
     */
    protected Session createSession(long startTime) {
        session = new Session();
        session.setType(getSessionType());
        session.setStartTimeMillis(startTime);
        session.setDeviceId(getDeviceId());

        try {
            SessionDAO sessionDao = DatabaseSingleton.getManager().getDAO(Session.class);
            DeleteBuilder<Session, Integer> deleteBuilder = sessionDao.deleteBuilder();
            deleteBuilder.where().eq("startTimeMillis", session.getStartTimeMillis()).and().eq("deviceId", session.getDeviceId());
            deleteBuilder.delete();

            sessionDao.create(session);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

    protected void deleteSession() {
        if (session != null) {
            try {
                SessionDAO sessionDao = DatabaseSingleton.getDAO(Session.class);
                sessionDao.delete(session);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the current getCalories() value into the session and updates its row; nothing happens
     * when session or the DAO is null. The start and end are formatted only for the debug log,
     * which also logs the current call stack.
     */
    protected void updateSessionStats() {

        try {
            if (session != null) {
                session.setCalories(getCalories());

                SessionDAO sessionDao = DatabaseSingleton.getDAO(Session.class);

                if (sessionDao != null) {

                    Calendar c = Calendar.getInstance();
                    Calendar e = Calendar.getInstance();

                    c.setTimeInMillis(session.getStartTimeMillis());
                    e.setTimeInMillis(session.getEndTimeMillis());

                    Log.d("MEASUREMENT",
                            String.format("Upadting session [%s - %s] - %s (%s fragment)", c.getTime().toString(),

                                    e.getTime().toString(),

                                    session.getType().toString(),

                                    this.getClass().getSimpleName()));

                    Log.d("STACK TRACE", Log.getStackTraceString(new Exception()));

                    sessionDao.update(session);

                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    protected void endSession() {
        endSession(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Sets the end time and saves it with fresh stats; the session stays in the field, so a later
     * call can move the end again.
     */
    protected void endSession(long endTime) {
        if (session != null) {
            session.setEndTimeMillis(endTime);
            updateSessionStats();
        }
    }

    /**
     * Both uid numbers come from the same millis, so two calls for the same instant give the same
     * Steps id and createOrUpdate overwrites the first. The int cast cuts distance to whole
     * metres, e.g. 1234.9 becomes 1234.
     */
    protected void saveActivityToDatabase(Calendar date, int step_number, int calories, double distance) {
        String uid = String.format(GNCApplication.getCurrentLocale(), "device_%d_%d", date.getTimeInMillis(), date.getTimeInMillis());
        // This local shadows the field, but createSession has already stored the same object
        // there. The start and end are the same instant, and any session with that start for this
        // device is replaced.
        Session session = createSession(date, date, Session.Type.Steps);
        Steps steps = new Steps();
        steps.setSession(session);
        steps.setId(uid);
        steps.setStartTimeMillis(date.getTimeInMillis());
        steps.setEndTimeMillis(date.getTimeInMillis());
        steps.setNumberOfSteps(step_number);
        steps.setCalories(calories);
        steps.setDistanceInMeter((int) distance);
        try {
            StepsDAO dao = DatabaseSingleton.getManager().getDAO(Steps.class);
            dao.createOrUpdate(steps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
