package com.bribenia.gnc_fitness.ui.LabelFormatters;

import android.content.Context;

import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;

import java.text.SimpleDateFormat;

/**
 * Label patterns of one metric per date mode, in US and Metric variants. getDay/Month/YearFormat
 * pick the variant by the stored measure unit: "US" in any letter case gives the US pattern,
 * anything else the Metric one.
 */
public abstract class BaseFormatterFactory {

    protected Context context;

    protected BaseFormatterFactory(Context context) {
        this.context = context;
    }

    public abstract SimpleDateFormat getDayMetricFormat();

    public abstract SimpleDateFormat getDayUSFormat();

    public abstract SimpleDateFormat getMonthMetricFormat();

    public abstract SimpleDateFormat getMonthUSFormat();

    public abstract SimpleDateFormat getYearMetricFormat();

    public abstract SimpleDateFormat getYearUSFormat();

    public SimpleDateFormat getDayFormat() {
        return isUS() ? getDayUSFormat() : getDayMetricFormat();
    }

    public SimpleDateFormat getMonthFormat() {
        return isUS() ? getMonthUSFormat() : getMonthMetricFormat();
    }

    public SimpleDateFormat getYearFormat() {
        return isUS() ? getYearUSFormat() : getYearMetricFormat();
    }

    private boolean isUS() {
        return new UnitMeasureProvider(context).load().equalsIgnoreCase("US");
    }
}
