/*
 * Draws a period bar chart of activity level, steps, calories or distance, chosen by a group of
 * toggle buttons at the bottom. The base chart calls back into the overrides: calculateForPeriod
 * gives each bar's height, getYValueFromXCoord gives the value for a tapped bar, and getRenderer,
 * getSeries and getChartColor describe how to draw. Choosing a button in onChoose sets cur_state,
 * the fixed y-axis value and the current series, then repaints. Everything else reads cur_state
 * afterwards. Two pedometer types have no daily records, so Day mode is withheld for them.
 */
package com.bribenia.gnc_fitness.ui.fragments.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenia.gnc_fitness.DateRange;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.ui.IItemListener;
import com.bribenia.gnc_fitness.ui.LabelFormatters.DailyFormatFactory;
import com.bribenia.gnc_fitness.ui.LabelFormatters.IFormatFactory;
import com.bribenia.gnc_fitness.ui.MyChartFactory;
import com.bribenia.gnc_fitness.ui.ToggleButtonGroupTableLayout;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;
import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;
import com.protrack.bledevice.GncMainBleService;
import com.protrack.bledevice.GncUtils;

import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;


public class ChartDailyActivityFragment extends PeriodBarChartFragment implements IItemListener {
    /**
     * The unit string from UnitMeasureProvider, loaded in onCreateView. Distance is shown in miles
     * when it equals "US", ignoring case, and in km otherwise.
     */
    private String unit;

    ToggleButtonGroupTableLayout bottomButtons;
    private DailyFormatFactory dailyFormatFactory;

    private XYMultipleSeriesRenderer renderer;

    public enum buttons_state {
        activity_level,
        steps,
        calories,
        distance
    }

    /**
     * Returned by getFixedYAxes. It is set per state in onChoose: 100 for activity level, 0.0 for
     * calories and distance, null for steps.
     */
    private Double fixedYAxisMax = null;

    /**
     * Stays null until onChoose picks one of the base class's series by index.
     */
    private XYSeries currentSeries = null;

    buttons_state cur_state = buttons_state.activity_level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dailyFormatFactory = new DailyFormatFactory(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mainView = inflater.inflate(R.layout.fragment_chart_daily_activity_layout, container, false);

        assert(mainView != null);
        unit = new UnitMeasureProvider(getActivity()).load();
        label = (TextView)
                mainView.findViewById(R.id.label);
        return mainView;
    }

    /**
     * In Day mode the offset is 1 for every state; in Month and Year it is 0. Any other mode also
     * gets 0.
     */
    @Override
    protected double getXOffset()
    {
        switch(dateMode) {
            case Day:
                switch(cur_state) {
                    case activity_level:
                        return 1;
                    case steps:
                        return 1;
                    case calories:
                        return 1;
                    case distance:
                        return 1;
                }
            case Month:
                switch(cur_state) {
                    case activity_level:
                        return 0;
                    case steps:
                        return 0;
                    case calories:
                        return 0;
                    case distance:
                        return 0;
                }
            case Year:
                switch(cur_state) {
                    case activity_level:
                        return 0;
                    case steps:
                        return 0;
                    case calories:
                        return 0;
                    case distance:
                        return 0;
                }

        }
        return 0;
    }

    /**
     * Day and Month use a label offset of 2 and Year uses 0, whatever the state.
     */
    @Override
    protected long getLabelOffset()
    {
        switch(dateMode) {
            case Day:
                switch(cur_state) {
                    case activity_level:
                        return 2;
                    case steps:
                        return 2;
                    case calories:
                        return 2;
                    case distance:
                        return 2;
                }
            case Month:
                switch(cur_state) {
                    case activity_level:
                        return 2;
                    case steps:
                        return 2;
                    case calories:
                        return 2;
                    case distance:
                        return 2;
                }
            case Year:
                switch(cur_state) {
                    case activity_level:
                        return 0;
                    case steps:
                        return 0;
                    case calories:
                        return 0;
                    case distance:
                        return 0;
                }

        }
        return 0;
    }

