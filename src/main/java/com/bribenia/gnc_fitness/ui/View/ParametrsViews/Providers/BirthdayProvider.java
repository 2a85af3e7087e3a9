package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;

import com.bribenia.gnc_fitness.ui.View.AccessPreferences;

/**
 * Save and load data to SharedPreferences
 */
public class BirthdayProvider extends ParametrProvider<Long> {

    public BirthdayProvider(Context context) {
        super(context);
    }


    @Override
    public Long load() {
        // The birthday is kept as epoch milliseconds; 0 means none has been chosen yet.
        return AccessPreferences.get(context, getKey(), 0L);
    }

    @Override
    public String getKey() {
        return "birthday";
    }
}
