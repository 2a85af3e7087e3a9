/*
 * Loads an Integer step count from the package-named preferences file under the "steps" key,
 * returning 0 when absent; the Float providers use the same file, so only the key keeps the values
 * apart.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribenia.gnc_fitness.GNCApplication;

/**
 * Save and load data to SharedPreferences
 */
public class StepsProvider extends ParametrProvider<Integer> {

    SharedPreferences preferences;

    public StepsProvider(Context context) {
        super(context);
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    }

    public StepsProvider() {
        this(GNCApplication.getContext());
    }

    @Override
    public Integer load() {
        return preferences.getInt(getKey(), 0);

    }

    @Override
    public String getKey() {
        return "steps";
    }

}
