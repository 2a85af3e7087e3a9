/*
 * Base for bar-chart fragments built on PeriodChartFragment that show a text label for the bar
 * under an x coordinate. Subclasses supply the label view, the y value at an x, that value's text,
 * the metric and the formatter factory. When handleEvent receives event code 2, showLabel rounds x
 * up and turns it into a date within the current period. It formats that date, replaces the '*' in
 * the result with the value text and shows it on the label. onCreate prepares a red series
 * renderer and fetches the session DAO.
 */
package com.bribenia.gnc_fitness.ui.fragments.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.LabelFormatters.IFormatFactory;
import com.bribenia.gnc_fitness.ui.MyChartFactory;
import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class PeriodBarChartFragment extends PeriodChartFragment implements MyChartFactory.TouchableGraphicalViewTouchHandler
{
    private static final String TAG = PeriodBarChartFragment.class.getSimpleName();

    Paint mPaint = new Paint();

    boolean bDrawLine;
    float fLineX;

    private XYSeriesRenderer measureLine;
    private XYMultipleSeriesRenderer multiRenderer;

    protected SessionDAO sessionDAO;

    DatePickerFragmentBase.DateMode cachedDateMode = DatePickerFragmentBase.DateMode.Day;
    /**
     * These start values make the first showLabel call build a label for any x other than -1.
     */
    int cachedX = -1;

    public PeriodBarChartFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A red series renderer with no legend item; its colour is read from resources, which
        // needs the attached context that onCreate has.
        measureLine = new XYSeriesRenderer();
        measureLine.setShowLegendItem(false);
        measureLine.setColor(getResources().getColor(android.R.color.holo_red_dark));

        sessionDAO = DatabaseSingleton.getDAO(Session.class);
    }

    @Override
    protected void handleEvent(int nEvent, int xPos)
    {
        // The base class sees every event first; only code 2 also updates the label.
        super.handleEvent(nEvent, xPos);
        switch(nEvent)
        {
            case 2:
            {
                showLabel(xPos);
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected Date getClickedDate(int x){
        // A clone, so begin is not changed; only the field matching the mode is set, and every
        // other field keeps begin's value.
        Calendar day = (Calendar)begin.clone();

        switch(dateMode) {
            // In Day mode x is the hour, e.g. x = 14 gives 14:00 on begin's day, keeping begin's
            // minutes.
            case Day: day.set(Calendar.HOUR_OF_DAY, x); break;
            case Month: day.set(Calendar.DAY_OF_MONTH, x); break;
            // Here x counts months from 1, so x = 1 sets January (Calendar.MONTH 0) and x = 12
            // sets December.
            case Year: day.set(Calendar.MONTH, x - 1); break;
        }
        // forces the calendar fields to be recomputed
        day.get(Calendar.DAY_OF_MONTH);

       return day.getTime();

    }

    protected abstract TextView getRedLabelTextView();

    protected abstract double getYValueFromXCoord(int x);

    protected abstract String getValueFromChart(double yVal);

    @Override
    protected abstract Double getFixedYAxes();

    protected abstract Object getCurStateEnum();

    protected abstract long getLabelOffset();

    protected abstract IFormatFactory getFormatFactory();

    protected void showLabel(double xPos)
    {
        // Rounds up, so an xPos of 3.2 maps to bar 4, while 3.0 stays 3.
        int x = (int) Math.ceil(xPos);

        // The label is rebuilt only when the rounded x or the date mode differs from the last
        // build; the key is updated even when no formatter is returned.
        if(x!=cachedX || cachedDateMode != dateMode){
            cachedX = x;
            cachedDateMode = dateMode;
            SimpleDateFormat f = getFormatFactory().getFormatter(dateMode, getCurStateEnum());
            if(null != f){

                String chartLabel = f.format(getClickedDate(x));

                StringBuilder sb = new StringBuilder();
                sb.append(chartLabel);

                // The formatted text must contain a '*': otherwise indexOf returns -1 and
                // StringBuilder.replace throws for a negative start.
                int starPos = sb.indexOf("*");
                double yVal = getYValueFromXCoord(x);

                // Only the first '*' is replaced, with the subclass's text for the y value at this
                // x.
                sb.replace(starPos, starPos + 1, getValueFromChart(yVal));

                TextView redLabel = getRedLabelTextView();
                if(null != redLabel){
                    if(redLabel.getVisibility() != View.VISIBLE) redLabel.setVisibility(View.VISIBLE);
                    redLabel.setText(sb.toString());
                }
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The label is made visible once the activity is created, before any event has filled it.
        if(getRedLabelTextView() != null) getRedLabelTextView().setVisibility(View.VISIBLE);
    }

    @Override
    public boolean handleTouch(MotionEvent event, DefaultRenderer renderer) {
        return true;
    }

    @Override
    public boolean handlePostDraw(MyChartFactory.TouchableGraphicalView mChart, Canvas canvas) {
        return true;
    }
}
