/*
 * Shows two switches and keeps each one in step with a stored flag. The notification flag lives in
 * the private preferences file "gnc.preferences" and is written directly, while the missing-data
 * flag is read and written through SharedPrefs. Each switch is set from storage before its
 * listener is attached, and after that every toggle is written back at once.
 */
package com.bribenia.gnc_fitness.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.dal.SharedPrefs;
import com.bribenia.gnc_fitness.ui.activity.wizard.BackBehaviorBaseActivity;

public class SettingsActivity extends BackBehaviorBaseActivity
{

    private SharedPrefs sharedPrefs;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Must be set before initViews, which reads the missing-data flag through it.
        sharedPrefs = new SharedPrefs(getApplicationContext()); // create a new instance

        initViews();

    }

    private void initViews()
    {


        final SharedPreferences preferences = getSharedPreferences("gnc.preferences", Context.MODE_PRIVATE);

        // A missing key reads as true, so notifications start switched on until the user turns
        // them off.
        boolean isEnabled = preferences.getBoolean("notifications_enabled", true);

        Switch notificationsSwitch = (Switch) findViewById(R.id.switch_notifications);
        Switch addDataSwitch = (Switch) findViewById(R.id.switch_add_data);

        // Initial states are applied before the listeners below are attached, so loading them does
        // not write the same values back.
        notificationsSwitch.setChecked(isEnabled);
        addDataSwitch.setChecked(sharedPrefs.isMissingDataEnabled());

        notificationsSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value)
            {
                SharedPreferences.Editor editor = preferences.edit();

                editor.putBoolean("notifications_enabled", value);
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();
            }
        });

        addDataSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value)
            {
                sharedPrefs.addMissingData(value);

            }
        });
    }


}
