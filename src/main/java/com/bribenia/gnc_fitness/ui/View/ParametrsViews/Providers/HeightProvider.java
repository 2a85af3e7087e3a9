package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;

import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;

/**
 * Save and load data to SharedPreferences
 */
public class HeightProvider extends ParametrProvider<TFloat> {

    public HeightProvider(Context context) {
        super(context);
    }


    @Override
    public TFloat load() {
        // Kept in centimetres whatever unit is shown; new TFloat(0.0, 2) when none is stored.
        TFloat height = (TFloat) AccessPreferences.get(context, getKey(), new TFloat(0.0, 2));
        return height;
    }

    @Override
    public String getKey() {
        return "height";
    }
}
