/*
 * Hosts the chart screen: a tab bar of activity kinds, a mode bar for month or year, and a child
 * frame where the chart fragment is placed. onCreateView starts in month mode, disables some tabs
 * depending on the supported device set and the connected pedometer type, and wires the mode bar
 * to onDateModeChanged. On each resume the checked tab is replayed through onTabbarItemClick. That
 * call installs an MPChartFragment as the current period listener, aligns the mode buttons to what
 * it supports, and calls update(). The tab listener is attached only between onResume and onPause.
 */
package com.bribenia.gnc_fitness.ui.fragments.chart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioGroup;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.IPeriodDateListener;
import com.bribenia.gnc_fitness.ui.fragments.DatePickerFragmentBase;
import com.bribenia.gnc_fitness.ui.fragments.TrackActivityFragment;
import com.protrack.bledevice.GncUtils;

public class ChartTabFragment  extends DatePickerFragmentBase {

    RadioGroup tabsGroup;
    RadioGroup modeGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Assigned before initDateControls runs, so that call already sees month mode.
        dateMode = DateMode.Month;
        View mainView = inflater.inflate(R.layout.chart_layout, container, false);
        initDateControls(mainView);

        tabsGroup = (RadioGroup)mainView.findViewById(R.id.tabsPabel);
        modeGroup = (RadioGroup)mainView.findViewById(R.id.modeDate);

        GncUtils.DeviceSet deviceSet = GncUtils.getSupportedDeviceSet(getActivity());
        GncUtils.GncDeviceType deviceType = GncUtils.getConnectedPedometerType(getActivity());

        // Disabled tabs are also drawn at 40% opacity; the null checks let a layout without these
        // ids pass through untouched.
        if(deviceSet == GncUtils.DeviceSet.ProTrack){
            View heartRateTabIndicator = tabsGroup.findViewById(R.id.heartRateActivity);
            if(null != heartRateTabIndicator) {
                heartRateTabIndicator.setEnabled(false);
                heartRateTabIndicator.setAlpha(0.4f);
            }
            // Within this device set, only one pedometer type keeps the sleep tab enabled; every
            // other type loses it along with the heart-rate tab.
            if(deviceType != GncUtils.GncDeviceType.ProTrack5200)
            {
                View sleepTabIndicator = tabsGroup.findViewById(R.id.SleepActivity);
                if(null != sleepTabIndicator) {
                    sleepTabIndicator.setEnabled(false);
                    sleepTabIndicator.setAlpha(0.4f);
                }
            }
        }

        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int itemChecked) {
                // Any id other than month or year leaves dateMode unchanged, but onDateModeChanged
                // is still called with it.
                switch (itemChecked){
                    case R.id.month: dateMode = DateMode.Month; break;
                    case R.id.year: dateMode = DateMode.Year; break;
                }
                onDateModeChanged(dateMode);
            }
        });
        // feature btn action
        mainView.findViewById(R.id.btn_set_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = TrackActivityFragment.class.getSimpleName();
                // Replaces the whole tab content, not the child chart frame, using the host's
                // fragment manager; the base's current calendar is passed to the new fragment.
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.tabcontent, TrackActivityFragment.create(false, calendar), title)
                        .commit();
            }
        });

        return mainView;
    }

    /**
     * Called with a tab id, either by the tabs listener or by onResume with the checked id, which
     * is -1 when nothing is checked; ids matching no case fall through the switch.
     */
    public void onTabbarItemClick(int id){
        Fragment fragment = null;
        switch(id) {
            case R.id.dailyActivity:
                fragment = new ChartDailyActivityFragment();
                break;
            case R.id.heartRateActivity:
                fragment = new ChartHeartRateFragment();
                break;
            case R.id.SleepActivity:
                fragment = new ChartSleepActivityFragment();
                break;

        }

        // The fragment placed in the frame is an MPChartFragment for every id; it implements
        // IPeriodDateListener, so the cast below succeeds.
        fragment = new MPChartFragment();
        // Assigned before update() runs, so that call sees the new fragment as the current
        // listener.
        currentFragmentPeriodListener = (IPeriodDateListener)fragment;
        startFragment(getChildFragmentManager(), fragment, R.id.fragment);
        update();
    }

    public void startFragment(FragmentManager fragmentManager, Fragment fragment, int contentFrameId)
    {
        // A null fragment leaves both the frame and the mode buttons unchanged.
        if (fragment != null)
        {
            // Mode buttons are adjusted before the transaction; commit() is asynchronous, so the
            // new fragment is not yet attached when this method returns.
            showModeButtons(fragment);
            fragmentManager.beginTransaction().replace(contentFrameId, fragment).commit();
        }
    }

    private void showModeButtons(Fragment fragment) {
        if(fragment instanceof IPeriodDateListener) {
            IPeriodDateListener periodDateListener = (IPeriodDateListener) fragment;
            // Relies on the mode group's children being in DateMode order: child i stands for
            // DateMode.values()[i], and an enum value with no child is skipped by the null check.
            for (int i = 0; i < DateMode.values().length; i++) {
                View child = modeGroup.getChildAt(i);
                if (child != null) {
                    boolean isSupported = periodDateListener.supportsMode(DateMode.values()[i]);
                    // INVISIBLE rather than GONE keeps each remaining button in its place.
                    child.setVisibility(isSupported ? View.VISIBLE : View.INVISIBLE);
                }
            }
            // Checking the first supported mode fires the mode listener, which updates dateMode
            // and calls onDateModeChanged.
            if (!periodDateListener.supportsMode(dateMode)) {
                DateMode defMode = periodDateListener.getFirstSupportedMode();
                View child = modeGroup.getChildAt(defMode.ordinal());
                // The child is found by the mode's ordinal, the same mapping as the loop above; a
                // missing or non-checkable child leaves dateMode as it was.
                if(null != child && child instanceof Checkable) modeGroup.check(child.getId());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the chart for the checked tab on every resume; this runs before the listener is
        // attached, so it fires only once.
        onTabbarItemClick(tabsGroup.getCheckedRadioButtonId());
        tabsGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                onTabbarItemClick(id);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detached on pause, so tab changes while paused start no fragment transaction; onResume
        // attaches a new listener each time.
        tabsGroup.setOnCheckedChangeListener(null);
    }
}
