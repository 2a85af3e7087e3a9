/*
 * Supplies workout chart-label patterns ending in the literal text '* %'. They match the activity
 * set except that the Metric day view uses kk, which prints midnight as 24 instead of 00. Each
 * call returns a new SimpleDateFormat in the current application locale.
 */
package com.bribenia.gnc_fitness.ui.LabelFormatters;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;

import java.text.SimpleDateFormat;

public class WorkoutFormatter extends BaseFormatterFactory {

    protected WorkoutFormatter(Context context) {
        super(context);
    }

    @Override
    public SimpleDateFormat getDayMetricFormat() {
        return new SimpleDateFormat("kk:mm / '* %'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getDayUSFormat() {
        return new SimpleDateFormat("hh:mm a / '* %'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getMonthMetricFormat() {
        // The month view drops the time, so any point on the 5th labels as '<month> 05 / * %'.
        return new SimpleDateFormat("MMM dd / '* %'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getMonthUSFormat() {
        return new SimpleDateFormat("MMM dd / '* %'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getYearMetricFormat() {
        return new SimpleDateFormat("MMM yyyy / '* %'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getYearUSFormat() {
        return new SimpleDateFormat("MMM yyyy / '* %'", GNCApplication.getCurrentLocale());
    }

}
