package com.bribenia.gnc_fitness.ui.Alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Alarm;
import com.bribenia.gnc_fitness.database.DAO.Models.ScheduldeWrapper;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

/**
 * One row per alarm: its time, the days it rings on and whether it is on. The resource argument
 * is not used; rows come from R.layout.alarm_list_item.
 */
public class AlarmAdapter extends ArrayAdapter<Alarm> {

    public AlarmAdapter(Context context, int resource, List<Alarm> alarms) {
        super(context, resource, alarms);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.alarm_list_item, parent, false);
        }
        Alarm alarm = getItem(position);

        ((TextView) row.findViewById(R.id.alarm_time)).setText(String.format(GNCApplication.getCurrentLocale(),
                "%02d:%02d", alarm.getHour(), alarm.getMin()));

        // Short day names in the current locale, Sunday first, as the bracelet orders them.
        String[] dayNames = new DateFormatSymbols(GNCApplication.getCurrentLocale()).getShortWeekdays();
        StringBuilder days = new StringBuilder();
        for (ScheduldeWrapper.Day day : ScheduldeWrapper.Day.values()) {
            if (alarm.getSchedule().getSchedule().get(day)) {
                if (days.length() > 0) {
                    days.append(' ');
                }
                days.append(dayNames[Calendar.SUNDAY + day.ordinal()]);
            }
        }
        ((TextView) row.findViewById(R.id.alarm_days)).setText(days);

        ((CheckBox) row.findViewById(R.id.alarm_enabled)).setChecked(alarm.isEnabled());
        return row;
    }
}
