/*
 * Same storage as CaloriesProvider, but its own "calories_track" key keeps this value apart from
 * "calories".
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;

public class CaloriesTrackProvider extends CaloriesProvider {

    public CaloriesTrackProvider(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "calories_track";
    }
}
