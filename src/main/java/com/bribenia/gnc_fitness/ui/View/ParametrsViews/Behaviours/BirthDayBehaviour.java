package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.ITextViewBehaviorProcessor;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewParametrBase;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The birthday is held as epoch milliseconds of the picked day's local midnight and chosen with a
 * date picker; 0 means none is chosen yet.
 */
public class BirthDayBehaviour extends TextViewBehaviourBase implements ITextViewBehaviorProcessor<Long>
{
    public BirthDayBehaviour(TextViewParametrBase textViewParametrBase)
    {
        super(textViewParametrBase);
    }

    @Override
    public void onClick(Long value)
    {
        // The picker starts on the stored birthday, or on today when none is stored.
        Calendar calendar = Calendar.getInstance();
        if (value != 0) {
            calendar.setTimeInMillis(value);
        }

        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                textViewParametrBase.showOnInput(new GregorianCalendar(year, month, dayOfMonth).getTimeInMillis());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void showFromLoad(Long value)
    {
        // No birthday shows an empty field, which the wizard's check rejects.
        if (value != 0)
            textViewParametrBase.setText(Converter.getDateFrom(new Date(value)));
        else
            textViewParametrBase.setText("");
    }
}
