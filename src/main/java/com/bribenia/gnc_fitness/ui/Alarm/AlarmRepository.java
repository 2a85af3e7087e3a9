package com.bribenia.gnc_fitness.ui.Alarm;

import com.bribenia.gnc_fitness.database.DAO.Models.Alarm;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the model's alarms from the alarm table and stores them back.
 */
public class AlarmRepository {

    private final AlarmListModel model;

    public AlarmRepository(AlarmListModel model) {
        this.model = model;
    }

    /**
     * Replaces the model's list with the stored alarms, oldest first.
     */
    public void load() throws SQLException {
        Dao<Alarm, Integer> dao = DatabaseSingleton.getDAO(Alarm.class);
        model.setAlarms(dao.queryBuilder().orderBy("id", true).query());
    }

    /**
     * Makes the table hold exactly the model's alarms: new ones are created (which gives them an
     * id), the others updated, and rows no longer in the model deleted.
     */
    public void save() throws SQLException {
        Dao<Alarm, Integer> dao = DatabaseSingleton.getDAO(Alarm.class);
        List<Integer> kept = new ArrayList<>();
        for (Alarm alarm : model.getAlarms()) {
            dao.createOrUpdate(alarm);
            kept.add(alarm.getId());
        }
        DeleteBuilder<Alarm, Integer> deleteBuilder = dao.deleteBuilder();
        if (!kept.isEmpty()) {
            deleteBuilder.where().notIn("id", kept);
        }
        deleteBuilder.delete();
    }
}
