/*
 * Supplies calorie chart-label patterns for day, month and year views. Each getter returns a new
 * SimpleDateFormat in the current application locale, and the quoted '*' after the slash is
 * emitted literally.
 */
package com.bribenia.gnc_fitness.ui.LabelFormatters;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;

import java.text.SimpleDateFormat;

public class CaloriesFormatter extends BaseFormatterFactory {

    protected CaloriesFormatter(Context context) {
        super(context);
    }

    @Override
    public SimpleDateFormat getDayMetricFormat() {
        // kk counts hours 1–24, so a point at midnight formats as '24:00 / *' rather than '00:00 /
        // *'.
        return new SimpleDateFormat("kk:mm / '*'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getDayUSFormat() {
        // hh with a gives the 12-hour form, so 14:05 becomes '02:05 PM / *' in an English locale.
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
        return new SimpleDateFormat("MMM yyyy / '*'", GNCApplication.getCurrentLocale());
    }

    @Override
    public SimpleDateFormat getYearUSFormat() {
        return new SimpleDateFormat("MMM yyyy / '*'", GNCApplication.getCurrentLocale());
    }
}
