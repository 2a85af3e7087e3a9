/*
 * Supplies the six chart-label date patterns for activity-level values: day, month and year, each
 * in a Metric and a US variant. Every one is built fresh per call in the locale GNCApplication
 * reports at that moment.
 */
package com.bribenia.gnc_fitness.ui.LabelFormatters;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;

import java.text.SimpleDateFormat;

public class ActivityFormatter extends BaseFormatterFactory {

    public ActivityFormatter(Context context) {
        super(context);
    }

    @Override
    public SimpleDateFormat getDayMetricFormat() {
        // HH prints hours 00–23, so midnight labels as 00:xx, unlike the kk pattern (01–24) the
        // sibling formatters use. The quoted '* %' is copied through as literal text.
        return new SimpleDateFormat("HH:mm / '* %'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getDayUSFormat() {
        return new SimpleDateFormat("hh:mm a / '* %'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getMonthMetricFormat() {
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
