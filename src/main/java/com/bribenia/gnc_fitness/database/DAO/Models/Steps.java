/*
 * Holds the counts for one interval of a Session, stored in the steps table. SessionDAO joins
 * these rows to their session on session_id, then sums steps, metres, calories and time over the
 * rows whose start falls in a period.
 */
package com.bribenia.gnc_fitness.database.DAO.Models;

import com.bribenia.gnc_fitness.database.DAO.StepsDAO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Steps counted in one interval of a session. The id is chosen by the writer (for example
 * "device_<start>_<end>"), so writing the same id again replaces the row.
 */
@DatabaseTable(tableName = "steps", daoClass = StepsDAO.class)
public class Steps {

    @DatabaseField(id = true)
    String id;

    /**
     * A row is matched to its session's type only through this column, so a row with no session is
     * left out of every SessionDAO total.
     */
    @DatabaseField(foreign = true, columnName = "session_id")
    Session session;

    /**
     * Periods test only this start, so an interval that crosses a period's end counts wholly in
     * the period it starts in.
     */
    @DatabaseField
    long startTimeMillis;

    @DatabaseField
    long endTimeMillis;

    /**
     * On sleep rows, more than 100 counts as awake for getAwakeTimes.
     */
    @DatabaseField
    int numberOfSteps;

    @DatabaseField
    double calories;

    @DatabaseField
    int distanceInMeter;

    public Steps() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public int getNumberOfSteps() {
        return numberOfSteps;
    }

    public void setNumberOfSteps(int numberOfSteps) {
        this.numberOfSteps = numberOfSteps;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getDistanceInMeter() {
        return distanceInMeter;
    }

    public void setDistanceInMeter(int distanceInMeter) {
        this.distanceInMeter = distanceInMeter;
    }
}
