package com.bribenia.gnc_fitness.ui.LabelFormatters;

import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;

import java.text.SimpleDateFormat;

/**
 * Gives the label format of a chart bar for a date mode and the chart's current series (data).
 */
public interface IFormatFactory {

    SimpleDateFormat getFormatter(DatePickerFragmentBase.DateMode mode, Object data);
}
