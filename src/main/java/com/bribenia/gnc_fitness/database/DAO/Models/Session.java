package com.bribenia.gnc_fitness.database.DAO.Models;

import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One recorded period of a kind (steps, sleep or a heart-rate test). Its Steps and HRM rows point
 * back to it through their session_id column and are loaded with it.
 */
@DatabaseTable(tableName = "session", daoClass = SessionDAO.class)
public class Session {

    /**
     * Stored by name, so session.type holds "Steps", "Sleep" or "HRM".
     */
    public enum Type {Steps, Sleep, HRM}

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    Type type;

    @DatabaseField
    Integer deviceId;

    @DatabaseField
    long startTimeMillis;

    @DatabaseField
    long endTimeMillis;

    @DatabaseField
    double calories;

    @DatabaseField
    int averageHeartRate;

    @DatabaseField
    int maxHeartRate;

    @ForeignCollectionField(eager = true)
    ForeignCollection<Steps> steps;

    @ForeignCollectionField(eager = true)
    ForeignCollection<HRM> heartRates;

    /**
     * ORMLite uses this no-argument constructor to build objects from query rows.
     */
    public Session() {
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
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

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getAverageHeartRate() {
        return averageHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    /**
     * Filled only on sessions read from the database; null on one built in code.
     */
    public ForeignCollection<Steps> getSteps() {
        return steps;
    }

    public ForeignCollection<HRM> getHeartRates() {
        return heartRates;
    }
}
