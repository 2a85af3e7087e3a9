package com.bribenia.gnc_fitness.database.DAO.Models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One heart-rate sample of a session. type is a HeartRateMeasureFragment.HeartRateType name.
 */
@DatabaseTable(tableName = "hrm")
public class HRM {

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField(foreign = true, columnName = "session_id")
    Session session;

    /**
     * Sample time in millis.
     */
    @DatabaseField
    long date;

    @DatabaseField
    int heartRate;

    @DatabaseField
    String type;

    /**
     * ORMLite uses this no-argument constructor to build objects from query rows.
     */
    public HRM() {
    }

    public long getDate() {
        return date;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public String getType() {
        return type;
    }
}
