package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;

import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;

/**
 * Save and load data to SharedPreferences
 */
public class WeightProvider extends ParametrProvider<TFloat> {

    public WeightProvider(Context context) {
        super(context);
    }


    @Override
    public TFloat load() {
        // Kept in kilograms whatever unit is shown; new TFloat(0.0, 2) when none is stored.
        TFloat weight = (TFloat) AccessPreferences.get(context, getKey(), new TFloat(0.0, 2));
        return weight;
    }

    @Override
    public String getKey() {
        return "weight";
    }
}
