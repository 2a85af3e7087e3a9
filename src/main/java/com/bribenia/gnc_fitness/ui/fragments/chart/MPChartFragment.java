/*
 * Draws a bar chart of one metric (activity level, steps, calories or distance) over a period that
 * the host passes in through onPeriodChange. The chart and the metric buttons are looked up in
 * onActivityCreated, where the DAO is also fetched; until then, period changes are only stored.
 * repaint builds one bar per day of a month, or one bar per month of a year. It sums each bar's
 * period through calculateForPeriod, hands the values to setData and configures the marker.
 * Choosing a metric button changes cur_state, the left axis and the marker's number format, then
 * repaints.
 */
package com.bribenia.gnc_fitness.ui.fragments.chart;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.IItemListener;
import com.bribenia.gnc_fitness.ui.IPeriodDateListener;
import com.bribenia.gnc_fitness.ui.LabelFormatters.DailyFormatFactory;
import com.bribenia.gnc_fitness.ui.ToggleButtonGroupTableLayout;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;
import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

public class MPChartFragment extends Fragment implements
        OnChartValueSelectedListener, IItemListener, IPeriodDateListener{

    private static final String TAG = MPChartFragment.class.getSimpleName();

    protected SessionDAO sessionDAO;
    protected Calendar begin = Calendar.getInstance();
    protected Calendar end = Calendar.getInstance();
    /**
     * Defaults to Day, which repaint handles like every non-month mode, walking the months of
     * begin's year.
     */
    protected DatePickerFragmentBase.DateMode dateMode = DatePickerFragmentBase.DateMode.Day;
    private DailyFormatFactory formatFactory;

    public enum DateMode {Day, Month, Year};
    public enum buttons_state {activity_level,  steps, calories, distance};
    /**
     * The selected metric; it drives the query, the bar colour, the marker formatter and the
     * number format.
     */
    buttons_state cur_state = buttons_state.activity_level;

    private BarChart chart;
    ToggleButtonGroupTableLayout bottomButtons;

    @Override
    public void onPeriodChange(Calendar begin, Calendar end, DatePickerFragmentBase.DateMode dateMode) {
        this.begin = begin;
        this.end = end;
        this.dateMode = dateMode;
        // Repaints only once onActivityCreated has set the DAO, by which point the chart also
        // exists; earlier calls just store the values for the repaint in onResume.
        if(null != sessionDAO) repaint();
    }

    @Override
    public boolean supportsMode(DatePickerFragmentBase.DateMode mode) {
        // Every mode is accepted, so ChartTabFragment never has to switch the mode for this
        // fragment.
        return true;
    }

    @Override
    public DatePickerFragmentBase.DateMode getFirstSupportedMode() {
        return DatePickerFragmentBase.DateMode.Day;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_barchart
                , container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sessionDAO = DatabaseSingleton.getDAO(Session.class);
        formatFactory = new DailyFormatFactory(getActivity());

        // Views are looked up in the activity's hierarchy, not in this fragment's own view, so
        // they resolve to the first matching ids there.
        bottomButtons = (ToggleButtonGroupTableLayout) getActivity().findViewById(R.id.toggleButtons);
        bottomButtons.setOnItemChooseListener(this);

        chart = (BarChart) getActivity().findViewById(R.id.chart);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        chart.setMaxVisibleValueCount(60);
        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // only whole-number intervals (days or months)
        xAxis.setLabelCount(7);


        YAxis leftAxis = chart.getAxisLeft();
        // Eight labels without forcing, so the library may choose rounder steps.
        leftAxis.setLabelCount(8, false);

        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // The 0–100 range fits the default activity-level metric; onChoose resets the maximum for
        // the other metrics.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(100f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        // The right axis has only a minimum, so its top follows the data.
        rightAxis.setAxisMinimum(0f);

        Legend l = chart.getLegend();
        l.setEnabled(false);


        // This marker is the XYMarkerView that onChoose and repaint later cast back and configure.
        XYMarkerView mv = new XYMarkerView(getContext());
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

    }

    private void setData( ArrayList<BarEntry> values, String color) {

        // Once a dataset exists it is reused: colour and values are replaced in place, and both
        // the data and the chart are told to recompute, so no new BarData is built per repaint.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setColor(Color.parseColor(color));
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset
            BarDataSet set1 = new BarDataSet(values, "");

            set1.setDrawIcons(false);
            set1.setColor(Color.parseColor(color));
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();

            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Each bar spans 0.9 of a 1-unit x step, leaving a gap between neighbouring days or
            // months.
            data.setBarWidth(0.9f);
            data.setDrawValues(false);

            chart.setData(data);
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Repaints on every resume with whatever period was last stored.
        repaint();

    }

    /**
     * Reused across selections, so no rectangle is allocated on each tap.
     */
    private final RectF onValueSelectedRectF = new RectF();
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (e == null)
            return;

        RectF bounds = onValueSelectedRectF;
        chart.getBarBounds((BarEntry) e, bounds);
        MPPointF position = chart.getPosition(e, YAxis.AxisDependency.LEFT);

        Log.i("bounds", bounds.toString());
        Log.i("position", position.toString());

        Log.i("x-index",
                "low: " + chart.getLowestVisibleX() + ", high: "
                        + chart.getHighestVisibleX());

        // The position comes from the library's object pool and is returned to it here.
        MPPointF.recycleInstance(position);
    }

    @Override
    public void onNothingSelected() {}


    @Override
    public void onChoose(RadioButton itemChoosed) {

        @SuppressWarnings("all") XYMarkerView marker = (XYMarkerView) chart.getMarker();

        // An unknown button id leaves cur_state and the axis unchanged, but the chart is still
        // repainted below.
        switch (itemChoosed.getId()) {

            case R.id.activity_level:
                cur_state = buttons_state.activity_level;
                // Activity level is capped at 100, like the initial axis; the other metrics let
                // the axis scale to their data.
                chart.getAxisLeft().setAxisMaximum(100f);
                marker.setDecimalFormat("%.1f");
                break;

            case R.id.distance:
                cur_state = buttons_state.distance;
                chart.getAxisLeft().resetAxisMaximum();
                marker.setDecimalFormat("%.2f");
                break;

            case R.id.steps:
                cur_state = buttons_state.steps;
                chart.getAxisLeft().resetAxisMaximum();
                marker.setDecimalFormat("%.0f");
                break;

            case R.id.calories:
                cur_state = buttons_state.calories;
                chart.getAxisLeft().resetAxisMaximum();
                marker.setDecimalFormat("%.1f");
                break;
        }

        // Buttons are dimmed and disabled around the repaint and restored as soon as it returns.
        bottomButtons.setEnabled(false);
        bottomButtons.setClickable(false);
        bottomButtons.setAlpha(0.2f);

        // Clears any highlighted bar, since its value belongs to the previous metric.
        chart.highlightValues(null);
        repaint();


        bottomButtons.setEnabled(true);
        bottomButtons.setClickable(true);
        bottomButtons.setAlpha(1f);




    }



    /**
     * Rebuilds every bar from begin alone, because the local end hides the end field. Month mode
     * walks days from the 1st to the last day of begin's month. Any other mode walks the
     * months of begin's year.
     */
    private void repaint() {
        // The unit preference is read once per repaint and applied to every distance bar.
        String unit = new UnitMeasureProvider(getActivity()).load();

        // Both are clones, so begin itself is never moved; end is derived from begin, not from the
        // end field.
        Calendar iterator = (Calendar)begin.clone();
        Calendar end = (Calendar)begin.clone();

        if (dateMode == DatePickerFragmentBase.DateMode.Month) {
            iterator.set(Calendar.DAY_OF_MONTH, 1);
            end = Converter.getEndOfMonth(end);
        } else {
            iterator = Converter.getBeginOfYear(iterator);
            end = Converter.getEndOfYear(end);
        }

        // проходать в цикле по дням или по месяцам.

        Calendar today = Calendar.getInstance();

        int count = 0;

        ArrayList<BarEntry> values = new ArrayList<>();
        // The loop stops as soon as iterator is no longer strictly before end.
        while (iterator.before(end)) {
            // Each bar's sum covers the whole day (month mode) or the whole month (otherwise) that
            // contains iterator.
            Calendar beginOfPeriodForSum = dateMode == DatePickerFragmentBase.DateMode.Month ?
                    Converter.getBeginOfDay(iterator) : Converter.getBeginOfMonth(iterator);
            Calendar endOfPeriodForSum = dateMode == DatePickerFragmentBase.DateMode.Month ?
                    Converter.getEndOfDay(iterator) : Converter.getEndOfMonth(iterator);

            // если итератор после today, то  ничего не показываем (0 или null), т.к. еще не наступило это время
            double sum = iterator.after(today) ? 0 : calculateForPeriod(unit, beginOfPeriodForSum, endOfPeriodForSum);

            // для расчета берутся границы, все  00 часов 00 минут
            // для отрисовки в чарте берутся отсюда, чтобы число совпадала с отображением в списке

            double x = beginOfPeriodForSum.get((dateMode == DatePickerFragmentBase.DateMode.Month) ? Calendar.DAY_OF_MONTH : Calendar.MONTH);
            // x is taken from beginOfPeriodForSum: in year mode it is the 0-based Calendar.MONTH,
            // so January plots at 0 and December at 11; in month mode it is the day of the month,
            // starting at 1.
            values.add(new BarEntry((float) x, (float) sum));

            // Advances by one unit of the same kind as the bar's period.
            if (dateMode == DatePickerFragmentBase.DateMode.Month) iterator = Converter.getNextDay(iterator);
            else iterator = Converter.getNextMonth(iterator);

            count++;
        }

        setData(values, getColor());
        // The marker names the bars of this period; its formatter depends on both date mode and
        // metric, so it is refetched on every repaint.
        XYMarkerView marker = (XYMarkerView) chart.getMarker();
        marker.setFormatter(formatFactory.getFormatter(dateMode, cur_state));
        // The marker receives the period start and the calendar field that the bars' x values
        // index.
        marker.setPeriod(begin, dateMode == DatePickerFragmentBase.DateMode.Month ? Calendar.DAY_OF_MONTH : Calendar.MONTH);
        chart.invalidate();


    }



    private String getColor(){
        // Starts at the activity-level colour; each metric maps to one fixed hex string that
        // Color.parseColor in setData accepts.
        String chart_color = "#6be971";
        switch (cur_state) {
            case activity_level:
                chart_color = "#6be971";
                break;

            case steps:
                chart_color = "#5dddf1";
                break;

            case calories:
                chart_color = "#ff6767";
                break;

            case distance:
                chart_color = "#fbe557";
                break;
        }
        return chart_color;
    }



    /**
     * Returns one bar's value for the given day or month under the current metric and date mode;
     * unit only affects distance.
     */
    public double calculateForPeriod(String unit,  Calendar begin_of_period_for_sum, Calendar end_of_period_for_sum){

        double sum = 0;
        try {

            switch (cur_state) {
                case activity_level:

                    // Activity and calories use a year-specific DAO query in Year mode; Day, Month
                    // and any other mode use the per-period query.
                    switch (dateMode) {
                        case Day:
                        case Month:
                            sum = sessionDAO.getDayActivity(getActivity(), begin_of_period_for_sum, end_of_period_for_sum);
                            break;
                        case Year:
                            sum = sessionDAO.getYearActivity(getActivity(), begin_of_period_for_sum, end_of_period_for_sum);
                            break;
                        default:
                            sum = sessionDAO.getDayActivity(getActivity(), begin_of_period_for_sum, end_of_period_for_sum);
                            break;
                    }


                    break;

                case steps:

                    // Steps use the same query in every date mode.
                    sum = sessionDAO.getStepsInPeriod(
                            begin_of_period_for_sum, end_of_period_for_sum);

                    break;

                case calories:

                    switch (dateMode) {

                        case Day:
                        case Month:
                            sum = sessionDAO.getCaloriesFromPeriod(getActivity(), Session.Type.Steps,
                                    begin_of_period_for_sum, end_of_period_for_sum);
                            break;
                        case Year:
                            sum = sessionDAO.getYearCalories(getActivity(), Session.Type.Steps,
                                    begin_of_period_for_sum, end_of_period_for_sum);
                            break;
                        default:
                            sum = sessionDAO.getCaloriesFromPeriod(getActivity(), Session.Type.Steps,
                                    begin_of_period_for_sum, end_of_period_for_sum);
                            break;
                    }


                    break;

                case distance:

                    long distance =
                            sessionDAO.getDistanceInPeriod(begin_of_period_for_sum, end_of_period_for_sum);

                    // The DAO's long is divided by 1000 to give the kilometre value that
                    // milesFromKm takes, e.g. 5230 becomes 5.23; it is converted to miles only
                    // when unit equals "US", ignoring case.
                    sum = unit.equalsIgnoreCase("US") ?
                            Converter.milesFromKm(distance / 1000f) : distance / 1000f;

                    break;

            }

        } catch (SQLException e) {
            // A database error shows a toast and yields 0 for this bar, because sum is only
            // assigned after a query succeeds; repaint calls this once per bar, so several failing
            // periods raise several toasts.
            Toast.makeText(getActivity(), R.string.err_database,  Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return sum;
    }

}
