package com.bribenia.gnc_fitness.database.DAO;

import android.content.Context;

import com.bribenia.gnc_fitness.database.DAO.Models.Goals;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Totals over the stored sessions and their rows. A row or session belongs to a period when its
 * start lies in [begin, end): the begin is included, the end is not, so a period ending at the
 * next day's midnight leaves that day out.
 */
public class SessionDAO extends BaseDaoImpl<Session, Integer> {

    /**
     * Steps rows of the sessions of one type, started in the period. Arguments: type name, begin,
     * end.
     */
    private static final String FROM_STEPS_OF_TYPE = " FROM `steps` INNER JOIN `session` ON `steps`.`session_id` = `session`.`id`" +
            " WHERE `session`.`type` = ? AND `steps`.`startTimeMillis` >= ? AND `steps`.`startTimeMillis` < ?";

    public SessionDAO(ConnectionSource connectionSource,
                      Class<Session> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Start of the earliest session, or 0 when there is none.
     */
    public long getFirstSessionTime() throws SQLException {
        return queryRawValue("SELECT IFNULL(MIN(`startTimeMillis`), 0) FROM `session`");
    }

    public boolean thereIsSessionBetweenDate(Calendar begin, Calendar end) throws SQLException {
        return queryBuilder().where()
                .ge("startTimeMillis", begin.getTimeInMillis())
                .and().lt("startTimeMillis", end.getTimeInMillis())
                .countOf() > 0;
    }

    /**
     * Steps of the Steps sessions; sleep rows are movement during sleep, not walking.
     */
    public long getStepsInPeriod(Calendar begin, Calendar end) throws SQLException {
        return queryRawValue("SELECT IFNULL(SUM(`steps`.`numberOfSteps`), 0)" + FROM_STEPS_OF_TYPE,
                periodArgs(Session.Type.Steps, begin, end));
    }

    /**
     * In metres.
     */
    public long getDistanceInPeriod(Calendar begin, Calendar end) throws SQLException {
        return queryRawValue("SELECT IFNULL(SUM(`steps`.`distanceInMeter`), 0)" + FROM_STEPS_OF_TYPE,
                periodArgs(Session.Type.Steps, begin, end));
    }

    /**
     * Millis spent in the Steps rows that counted any steps.
     */
    public long getTimeTakenInPeriod(Calendar begin, Calendar end) throws SQLException {
        return queryRawValue("SELECT IFNULL(SUM(`steps`.`endTimeMillis` - `steps`.`startTimeMillis`), 0)" + FROM_STEPS_OF_TYPE +
                        " AND `steps`.`numberOfSteps` > 0",
                periodArgs(Session.Type.Steps, begin, end));
    }

    /**
     * Sum of the calories stored on the rows of the given session type.
     */
    public double getCaloriesFromPeriod(Context context, Session.Type type, Calendar begin, Calendar end) throws SQLException {
        GenericRawResults<Object[]> results = queryRaw("SELECT IFNULL(SUM(`steps`.`calories`), 0)" + FROM_STEPS_OF_TYPE,
                new DataType[]{DataType.DOUBLE}, periodArgs(type, begin, end));
        Object[] row = results.getFirstResult();
        return (Double) row[0];
    }

    /**
     * A bar of the year chart covers one month, and its calories are that month's total.
     */
    public double getYearCalories(Context context, Session.Type type, Calendar begin, Calendar end) throws SQLException {
        return getCaloriesFromPeriod(context, type, begin, end);
    }

    /**
     * Mean heart rate of the samples taken in the period, rounded; 0 without samples.
     */
    public long getHeartRateInPeriod(Calendar begin, Calendar end) throws SQLException {
        return queryRawValue("SELECT IFNULL(ROUND(AVG(`heartRate`)), 0) FROM `hrm` WHERE `date` >= ? AND `date` < ?",
                String.valueOf(begin.getTimeInMillis()), String.valueOf(end.getTimeInMillis()));
    }

    /**
     * The activity level, 0..100, as GoalDisplayFragmentBase shows it: the mean of the steps,
     * calories and distance percents of the goals of begin's day, each capped at 100. Today's
     * goals are the current ones; other days use their stored goals.
     */
    public int getDayActivity(Context context, Calendar begin, Calendar end) throws SQLException {
        Calendar day = Converter.getBeginOfDay(begin);
        Goals goals;
        if (day.getTimeInMillis() == Converter.getBeginOfDay(Calendar.getInstance()).getTimeInMillis()) {
            goals = new Goals(day);
        } else {
            GoalDAO goalDao = DatabaseSingleton.getDAO(Goals.class);
            goals = goalDao.getGoalsForDay(context, day);
        }

        long steps = getStepsInPeriod(begin, end);
        // Truncated as the goal screen shows them: calories to 1 decimal, km to 2.
        double calories = ((int) (getCaloriesFromPeriod(context, Session.Type.Steps, begin, end) * 10)) / 10.0;
        double distanceKm = ((int) (getDistanceInPeriod(begin, end) / 1000.0 * 100)) / 100.0;

        int activity = goalPercent(steps, goals.getSteps())
                + goalPercent(calories, goals.getCalories())
                + goalPercent(distanceKm, goals.getDistance());
        return activity / 3;
    }

    /**
     * Mean activity level of the period's days, leaving out days after today.
     */
    public int getYearActivity(Context context, Calendar begin, Calendar end) throws SQLException {
        Calendar now = Calendar.getInstance();
        int sum = 0;
        int days = 0;
        for (Calendar day = Converter.getBeginOfDay(begin); day.before(end) && !day.after(now); day = Converter.getNextDay(day)) {
            sum += getDayActivity(context, day, Converter.getNextDay(day));
            days++;
        }
        return days == 0 ? 0 : sum / days;
    }

    /**
     * Integer percent in float math, as the goal screen's bars take it: a zero goal gives 0 for
     * no value and 100 for any value.
     */
    private static int goalPercent(double value, double goal) {
        int percent = (int) (((float) value * 100.0) / (float) goal);
        return Math.max(0, Math.min(100, percent));
    }

    /**
     * Length of the Sleep sessions started in the period; a session not yet ended counts 0.
     */
    public long getDurationSleepInPeriodMillis(Context context, Calendar begin, Calendar end) throws SQLException {
        return queryRawValue("SELECT IFNULL(SUM(`endTimeMillis` - `startTimeMillis`), 0) FROM `session`" +
                        " WHERE `type` = ? AND `startTimeMillis` >= ? AND `startTimeMillis` < ? AND `endTimeMillis` > `startTimeMillis`",
                periodArgs(Session.Type.Sleep, begin, end));
    }

    /**
     * Length of the night that follows the day: the sessions of getSleepSessionsForDayProTrack.
     */
    public long getSleepDurationForDateInMillis(Context context, Calendar day) {
        long duration = 0;
        for (Session session : getSleepSessionsForDayProTrack(context, day)) {
            if (session.getEndTimeMillis() > session.getStartTimeMillis()) {
                duration += session.getEndTimeMillis() - session.getStartTimeMillis();
            }
        }
        return duration;
    }

    /**
     * Sleep sessions started on the day, earliest first; empty (after printing the error) when the
     * query fails.
     */
    public List<Session> getSleepSessionsForDay(Context context, Calendar day) {
        Calendar begin = Converter.getBeginOfDay(day);
        return getSleepSessions(begin, Converter.getNextDay(begin));
    }

    /**
     * Sleep sessions started from noon of the day to noon of the next day, earliest first; the
     * same window as SleepInfoFragment's chart.
     */
    public List<Session> getSleepSessionsForDayProTrack(Context context, Calendar day) {
        Calendar begin = Converter.getBeginOfDay(day);
        begin.set(Calendar.HOUR_OF_DAY, 12);
        return getSleepSessions(begin, Converter.getNextDay(begin));
    }

    private List<Session> getSleepSessions(Calendar begin, Calendar end) {
        try {
            return queryBuilder().orderBy("startTimeMillis", true).where()
                    .eq("type", Session.Type.Sleep)
                    .and().ge("startTimeMillis", begin.getTimeInMillis())
                    .and().lt("startTimeMillis", end.getTimeInMillis())
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Sets start and end to the longest ended session of the list. False, leaving both untouched,
     * when no session has ended.
     */
    public boolean getLargestSleepSession(List<Session> sessions, Calendar start, Calendar end) {
        Session largest = null;
        for (Session session : sessions) {
            long duration = session.getEndTimeMillis() - session.getStartTimeMillis();
            if (duration > 0 && (largest == null ||
                    duration > largest.getEndTimeMillis() - largest.getStartTimeMillis())) {
                largest = session;
            }
        }
        if (largest == null) {
            return false;
        }
        start.setTimeInMillis(largest.getStartTimeMillis());
        end.setTimeInMillis(largest.getEndTimeMillis());
        return true;
    }

    /**
     * How often the sleeper woke in the period: each run of consecutive sleep rows with more
     * than 100 steps (the awake level of SleepInfoFragment) counts once. 0 when the query fails.
     */
    public int getAwakeTimes(Calendar begin, Calendar end) {
        int times = 0;
        try {
            StepsDAO stepsDao = DatabaseSingleton.getDAO(Steps.class);
            List<Steps> rows = stepsDao.queryRaw("SELECT `steps`.*" + FROM_STEPS_OF_TYPE + " ORDER BY `steps`.`startTimeMillis`",
                    stepsDao.getRawRowMapper(), periodArgs(Session.Type.Sleep, begin, end)).getResults();
            boolean awake = false;
            for (Steps row : rows) {
                boolean rowAwake = row.getNumberOfSteps() > 100;
                if (rowAwake && !awake) {
                    times++;
                }
                awake = rowAwake;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * Steps of the quiet sleep rows (fewer than 10 steps) lying wholly in the period.
     */
    public long getSleepStepsInPeriod(Calendar begin, Calendar end) throws SQLException {
        StepsDAO stepsDao = DatabaseSingleton.getDAO(Steps.class);
        long steps = 0;
        for (Steps row : stepsDao.getSleepStepsForPeriod(begin, end)) {
            steps += row.getNumberOfSteps();
        }
        return steps;
    }

    private static String[] periodArgs(Session.Type type, Calendar begin, Calendar end) {
        return new String[]{type.name(), String.valueOf(begin.getTimeInMillis()), String.valueOf(end.getTimeInMillis())};
    }
}
