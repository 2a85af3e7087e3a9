package com.bribenia.gnc_fitness.ui.fragments.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.LabelFormatters.ActivityFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Custom implementation of the MarkerView.
 */
@SuppressLint("ViewConstructor")
public class XYMarkerView extends MarkerView {

    private final TextView tvContent;
    Calendar current = Calendar.getInstance();
    int barField = Calendar.DAY_OF_MONTH;
    String df = "%.1f";
    private SimpleDateFormat formatter;

    public XYMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);
        tvContent = (TextView) findViewById(R.id.tvContent);
        formatter = new ActivityFormatter(context).getMonthMetricFormat();
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Only positive values get marker text. Zero or negative values hide it.
        if (e.getY() > 0) {
            StringBuilder sb = new StringBuilder();
            // The entry x is truncated to the bar's day of the month, or its month in Year mode,
            // within the period the chart gave in setPeriod.
            current.set(barField, (int) e.getX());
            sb.append(formatter.format(current.getTime()));
            // The formatted date must contain '*'. Without it indexOf returns -1 and replace
            // throws.
            int index = sb.indexOf("*");
            sb.replace(index, index + 1, String.format(df, e.getY()));
            tvContent.setText(sb.toString());
            tvContent.setVisibility(VISIBLE);
        } else
            tvContent.setVisibility(GONE);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally over the point and places it fully above.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public void setFormatter(SimpleDateFormat formatter) {
        this.formatter = formatter;
    }

    /** The bars' period: the month shown, whose days are the bars, or the year, whose months are. */
    public void setPeriod(Calendar period, int barField) {
        current = (Calendar) period.clone();
        current.set(Calendar.DAY_OF_MONTH, 1);
        this.barField = barField;
    }

    public void setDecimalFormat(String df) {
        this.df = df;
    }
}
