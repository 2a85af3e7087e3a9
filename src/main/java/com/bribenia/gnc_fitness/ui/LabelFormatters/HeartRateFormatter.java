/*
 * Supplies heart-rate chart-label patterns for day, month and year views, each ending in the
 * literal text '* bpm'. The Metric and US variants differ only in the day pattern's hour style,
 * and every call returns a new SimpleDateFormat in the current application locale.
 */
package com.bribenia.gnc_fitness.ui.LabelFormatters;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;

import java.text.SimpleDateFormat;

public class HeartRateFormatter extends BaseFormatterFactory {

    protected HeartRateFormatter(Context context) {
        super(context);
    }

    @Override
    public SimpleDateFormat getDayMetricFormat() {
        return new SimpleDateFormat("kk:mm / '* bpm'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getDayUSFormat() {
        // This is a twelve-hour clock with an AM/PM marker, so 14:05 becomes '02:05 PM / * bpm' in
        // an English locale.
        return new SimpleDateFormat("hh:mm a / '* bpm'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getMonthMetricFormat() {
        return new SimpleDateFormat("MMM dd / '* bpm'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getMonthUSFormat() {
        return new SimpleDateFormat("MMM dd / '* bpm'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getYearMetricFormat() {
        return new SimpleDateFormat("MMM yyyy / '* bpm'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getYearUSFormat() {
        return new SimpleDateFormat("MMM yyyy / '* bpm'", GNCApplication.getCurrentLocale());
    }

}
