package com.bribenia.gnc_fitness;

import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;

import java.util.Calendar;

/**
 * A begin and end instant built around one calendar for a date mode. getRange gives the whole
 * period the mode shows (day, month or year); getStepRange gives one step inside it (hour, day or
 * month). Both ends are inclusive: the end is the last millisecond of the period.
 */
public class DateRange {

    public Calendar beginDate;
    public Calendar endDate;

    private DatePickerFragmentBase.DateMode dateMode;
    private Calendar calendar;

    public DateRange(DatePickerFragmentBase.DateMode dateMode, Calendar calendar) {
        this.dateMode = dateMode;
        this.calendar = calendar;
    }

    private DateRange(Calendar beginDate, Calendar endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public DateRange getRange() {
        switch (dateMode) {
            case Month:
                return new DateRange(Converter.getBeginOfMonth(calendar), Converter.getEndOfMonth(calendar));
            case Year:
                return new DateRange(Converter.getBeginOfYear(calendar), Converter.getEndOfYear(calendar));
            default:
                return new DateRange(Converter.getBeginOfDay(calendar), Converter.getEndOfDay(calendar));
        }
    }

    public DateRange getStepRange() {
        switch (dateMode) {
            case Month:
                return new DateRange(Converter.getBeginOfDay(calendar), Converter.getEndOfDay(calendar));
            case Year:
                return new DateRange(Converter.getBeginOfMonth(calendar), Converter.getEndOfMonth(calendar));
            default:
                Calendar begin = (Calendar) calendar.clone();
                begin.set(Calendar.MINUTE, 0);
                begin.set(Calendar.SECOND, 0);
                begin.set(Calendar.MILLISECOND, 0);
                Calendar end = Converter.getNextHour(begin);
                end.add(Calendar.MILLISECOND, -1);
                return new DateRange(begin, end);
        }
    }
}
