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
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's SQLite file and creates its tables. Session and Steps name their DAO classes in
 * their @DatabaseTable; Goals has no such annotation, so its DAO class is named here.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "gnc_fitness.db";
    private static final int DATABASE_VERSION = 1;

    private static final Class<?>[] TABLES = {Session.class, Steps.class, HRM.class, Goals.class, Alarm.class};

    private static final Map<Class<?>, Class<?>> DAO_CLASSES = new HashMap<>();

    static {
        DAO_CLASSES.put(Goals.class, GoalDAO.class);
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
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
     * same DAO. A DAO class that can't be instantiated is reported as an SQLException.
     */
    @SuppressWarnings("unchecked")
    public <D extends Dao<T, ?>, T> D getDAO(Class<T> clazz)
            throws SQLException, IllegalAccessException, InvocationTargetException {
        ConnectionSource source = getConnectionSource();
        D dao = DaoManager.lookupDao(source, clazz);
        Class<?> daoClass = DAO_CLASSES.get(clazz);
        // TableUtils caches ORMLite's plain DAO of a model while creating its table, so a mapped
        // model's cached DAO may be of the wrong class; the mapped one then replaces it.
        if (daoClass != null && !daoClass.isInstance(dao)) {
            try {
                dao = (D) daoClass.getConstructor(ConnectionSource.class, Class.class).newInstance(source, clazz);
            } catch (NoSuchMethodException | InstantiationException e) {
                throw new SQLException("Can't build " + daoClass.getSimpleName(), e);
            }
            DaoManager.registerDao(source, dao);
        } else if (dao == null) {
            dao = DaoManager.createDao(source, clazz);
        }
        return dao;
    }
}
