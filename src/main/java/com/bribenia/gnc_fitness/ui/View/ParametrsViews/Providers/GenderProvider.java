/*
 * Loads the gender string through AccessPreferences under the "gender" key, falling back to the
 * app's male string resource; AlarmOptionFragmentActivity compares the result with "Male",
 * ignoring case.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;

/**
 * Save and load data to SharedPreferences
 */
public class GenderProvider extends ParametrProvider<String> {

    public GenderProvider(Context context) {
        super(context);
    }


    @Override
    public String load() {
     return AccessPreferences.get(context,getKey(), GNCApplication.getStringRes(R.string.male));
    }

    @Override
    public String getKey() {
        return "gender";
    }
}
