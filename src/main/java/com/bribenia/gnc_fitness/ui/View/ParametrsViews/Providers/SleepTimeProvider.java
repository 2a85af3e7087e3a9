/*
 * Loads a Long sleep duration under the "sleep_time" key through AccessPreferences; the
 * no-argument constructor hands the application context to the base.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;

/**
 * Save and load data to SharedPreferences
 */
public class SleepTimeProvider extends ParametrProvider<Long> {

    public SleepTimeProvider(Context context) {
        super(context);
    }


    public SleepTimeProvider() {
        super(GNCApplication.getContext());
    }

    @Override
    public Long load() {
       // 8 × 60 × 60 × 1000 = 28,800,000 ms, so the default is eight hours.
       return AccessPreferences.get(context,getKey(), 8L*60L*60L*1000L);
    }

    @Override
    public String getKey() {
        return "sleep_time";
    }
}
