/*
 * Shows the splash layout and, half a second after each resume, routes to the licence agreement
 * screen if acceptance is still needed, else to the wizard if wizard_complete is false, else home.
 * If onPause runs first, isPaused makes the callback skip navigation, though it still finishes.
 */
package com.bribenia.gnc_fitness.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.bugsense.trace.BugSenseHandler
import com.bribenia.gnc_fitness.R
import com.bribenia.gnc_fitness.Settings
import com.bribenia.gnc_fitness.dal.SharedPreferencesDal
import com.bribenia.gnc_fitness.ui.View.AccessPreferences
import com.bribenia.gnc_fitness.ui.activity.wizard.WizardWelcomeActivity
import com.protrack.bledevice.TestTimerService
import com.welvirel.actiontracker.LicenceAgreementActivity

class SplashActivity : Activity() {
    private lateinit var context: SplashActivity
    private var isPaused: Boolean = false
    /**
     * Created on the thread that builds the activity, the main thread, so posted callbacks run on
     * the UI thread and can start activities.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BugSenseHandler.initAndStartSession(this, Settings.BugSenseKey)
        setContentView(R.layout.splash_layout)
        context = this

        if (Settings.startTestService)
            startService(Intent(this, TestTimerService::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Reset on every resume so returning to the splash can navigate again. A callback still
        // pending from an earlier resume is dropped, so the next screen starts once.
        isPaused = false
        handler.removeCallbacksAndMessages(null)

        handler.postDelayed({
            if (!isPaused) {
                val sharedPreferencesDal = SharedPreferencesDal(this@SplashActivity)
                val isWizardComplete: Boolean = AccessPreferences.get(context, "wizard_complete", false)!!
                var c: Class<*> = HomeActivity::class.java // home directly

                if (sharedPreferencesDal.needAgreement()) {
                    c = LicenceAgreementActivity::class.java
                } else if (!isWizardComplete) { // user has accepted licence agreement
                    c = WizardWelcomeActivity::class.java // wizard if not complete
                }

                val startActivityIntent = Intent(baseContext, c)
                // NEW_TASK with CLEAR_TASK empties the existing task, so Back from the next screen
                // does not return to the splash or earlier screens.
                startActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(startActivityIntent)
            }
            // This sits outside the isPaused check, so the splash closes even when it starts
            // nothing.
            finish()
        }, 500)
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

}
