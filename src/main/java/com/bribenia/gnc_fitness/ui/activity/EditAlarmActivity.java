/*
 * onCreate copies the incoming Alarm's hour, minute, enabled flag and per-day schedule into the
 * time picker and check boxes. saveAlarm copies them back into that same Alarm object. DAY_VIEWS
 * maps each ScheduldeWrapper.Day to its check box by ordinal, so both loops rely on the enum and
 * the array having the same order and length.
 */
package com.bribenia.gnc_fitness.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Alarm;
import com.bribenia.gnc_fitness.database.DAO.Models.ScheduldeWrapper;
import com.bribenia.gnc_fitness.ui.activity.wizard.BackBehaviorBaseActivity;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Edits the alarm passed in the "alarm" extra: its time, days and on/off state. Save returns the
 * edited alarm in the same extra with RESULT_OK; leaving by back returns RESULT_CANCELED.
 */
public class EditAlarmActivity extends BackBehaviorBaseActivity {

    /**
     * Day check boxes in ScheduldeWrapper.Day order, Sunday first.
     */
    private static final int[] DAY_VIEWS = {R.id.alarm_day_sunday, R.id.alarm_day_monday,
            R.id.alarm_day_tuesday, R.id.alarm_day_wednesday, R.id.alarm_day_thursday,
            R.id.alarm_day_friday, R.id.alarm_day_saturday};

    private Alarm alarm;
    private TimePicker timePicker;
    private CheckBox enabledCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_alarm);

        // Without the "alarm" extra this is null, and the next calls on it throw.
        alarm = (Alarm) getIntent().getSerializableExtra("alarm");

        timePicker = (TimePicker) findViewById(R.id.alarm_time_picker);
        // Only the display follows the device's 12/24-hour setting; getCurrentHour still returns 0
        // to 23.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        timePicker.setCurrentHour(alarm.getHour());
        timePicker.setCurrentMinute(alarm.getMin());

        enabledCheckBox = (CheckBox) findViewById(R.id.alarm_enabled);
        enabledCheckBox.setChecked(alarm.isEnabled());

        String[] dayNames = new DateFormatSymbols(GNCApplication.getCurrentLocale()).getShortWeekdays();
        for (ScheduldeWrapper.Day day : ScheduldeWrapper.Day.values()) {
            CheckBox dayCheckBox = (CheckBox) findViewById(DAY_VIEWS[day.ordinal()]);
            // getShortWeekdays is indexed by Calendar constants with Calendar.SUNDAY equal to 1,
            // so ordinal 0 (Sunday) reads index 1 and ordinal 6 (Saturday) reads index 7; index 0
            // is never read.
            dayCheckBox.setText(dayNames[Calendar.SUNDAY + day.ordinal()]);
            dayCheckBox.setChecked(alarm.getSchedule().getSchedule().get(day));
        }

        Button save = (Button) findViewById(R.id.alarm_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAlarm();
            }
        });
    }

    private void saveAlarm() {
        alarm.setHour(timePicker.getCurrentHour());
        alarm.setMin(timePicker.getCurrentMinute());
        alarm.setEnabled(enabledCheckBox.isChecked());
        for (ScheduldeWrapper.Day day : ScheduldeWrapper.Day.values()) {
            // The check boxes are looked up again here rather than kept in fields, and each day's
            // current state is written back into the schedule map.
            alarm.getSchedule().getSchedule().put(day, ((CheckBox) findViewById(DAY_VIEWS[day.ordinal()])).isChecked());
        }

        Intent data = new Intent();
        data.putExtra("alarm", alarm);
        // setResult has to come before finish so the caller's onActivityResult receives RESULT_OK
        // and the extra.
        setResult(RESULT_OK, data);
        finish();
    }
}
