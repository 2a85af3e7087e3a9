/*
 * Supplies sleep chart-label patterns: the day view labels whole hours with their date, and the
 * month view labels dates. There is no year pattern, so both year getters return null and callers
 * must handle that.
 */
package com.bribenia.gnc_fitness.ui.LabelFormatters;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;

import java.text.SimpleDateFormat;

public class SleepFormatter extends BaseFormatterFactory {

    public SleepFormatter(Context context) {
        super(context);
    }

    @Override
    public SimpleDateFormat getDayMetricFormat() {
        // The day label carries the date plus the hour only, with HH running 00–23, so 23:40
        // formats with hour 23 and no minutes.
        return new SimpleDateFormat("MMM dd, HH / '*'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getDayUSFormat() {
        return new SimpleDateFormat("MMM dd, h a / '*'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getMonthMetricFormat() {
        return new SimpleDateFormat("MMM dd / '*'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getMonthUSFormat() {
        return new SimpleDateFormat("MMM dd / '*'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getYearMetricFormat() {
        // no yearly format for sleep
        return null;
    }

    @Override
    public SimpleDateFormat getYearUSFormat() {
        // no yearly format for sleep
        return null;
    }
}
