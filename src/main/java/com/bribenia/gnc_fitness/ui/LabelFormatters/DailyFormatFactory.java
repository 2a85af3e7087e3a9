/*
 * Picks a label pattern by combining a chart button state with a date mode. The state chooses
 * which BaseFormatterFactory subclass to build, and the mode chooses its day, month or year
 * pattern. A null result means no pattern exists for that pair.
 */
package com.bribenia.gnc_fitness.ui.LabelFormatters;

import android.content.Context;

import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;
import com.bribenia.gnc_fitness.ui.fragments.chart.MPChartFragment;

import java.text.SimpleDateFormat;

public class DailyFormatFactory implements IFormatFactory {

    private Context context;

    public DailyFormatFactory(Context context) {
        this.context = context;
    }

    @Override
    public SimpleDateFormat getFormatter(DatePickerFragmentBase.DateMode mode, Object data) {
        // data must be a MPChartFragment.buttons_state. Anything else throws ClassCastException,
        // and null makes the switch below throw NullPointerException.
        MPChartFragment.buttons_state state = (MPChartFragment.buttons_state) data;
        BaseFormatterFactory formatter = null;
        SimpleDateFormat format = null;
        switch (state) {
            case activity_level:
                formatter = new ActivityFormatter(this.context);
                break;
            case steps:
                formatter = new StepsFormatter(this.context);
                break;
            case calories:
                formatter = new CaloriesFormatter(this.context);
                break;
            case distance:
                formatter = new DistanceFormatter(this.context);
                break;
            // Any other state leaves formatter null, so the mode is never examined and null is
            // returned.
            default:
                break;
        }
        if (formatter != null)
            switch (mode) {
                case Day:
                    format = formatter.getDayFormat();
                    break;
                case Month:
                    format = formatter.getMonthFormat();
                    break;
                case Year:
                    format = formatter.getYearFormat();
                    break;
                default:
                    break;
            }
        return format;
    }
}
