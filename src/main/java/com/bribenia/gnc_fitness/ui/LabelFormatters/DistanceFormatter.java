/*
 * Supplies distance chart-label patterns in which the unit text depends on the variant: Metric
 * patterns end in the literal 'km.' and US patterns end in 'mi.'. Each call builds a new
 * SimpleDateFormat in the current application locale.
 */
package com.bribenia.gnc_fitness.ui.LabelFormatters;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;

import java.text.SimpleDateFormat;

public class DistanceFormatter extends BaseFormatterFactory {

    protected DistanceFormatter(Context context) {
        super(context);
    }

    @Override
    public SimpleDateFormat getDayMetricFormat() {
        // kk:mm gives hours 1–24, so 14:05 formats as '14:05 / * km.' and midnight formats as
        // '24:00 / * km.'.
        return new SimpleDateFormat("kk:mm / '* km.'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getDayUSFormat() {
        return new SimpleDateFormat("hh:mm a / '* mi.'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getMonthMetricFormat() {
        return new SimpleDateFormat("MMM dd / '* km.'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getMonthUSFormat() {
        return new SimpleDateFormat("MMM dd / '* mi.'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getYearMetricFormat() {
        return new SimpleDateFormat("MMM yyyy / '* km.'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getYearUSFormat() {
        return new SimpleDateFormat("MMM yyyy / '* mi.'", GNCApplication.getCurrentLocale());
    }

}
