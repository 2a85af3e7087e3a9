package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribenia.gnc_fitness.GNCApplication;

public class CaloriesProvider extends ParametrProvider<Float> {

    SharedPreferences preferences;

    public CaloriesProvider(Context context) {
        super(context);
        // The file is named after the package and shared with other providers, so only the key
        // keeps values apart.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    }

    public CaloriesProvider() {
        this(GNCApplication.getContext());
    }

    @Override
    public Float load() {
        // Returns 0 when nothing is stored under the key.
        return preferences.getFloat(getKey(), 0);

    }

    @Override
    public String getKey() {
        return "calories";
    }

}
