/*
 * Plots per-period values for a chosen date range into a GraphicalView that a subclass supplies.
 * onPeriodChange stores the range and mode, and while the fragment is added, repaint clears the
 * series, reFillSeries walks the range in hour, day or month steps through calculateForPeriod, and
 * the chart is redrawn. Axis limits start from base values and grow through updateScale as points
 * are added. chart and mainView must be set before onActivityCreated, which attaches the chart and
 * draws once.
 */
package com.bribenia.gnc_fitness.ui.fragments.chart_web;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.IPeriodDateListener;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;

public abstract class PeriodChartFragment extends Fragment implements IPeriodDateListener {

    protected GraphicalView chart;
    protected View mainView;
    protected Calendar begin = Calendar.getInstance();
    protected Calendar end = Calendar.getInstance();
    protected DatePickerFragmentBase.DateMode dateMode = DatePickerFragmentBase.DateMode.Day;
    protected String uuid;
    protected ArrayList<WebSeries> series = new ArrayList<>();
    private SessionDAO dao;

    abstract protected XYSeries getSeries();

    abstract protected int getSeriesCount();

    abstract protected double getXOffset();

    abstract protected double calculateForPeriod(Calendar begin, Calendar end);

    abstract protected Double getFixedYAxes();

    abstract protected WebMultipleSeriesRenderer getRenderer();

    @Override
    public void onPeriodChange(Calendar begin, Calendar end, DatePickerFragmentBase.DateMode mode) {
        this.begin = begin;
        this.end = end;
        this.dateMode = mode;
        // isAdded blocks redrawing before the fragment is attached; the first draw happens in
        // onActivityCreated instead.
        if (isAdded())
            repaint();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dao = DatabaseSingleton.getDAO(Session.class);
        createSeries();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewGroup vg = (ViewGroup) mainView.findViewById(R.id.chart);
        // Puts the subclass's chart into the layout's chart container, so chart must be built
        // before this point.
        vg.addView(chart);
        uuid = AccessPreferences.get(getActivity(), "bracelet.uuid", "");
        repaint();
    }

    protected void reFillSeries() {
        Calendar iterator = (Calendar) begin.clone();
        double yValue = 0;
        double xValue = 0;


        XYSeries xySeries = getSeries();

        if (null == xySeries) {
            Toast.makeText(getActivity(), R.string.err_series_not_choosen, Toast.LENGTH_SHORT).show();
            return;
        }

        // The X maximum resets to 0 so that updateScale rebuilds it from this pass's points.
        getRenderer().setXAxisMax(0);
        // A fixed Y maximum applies only when the subclass gives one and a session exists in the
        // range; otherwise the base is 100. updateScale raises either base if a value exceeds it.
        getRenderer().setYAxisMax((null != getFixedYAxes() && isDataAvailable()) ? getFixedYAxes() : 100);
        switch (dateMode) {
            case Day:
                getRenderer().setBarWidth(40f);
                break;
            case Month:
                getRenderer().setBarWidth(30f);
                break;
            case Year:
                getRenderer().setBarWidth(40f);
                break;
        }
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        // Each pass covers one hour, day or month from iterator; an empty or reversed range adds
        // no points.
        while (iterator.before(end)) {
            switch (dateMode) {
                case Day:
                    yValue = (calculateForPeriod(iterator, Converter.getNextHour(iterator)));
                    xValue = iterator.get(Calendar.HOUR_OF_DAY);
                    iterator = Converter.getNextHour(iterator);
                    break;
                case Month:
                    yValue = (calculateForPeriod(iterator, Converter.getNextDay(iterator)));
                    xValue = iterator.get(Calendar.DAY_OF_MONTH);
                    iterator = Converter.getNextDay(iterator);
                    break;
                case Year:
                    yValue = (calculateForPeriod(iterator, Converter.getNextMonth(iterator)));
                    // Calendar.MONTH is zero-based, so adding 1 gives x from 1 to 12.
                    xValue = iterator.get(Calendar.MONTH) + 1;
                    iterator = Converter.getNextMonth(iterator);
                    break;
            }
            // x is rounded after the offset is added: day 5 with an offset of 0.3 plots at 5.
            xySeries.add(Math.round(getXOffset() + xValue), yValue);
            // Receives x without the offset, so the axis grows from the unshifted step number.
            updateScale(yValue, xValue);
        }
        progressDialog.dismiss();
    }

    private boolean isDataAvailable() {
        boolean ret = false;
        try {
            ret = dao.thereIsSessionBetweenDate(begin, end);
        } catch (SQLException e) {
            // A query failure is printed and counts as no data, which makes the Y base 100.
            e.printStackTrace();
        }
        return ret;
    }

    private void updateScale(double yValue, double xValue) {
        if (xValue > getRenderer().getXAxisMax())
            getRenderer().setXAxisMax(xValue + 1);
        if (yValue > getRenderer().getYAxisMax())
            getRenderer().setYAxisMax(yValue);
    }

    protected void repaint() {
        if (null == series || null == chart) {
            createSeries();
        }
        for (WebSeries s : series) {
            s.clear();
        }
        reFillSeries();
        chart.repaint();
    }

    private void createSeries() {
        series = new ArrayList<WebSeries>();
        // These WebSeries are kept only in the list; reFillSeries adds its points to the series
        // returned by getSeries.
        for (int i = 0; i < getSeriesCount(); i++) {
            WebSeries s = new WebSeries(String.format("Series %d", i + 1));
            series.add(s);
        }
    }

}
