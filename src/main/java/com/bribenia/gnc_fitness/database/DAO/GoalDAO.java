/*
 * ORMLite DAO for the daily goal rows keyed by their date in milliseconds. Reads fall back to
 * default goals when no row matches, and writes update the matching row or insert one.
 * addMissingGoals copies one goal into every day from the last recorded goal, or the first
 * session, up to yesterday.
 */
package com.bribenia.gnc_fitness.database.DAO;

import android.content.Context;

import com.bribenia.gnc_fitness.database.DAO.Models.Goals;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Calendar;

public class GoalDAO extends BaseDaoImpl<Goals, Integer> {
    public GoalDAO(ConnectionSource connectionSource,
                   Class<Goals> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public Goals getGoalsForDay(Context context, Calendar startTime) {
        Goals result = null;
        try {
            QueryBuilder<Goals, Integer> qb = queryBuilder();
            // Matches the stored date exactly, so startTime must carry the same millisecond value
            // that was saved, usually a day's start; any SQL error is swallowed and treated as no
            // match.
            result = qb.where().eq("date", String.valueOf(startTime.getTimeInMillis())).queryForFirst();
        } catch (SQLException ex) {

        }

        if (result == null) {
            // The fallback holds provider defaults and is dated now, not startTime, and is not
            // saved.
            result = new Goals(Calendar.getInstance());
        }

        return result;
    }

    public void createOrUpdateGoal(Goals goals) {
        int updated = 0;
        UpdateBuilder<Goals, Integer> updateBuilder = this.updateBuilder();
        try {
            updateBuilder.updateColumnValue("calories", goals.getCalories());
            updateBuilder.updateColumnValue("sleepTime", goals.getSleepTime());
            updateBuilder.updateColumnValue("distance", goals.getDistance());
            updateBuilder.updateColumnValue("steps", goals.getSteps());

            updateBuilder.where().eq("date", String.valueOf(goals.getDate()));
            // Returns the number of rows changed; it stays 0 when no row has this date or the
            // update throws.
            updated = updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (updated == 0) {
            try {
                // Runs only when nothing was updated, so each date keeps a single row.
                this.createIfNotExists(goals);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    long getLastRecordedGoalDate() {
        long date = 0;
        try {
            // Sorting by date descending gives the newest goal; an empty table or an error leaves
            // 0.
            Goals lastGoal = queryBuilder().orderBy("date", false).queryForFirst();
            if (lastGoal != null) {
                date = lastGoal.getDate();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return date;
    }

    public void addMissingGoals(Goals currentGoal) throws SQLException {
        long lastRecordedGoalDate = getLastRecordedGoalDate();
        long startTime = lastRecordedGoalDate;

        // 0 means no goal row exists, so the first recorded session time becomes the start.
        if (startTime == 0) {
            SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
            startTime = sessionDAO.getFirstSessionTime();
        }

        if (startTime == 0) {
            startTime = Calendar.getInstance().getTimeInMillis();
        }

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(startTime);
        date = Converter.getBeginOfDay(date);

        Calendar currentDayDate = Converter.getBeginOfDay(Calendar.getInstance());

        // Example: last goal on Monday, today Thursday, so filling starts Tuesday and writes
        // Tuesday and Wednesday. With no goal row, the first session's own day is filled too.
        if (date.getTimeInMillis() < currentDayDate.getTimeInMillis() && lastRecordedGoalDate != 0) { // the last recorded day already has a goal, start from the next one
            date = Converter.getNextDay(date);
        }

        // Stops before today's start, so today never gets a goal here; currentGoal is changed in
        // place and ends dated at the last filled day.
        while (date.getTimeInMillis() < currentDayDate.getTimeInMillis()) {
            currentGoal.setDate(date.getTimeInMillis());
            createOrUpdate(currentGoal);
            date.add(Calendar.DATE, 1);
        }
    }
}
