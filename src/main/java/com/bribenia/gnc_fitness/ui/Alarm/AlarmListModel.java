package com.bribenia.gnc_fitness.ui.Alarm;

import com.bribenia.gnc_fitness.database.DAO.Models.Alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alarms shown on the alarm screen, in list order, and the one being edited. An edited alarm
 * comes back as a new object, so saveEditingAlarm puts it at the place of the alarm taken for
 * edit, or appends it when that alarm was not in the list (a new one).
 */
public class AlarmListModel {

    private List<Alarm> alarms = new ArrayList<>();
    private Alarm editingAlarm = null;
    private int editingPosition = -1;

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = new ArrayList<>(alarms);
    }

    /**
     * A new alarm set to the current time and switched on. It is not added to the list until it
     * is saved.
     */
    public Alarm createAlarm() {
        Calendar now = Calendar.getInstance();
        Alarm alarm = new Alarm();
        alarm.setHour(now.get(Calendar.HOUR_OF_DAY));
        alarm.setMin(now.get(Calendar.MINUTE));
        alarm.setEnabled(true);
        return alarm;
    }

    /**
     * Marks the listed alarm with this id as the one being edited; an id not in the list (0 for a
     * new alarm) leaves no position, so the saved alarm is appended.
     */
    public void takeAlarmForEdit(int id) {
        editingAlarm = null;
        editingPosition = -1;
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getId() == id) {
                editingAlarm = alarms.get(i);
                editingPosition = i;
                break;
            }
        }
    }

    public void setEditingAlarm(Alarm alarm) {
        editingAlarm = alarm;
    }

    /**
     * With reset, the editing state is cleared after the save.
     */
    public void saveEditingAlarm(boolean reset) {
        if (editingPosition >= 0) {
            alarms.set(editingPosition, editingAlarm);
        } else {
            alarms.add(editingAlarm);
            editingPosition = alarms.size() - 1;
        }
        if (reset) {
            resetEditingAlarm();
        }
    }

    public void resetEditingAlarm() {
        editingAlarm = null;
        editingPosition = -1;
    }

    public void deleteAlarm(Alarm alarm) {
        alarms.remove(alarm);
    }
}
