package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;

import com.bribenia.gnc_fitness.ui.View.AccessPreferences;

/**
 * Save and load data to SharedPreferences
 */
public class NameProvider extends ParametrProvider<String> {

    public NameProvider(Context context) {
        super(context);
    }


    @Override
    public String load() {
        // An empty name when none has been stored.
        return AccessPreferences.get(context, getKey(), "");
    }

    @Override
    public String getKey() {
        return "name";
    }
}
