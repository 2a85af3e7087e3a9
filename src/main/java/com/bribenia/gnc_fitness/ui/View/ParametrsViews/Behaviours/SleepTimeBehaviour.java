/*
 * Edits a sleep duration held as milliseconds through a 24-hour time picker. A tap converts the
 * milliseconds to minutes and seeds the picker with hours and leftover minutes. The picked time is
 * converted back to milliseconds and passed to showOnInput. showFromLoad shows hours and minutes
 * with unit labels, or clears the text for zero or negative values.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.ITextViewBehaviorProcessor;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewParametrBase;

public class SleepTimeBehaviour extends TextViewBehaviourBase implements ITextViewBehaviorProcessor<Long>
{

    public SleepTimeBehaviour(TextViewParametrBase textViewParametrBase)
    {
        super(textViewParametrBase);
    }


    @Override
    public void onClick(Long value){
        // Dividing by 1000 and then by 60 turns milliseconds into whole minutes, so 27,000,000 ms
        // gives 450 minutes.
        startTimePickerDialog(Converter.getHoursFromMinutes(value/ 1000 / 60), Converter.getLastMinsFromMinutes(value/ 1000 / 60));
    }

    private void startTimePickerDialog(Long hourOfDay, Long minute){

        TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // A pick of 7:30 becomes 450 minutes and then 27,000,000 ms; the cast to long
                // comes before the two multiplications, so they run in long arithmetic.
                textViewParametrBase.showOnInput(((long)(selectedHour * 60 + selectedMinute) * 60 *1000));
            }
        }, hourOfDay.intValue(), minute.intValue(), true);
        mTimePicker.setTitle(R.string.msg_select_time);
        mTimePicker.show();
    }


    @Override
    public void showFromLoad(Long value){
        if(value > 0)
            textViewParametrBase.setText(Converter.getHoursFromMinutes(value/ 1000 / 60) + GNCApplication.getStringRes(R.string.u_hours)
                    + Converter.getLastMinsFromMinutes(value/ 1000 / 60) +GNCApplication.getStringRes(R.string.u_minutes));
        else
            textViewParametrBase.setText("");
    }
}