    @Override
    protected Object getCurStateEnum() { return cur_state; }

    @Override
    protected TextView getRedLabelTextView(){
        return label;
    }

    @Override
    protected IFormatFactory getFormatFactory() {
        return new DailyFormatFactory(getActivity());
    }

    /**
     * Activity level, steps and calories show whole numbers, so 1234.6 becomes "1235". Distance
     * keeps up to two decimals, so 3.456 becomes "3.46" and 2.0 becomes "2".
     */
    @Override
    protected String getValueFromChart(double value) {
        String valueStr;
        DecimalFormat df = new DecimalFormat("#.##");
        switch (cur_state) {
            case activity_level:
            case steps:
            case calories:
                valueStr = String.valueOf(Math.round(value));
                break;
            case distance:
                valueStr = df.format(value);
                break;
            default:
                valueStr = "";
                break;
        }
        return valueStr;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // buttons at the bottom of the fragment
        bottomButtons = (ToggleButtonGroupTableLayout)
                mainView.findViewById(R.id.toggleButtons);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set before the simulated click so that click is reported. The chart then
        // starts in the activity-level state with its series chosen.
        bottomButtons.setOnItemChooseListener(this);
        RadioButton firstButton = (RadioButton) bottomButtons.findViewById(R.id.activity_level);
        firstButton.callOnClick();
    }

    @Override
    public void onChoose(RadioButton radioButton) {
        switch (radioButton.getId()) {
            case R.id.activity_level:
                cur_state = buttons_state.activity_level;
                fixedYAxisMax = 100.0;
                // The series indexes 0 to 3 match the order of the renderers added in getRenderer
                // and getSeriesCount's 4. Changing one order without the other pairs a series with
                // the wrong colour.
                currentSeries = series.get(0);
                break;
            case R.id.calories:
                cur_state = buttons_state.calories;
                fixedYAxisMax = 0.0;
                currentSeries = series.get(2);
                break;
            case R.id.distance:
                cur_state = buttons_state.distance;
                fixedYAxisMax = 0.0;
                currentSeries = series.get(3);
                break;
            case R.id.steps:
                cur_state = buttons_state.steps;
                fixedYAxisMax = null;
                currentSeries = series.get(1);
                break;
        }
        // The buttons are disabled and dimmed while repaint runs, then restored. The red label is
        // hidden because its value was computed for the previous state.
        bottomButtons.setEnabled(false);
        bottomButtons.setClickable(false);
        bottomButtons.setAlpha(0.2f);
        label.setVisibility(View.INVISIBLE);
        repaint();
        bottomButtons.setEnabled(true);
        bottomButtons.setClickable(true);
        bottomButtons.setAlpha(1.0f);

    }

