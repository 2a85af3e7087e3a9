package com.bribenia.gnc_fitness.ui;

import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;

import java.util.Calendar;

/**
 * A fragment shown under a date picker: it is told each period the picker moves to, and tells
 * which date modes it can show.
 */
public interface IPeriodDateListener {

    /**
     * begin is never after end.
     */
    void onPeriodChange(Calendar begin, Calendar end, DatePickerFragmentBase.DateMode dateMode);

    boolean supportsMode(DatePickerFragmentBase.DateMode dateMode);

    /**
     * The mode the picker switches to when its current one is not supported.
     */
    DatePickerFragmentBase.DateMode getFirstSupportedMode();
}
