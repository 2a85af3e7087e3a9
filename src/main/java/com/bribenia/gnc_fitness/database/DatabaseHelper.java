package com.bribenia.gnc_fitness.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bribenia.gnc_fitness.database.DAO.GoalDAO;
import com.bribenia.gnc_fitness.database.DAO.Models.Alarm;
import com.bribenia.gnc_fitness.database.DAO.Models.Goals;
import com.bribenia.gnc_fitness.database.DAO.Models.HRM;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

/**
 * Opens the app's SQLite file and creates its tables. Session and Steps name their DAO classes in
 * their @DatabaseTable.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "gnc_fitness.db";
    private static final int DATABASE_VERSION = 1;

    private static final Class<?>[] TABLES = {Session.class, Steps.class, HRM.class, Goals.class, Alarm.class};

    /**
     * Goals names no DAO class in its @DatabaseTable, so its GoalDAO is registered before any
     * table is created or DAO asked for.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        try {
            DaoManager.registerDao(getConnectionSource(), new GoalDAO(getConnectionSource(), Goals.class));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Drops every table and creates them again, so an upgrade loses the stored data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * Built once per model and kept by ORMLite's DaoManager, so foreign collections share the
     * same DAO.
     */
    public <D extends Dao<T, ?>, T> D getDAO(Class<T> clazz)
            throws SQLException, IllegalAccessException, InvocationTargetException {
        return DaoManager.createDao(getConnectionSource(), clazz);
    }
}