    @Override
    public double calculateForPeriod(Calendar begin_of_period_for_sum, Calendar end_of_period_for_sum){
        // Starts at 0, so if a query throws before assigning, the bar gets height 0 after the
        // toast.
        double sum = 0;
        Session.Type type;
        try {
            switch (cur_state) {
                case activity_level:
                    switch(dateMode) {
                        case Day:
                            sum = sessionDAO.getDayActivity(getActivity(),
                                    begin_of_period_for_sum,
                                    end_of_period_for_sum);
                            break;
                        case Month:
                            sum = sessionDAO.getDayActivity(getActivity(),
                                    begin_of_period_for_sum,
                                    end_of_period_for_sum);
                            break;
                        case Year:
                            // Only Year mode uses the yearly activity query; Day, Month and any
                            // other mode use the daily one.
                            sum = sessionDAO.getYearActivity(getActivity(),
                                    begin_of_period_for_sum,
                                    end_of_period_for_sum);
                            break;
                        default:
                            sum = sessionDAO.getDayActivity(getActivity(),
                                    begin_of_period_for_sum,
                                    end_of_period_for_sum);
                    }
                    break;
                case steps:
                    sum = sessionDAO.getStepsInPeriod(begin_of_period_for_sum,
                            end_of_period_for_sum);
                    break;
                case calories:
                    // Calories are summed over Steps sessions only. Year mode uses the yearly
                    // calories query and every other mode uses the per-period one.
                    type = Session.Type.Steps;
                    switch(dateMode) {
                        case Day:
                            sum = sessionDAO.getCaloriesFromPeriod(getActivity(), type,
                                    begin_of_period_for_sum,
                                    end_of_period_for_sum);
                            break;
                        case Month:
                            sum = sessionDAO.getCaloriesFromPeriod(getActivity(), type,
                                    begin_of_period_for_sum,
                                    end_of_period_for_sum);
                            break;
                        case Year:
                            sum = sessionDAO.getYearCalories(getActivity(), type,
                                    begin_of_period_for_sum,
                                    end_of_period_for_sum);
                            break;
                        default:
                            sum = sessionDAO.getCaloriesFromPeriod(getActivity(), type,
                                    begin_of_period_for_sum,
                                    end_of_period_for_sum);
                    }
                    break;
                case distance:
                    long distance_m = sessionDAO.getDistanceInPeriod(
                            begin_of_period_for_sum,
                            end_of_period_for_sum);
                    // The total in meters is divided by 1000 for km, then converted in US mode.
                    // For example, 4500 m gives 4.5 km, or Converter.milesFromKm(4.5) miles.
                    sum = unit.equalsIgnoreCase("US") ?
                            Converter.milesFromKm((float) distance_m / 1000) :
                            (float) distance_m / 1000;
                    break;
            }
        } catch (SQLException e) {
            Toast.makeText(getActivity(), R.string.err_database, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return sum;
    }

    @Override
    public boolean supportsMode(DatePickerFragmentBase.DateMode dateMode) {
        // if device is MILLION_PEDOMETER or VICRO we cant get record for single day,
        // so for Day mode no chart should be available
        GncUtils.GncDeviceType deviceType = GncMainBleService.getConnectedPedometerType(getActivity());
        // For these two device types only Day mode is refused; any other device, or none, supports
        // every mode.
        if(deviceType == GncUtils.GncDeviceType.MILLION_PEDOMETER ||
                deviceType == GncUtils.GncDeviceType.VICRO) {
            return dateMode != DatePickerFragmentBase.DateMode.Day;
        } else {
            return true;
        }
    }

    @Override
    protected XYMultipleSeriesRenderer getRenderer() {
        // The renderer is built once and cached, so colour changes here only apply to a new
        // fragment.
        if (renderer != null) {
            return renderer;
        } else {
            renderer = MyChartFactory.getDayBarChartXyMultipleSeriesRenderer();
            // A 300 selectable buffer with clicks enabled lets achartengine report taps near a
            // bar. Those taps lead to getYValueFromXCoord.
            renderer.setSelectableBuffer(300);
            renderer.setClickEnabled(true);

            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(getResources().getColor(R.color.activity_level));
            r.setShowLegendItem(false);
            renderer.addSeriesRenderer(r);

            r = new XYSeriesRenderer();
            r.setColor(getResources().getColor(R.color.steps));
            r.setShowLegendItem(false);
            renderer.addSeriesRenderer(r);

            r = new XYSeriesRenderer();
            r.setColor(getResources().getColor(R.color.calories));
            r.setShowLegendItem(false);
            renderer.addSeriesRenderer(r);

            r = new XYSeriesRenderer();
            r.setColor(getResources().getColor(R.color.distance));
            r.setShowLegendItem(false);
            renderer.addSeriesRenderer(r);
            return renderer;
        }
    }


    @Override
    protected int getSeriesCount() {
        return 4;
    }

    @Override
    public DatePickerFragmentBase.DateMode getFirstSupportedMode() {
        DatePickerFragmentBase.DateMode fDateMode = DatePickerFragmentBase.DateMode.Day;
        GncUtils.GncDeviceType deviceType = GncMainBleService.getConnectedPedometerType(getActivity());
        // Must agree with supportsMode, so the first mode offered to these devices is one they
        // support.
        if (deviceType == GncUtils.GncDeviceType.MILLION_PEDOMETER
                || deviceType == GncUtils.GncDeviceType.VICRO)
            fDateMode = DatePickerFragmentBase.DateMode.Month;
        return fDateMode;
    }

    @Override
    public Double getFixedYAxes() {
        return fixedYAxisMax;
    }

    @Override
    protected double getYValueFromXCoord(int pos)     {
        // --- Y value shown in the red label on the top
        Date clickedDate = getClickedDate(pos);
        double y = 0;

        Calendar clickedCalendar = Calendar.getInstance();
        clickedCalendar.setTime(clickedDate);
        DateRange range = new DateRange(dateMode, clickedCalendar).getStepRange();

        Session.Type type;
        try {
            switch (cur_state) {
                case activity_level:
                    switch(dateMode) {
                        case Day:
                            y = sessionDAO.getDayActivity(getActivity(), range.beginDate, range.endDate);
                            break;
                        case Month:
                            y = sessionDAO.getDayActivity(getActivity(), range.beginDate, range.endDate);
                            break;
                        case Year:
                            y = sessionDAO.getYearActivity(getActivity(), range.beginDate, range.endDate);
                            break;
                        default:
                            // For an activity level in any mode other than Day, Month or Year,
                            // this falls back to the step total for the range.
                            y = sessionDAO.getStepsInPeriod(range.beginDate, range.endDate);
                            break;
                    }
                    break;
                case steps:
                    y = sessionDAO.getStepsInPeriod(range.beginDate, range.endDate);
                    break;
                case calories:
                    type = Session.Type.Steps;
                    switch(dateMode) {
                        case Day:
                            y = sessionDAO.getCaloriesFromPeriod(getActivity(), type, range.beginDate, range.endDate);
                            break;
                        case Month:
                            y = sessionDAO.getCaloriesFromPeriod(getActivity(), type, range.beginDate, range.endDate);
                            break;
                        case Year:
                            y = sessionDAO.getYearCalories(getActivity(), type, range.beginDate, range.endDate);
                            break;
                        default:
                            y = sessionDAO.getCaloriesFromPeriod(getActivity(), type, range.beginDate, range.endDate);
                            break;
                    }
                    break;
                case distance:
                    long distance_m = sessionDAO.getDistanceInPeriod(
                            range.beginDate,
                            range.endDate);
                    y = unit.equalsIgnoreCase("US") ?
                            Converter.milesFromKm((float) distance_m / 1000) :
                            (float) distance_m / 1000;
                    break;
            }
        } catch (SQLException e) {
            // On a database error a short toast is shown and the label value is 0.
            Toast.makeText(getActivity(), R.string.err_database, Toast.LENGTH_SHORT).show();
            return 0;
        }

        return y;
    }

    @Override
    protected XYSeries getSeries() {
        return currentSeries;
    }

    @Override
    protected void prepareChartSeries(Hashtable<Object, Object> map) {
        // Tells the base chart to draw activity level as a percentage and the other three states
        // as plain values.
        String chartType = cur_state == buttons_state.activity_level ? "percent" : "usual";
        map.put("chartType", chartType);
    }

    @Override
    byte[] getChartColor(double yValue, Calendar beginOfBarPeriod, Calendar endOfBarPeriod) {
        int color = 0;
        switch (cur_state) {
            case activity_level:
                color = getResources().getColor(R.color.activity_level);
               break;
            case steps:
                color = getResources().getColor(R.color.steps);
                break;
            case calories:
                color = getResources().getColor(R.color.calories);
                break;
            case distance:
                color = getResources().getColor(R.color.distance);
                break;
        }
        // Packs the colour int as four big-endian bytes in ARGB order, so 0xFF336699 becomes
        // {0xFF, 0x33, 0x66, 0x99}.
        return ByteBuffer.allocate(4).putInt(color).array();
    }

}
