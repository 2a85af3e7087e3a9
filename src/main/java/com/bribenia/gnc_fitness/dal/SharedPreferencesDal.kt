/*
 * Stores licence acceptance as one boolean in a private preferences file: accept writes true, and
 * needAgreement returns the negation of loadAgreement, which reads false until accept runs.
 */
package com.bribenia.gnc_fitness.dal

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesDal(private val context: Context) : PreferencesDal {
    override fun needAgreement(): Boolean = !loadAgreement()

    override fun accept() {
        val pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putBoolean(AGREEMENT_PREFERENCE_KEY, true)
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }

    fun loadAgreement(): Boolean {
        val pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        return pref.getBoolean(AGREEMENT_PREFERENCE_KEY, false)
    }

    companion object {
        private const val PREFERENCES_NAME = "PREFERENCES_NAME"
        private const val AGREEMENT_PREFERENCE_KEY = "LICENSE_AGREEMENT_KEY"
    }
}
