package com.bribenia.gnc_fitness.database.DAO.Models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One bracelet alarm. It is Serializable so it can travel to EditAlarmActivity as an extra; the
 * schedule is stored serialized in its column. id is generated on the first save, so an alarm
 * that has never been stored has id 0.
 */
@DatabaseTable(tableName = "alarm")
public class Alarm implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField(dataType = DataType.INTEGER)
    int hour;

    @DatabaseField(dataType = DataType.INTEGER)
    int min;

    @DatabaseField(dataType = DataType.BOOLEAN)
    boolean enabled;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    ScheduldeWrapper schedule;

    /**
     * ORMLite uses this no-argument constructor to build objects from query rows.
     */
    public Alarm() {
    }

    public int getId() {
        return id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ScheduldeWrapper getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduldeWrapper schedule) {
        this.schedule = schedule;
    }
}
