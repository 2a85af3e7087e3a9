/*
 * Shows the licence agreement. Tapping agree_and_continue records acceptance through the
 * preferences store and moves on to the wizard, or to home when wizard_complete is already set,
 * then closes this screen.
 */
package com.welvirel.actiontracker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button

import com.bribenia.gnc_fitness.dal.PreferencesDal
import com.bribenia.gnc_fitness.dal.SharedPreferencesDal
import com.bribenia.gnc_fitness.ui.View.AccessPreferences
import com.bribenia.gnc_fitness.ui.activity.HomeActivity
import com.bribenia.gnc_fitness.ui.activity.wizard.WizardWelcomeActivity

class LicenceAgreementActivity : Activity() {
    lateinit var preferencesDal: PreferencesDal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must be called before setContentView, or Android throws.
        window.requestFeature(Window.FEATURE_ACTION_BAR)
        actionBar.hide()
        setContentView(R.layout.content_licence_agreement)
        preferencesDal = SharedPreferencesDal(this)

        bindViews()
    }

    fun bindViews() {

        val isWizardComplete = AccessPreferences.get(this, "wizard_complete", false)!! as Boolean

        // The target is fixed when the views are bound, not at tap time, so a later change to
        // wizard_complete is not seen here.
        var next: Class<*> = WizardWelcomeActivity::class.java

        if (isWizardComplete) {
            next = HomeActivity::class.java
        }

        val btnAgree: Button = findViewById<View>(com.bribenia.gnc_fitness.R.id.agree_and_continue) as Button
        btnAgree.setOnClickListener {
            preferencesDal.accept()
            startActivity(Intent(this, next))
            finish()
        }
    }

}
