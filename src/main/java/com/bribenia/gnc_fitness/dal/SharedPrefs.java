/*
 * Reads and writes one boolean flag in the private "gnc.preferences" store; apply() saves the
 * change in the background.
 */
package com.bribenia.gnc_fitness.dal;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    final SharedPreferences preferences;

    public SharedPrefs(Context context) {
        this.preferences = context.getSharedPreferences("gnc.preferences", Context.MODE_PRIVATE);
    }

    public void addMissingData(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("add_missing_data", value);
        editor.apply();
    }

    public boolean isMissingDataEnabled() {
        // Reads false until addMissingData has stored a value.
        return preferences.getBoolean("add_missing_data", false);
    }
}
