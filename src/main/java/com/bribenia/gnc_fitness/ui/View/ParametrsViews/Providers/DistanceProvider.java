/*
 * Loads a Float distance from the preferences file named after the app package, under the
 * "distance" key, and returns 0 when nothing is stored yet; the no-argument constructor uses the
 * application context.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribenia.gnc_fitness.GNCApplication;

/**
 * Save and load data to SharedPreferences
 */
public class DistanceProvider extends ParametrProvider<Float> {

    private SharedPreferences preferences;

    public DistanceProvider(Context context) {
        super(context);
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public DistanceProvider() {
        this(GNCApplication.getContext());
    }

    @Override
    public Float load() {
        return preferences.getFloat(getKey(), 0);
    }

    @Override
    public String getKey() {
        return "distance";
    }


}
