package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;

import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;

/**
 * Save and load data to SharedPreferences
 */
public class StrideProvider extends ParametrProvider<TFloat> {

    public StrideProvider(Context context) {
        super(context);
    }


    @Override
    public TFloat load() {
        // Defaults to new TFloat(0.0, 2) when no stride is stored.
        return AccessPreferences.get(context,getKey(), new TFloat(0.0, 2));
    }

    @Override
    public String getKey() {
        return "stride_length";
    }
}
