package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers;

import android.content.Context;

import com.bribenia.gnc_fitness.ui.View.AccessPreferences;

/**
 * One stored parameter: load() reads it with its own default, save() writes it under getKey()
 * into the package-named preferences file.
 */
public abstract class ParametrProvider<T> {

    protected Context context;

    public ParametrProvider(Context context) {
        this.context = context;
    }

    public abstract T load();

    public abstract String getKey();

    public void save(T value) {
        AccessPreferences.put(context, getKey(), value);
    }
}
