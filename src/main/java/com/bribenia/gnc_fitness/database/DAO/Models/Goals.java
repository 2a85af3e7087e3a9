/*
 * ORMLite entity for one day's goals: calories, distance, sleep time and steps, keyed by the day's
 * time in milliseconds. The no-argument constructor serves ORMLite when it loads rows, while the
 * Calendar constructor fills each goal from its provider's saved value through the application
 * context.
 */
package com.bribenia.gnc_fitness.database.DAO.Models;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.CaloriesProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.DistanceProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.SleepTimeProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.StepsProvider;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Calendar;

public class Goals {
    @DatabaseField(dataType = DataType.DOUBLE)
    double calories;

    @DatabaseField(dataType = DataType.FLOAT)
    float distance;

    @DatabaseField(dataType = DataType.LONG)
    long sleepTime;

    @DatabaseField(dataType = DataType.INTEGER)
    int steps;

    /**
     * The date is the primary key and is never generated, so saving two goals with the same
     * millisecond value targets one row.
     */
    @DatabaseField(id = true, index = true, generatedId = false, dataType = DataType.LONG)
    long date;

    public Goals() {
    }

    public Goals(Calendar date) {
        Context context = GNCApplication.getContext();

        // The provider value passes through float before it is widened to double, so calories keep
        // only float precision.
        this.calories = new CaloriesProvider(context).load().floatValue();
        this.distance = new DistanceProvider(context).load();
        // Sleep time is stored as a long; the setter accepts an Integer and widens it.
        this.sleepTime = new SleepTimeProvider(context).load();
        this.steps = new StepsProvider(context).load();
        this.date = date.getTimeInMillis();
    }

    public Double getCalories() {
        return calories;
    }

    public void setCalories(Integer calories) {
        this.calories = calories;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(Integer sleepTime) {
        this.sleepTime = sleepTime;
    }

    public Integer getSteps() {
        return steps;
    }

    public void setSteps(Integer steps) {
        this.steps = steps;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
