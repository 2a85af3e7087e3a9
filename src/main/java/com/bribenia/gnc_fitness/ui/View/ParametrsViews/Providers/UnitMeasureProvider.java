/*
 * Reads and writes the measurement unit string under "measure_unit" through GNCApplication's
 * shared preferences rather than the given context, defaulting to "US".
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;

/**
 * Save and load data to SharedPreferences
 */
public class UnitMeasureProvider extends ParametrProvider<String> {

    public UnitMeasureProvider(Context context) {
        super(context);
    }

    @Override
    public void save(String value) {
        // apply() writes to disk in the background, but the new value is visible to the next load
        // at once.
        GNCApplication.getSharedPreferences().edit().putString(getKey(), value).apply();
    }


    @Override
    public String load() {
       return GNCApplication.getSharedPreferences().getString(getKey(), "US");
    }

    @Override
    public String getKey() {
        return "measure_unit";
    }
}
