package com.bribenia.gnc_fitness.database.DAO.Models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The week days an alarm rings on. The map always holds every day, so callers can unbox any
 * entry; a new schedule has every day off.
 */
public class ScheduldeWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Day {
        Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday
    }

    private HashMap<Day, Boolean> schedule = new HashMap<>();

    public ScheduldeWrapper() {
        for (Day day : Day.values()) {
            schedule.put(day, false);
        }
    }

    public HashMap<Day, Boolean> getSchedule() {
        return schedule;
    }
}
