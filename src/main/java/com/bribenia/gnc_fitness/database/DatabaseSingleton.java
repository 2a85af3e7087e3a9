package com.bribenia.gnc_fitness.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

/**
 * The one open database of the app. GNCApplication calls init at start; every screen then takes
 * its DAOs from here.
 */
public class DatabaseSingleton {

    private static DatabaseHelper helper;

    /**
     * Replaces any earlier helper, closing it and dropping the DAOs built on it.
     */
    public static void init(Context context) {
        if (helper != null) {
            helper.close();
        }
        DaoManager.clearCache();
        helper = new DatabaseHelper(context);
    }

    public static DatabaseHelper getManager() {
        return helper;
    }

    /**
     * The model's DAO (SessionDAO, StepsDAO, GoalDAO or ORMLite's own), or null, after printing
     * the error, when it can't be built.
     */
    public static <D extends Dao<T, ?>, T> D getDAO(Class<T> clazz) {
        try {
            return helper.getDAO(clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
