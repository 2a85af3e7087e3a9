/*
 * Supplies step-count chart-label patterns, each ending in the literal text '*'; they match the
 * calories set. Metric and US variants differ only in the day view, 24-hour kk versus 12-hour hh
 * with an AM/PM marker. Every call builds a new SimpleDateFormat in the current application
 * locale.
 */
package com.bribenia.gnc_fitness.ui.LabelFormatters;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;

import java.text.SimpleDateFormat;

public class StepsFormatter extends BaseFormatterFactory {

    protected StepsFormatter(Context context) {
        super(context);
    }

    @Override
    public SimpleDateFormat getDayMetricFormat() {
        return new SimpleDateFormat("kk:mm / '*'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getDayUSFormat() {
        return new SimpleDateFormat("hh:mm a / '*'", GNCApplication.getCurrentLocale());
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
        // The year view keeps only month and year, so every point in one month gets the same label
        // text.
        return new SimpleDateFormat("MMM yyyy / '*'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getYearUSFormat() {
        return new SimpleDateFormat("MMM yyyy / '*'", GNCApplication.getCurrentLocale());
    }

}
