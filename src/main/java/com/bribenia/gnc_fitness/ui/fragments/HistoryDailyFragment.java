/*
 * Shows one day's history with a radio-button tab bar that swaps a goals, sleep or heart-rate
 * child fragment into R.id.fragment for the day held in the inherited calendar. The day comes from
 * the "date" argument set by the caller. On every resume the activity tab is shown again. The
 * sleep and heart-rate tabs are enabled or dimmed according to the connected device and the
 * sessions stored for that day. A day with zero steps sends the user straight to the
 * track-activity form. The overridden update() recolours the date label and re-filters the tabs,
 * and it runs again after every tab switch.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.IPeriodDateListener;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.protrack.bledevice.GncUtils;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lombok.Setter;

public class HistoryDailyFragment extends DayPickerBaseFragment {

    /**
     * Callback handed to each TrackActivityFragment opened from this screen; HistoryTabFragment
     * sets it so its calendar redraws after a save, and it stays null unless a caller sets it.
     */
    @Setter
    private TrackActivityFragment.OnDataSaved onDataSaved;

    private RadioGroup tabsGroup;

    private int currentTabId;

    /**
     * Empty public constructor, which the framework needs to re-create the fragment from saved
     * state.
     */
    public HistoryDailyFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.history_daily_fragment_layout, container, false);
        initDateControls(v);

        tabsGroup = (RadioGroup) v.findViewById(R.id.tabsPabel);
        currentTabId = tabsGroup.getCheckedRadioButtonId();
        // Every check change, whether from a tap or from check() in onResume, opens the matching
        // child fragment.
        tabsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTabbarItemClick(checkedId);
            }
        });

        // getArguments() must return a Bundle, even an empty one, or this line throws.
        // HistoryTabFragment puts the tapped day under "date", which moves the inherited calendar
        // to that day and switches the base into day mode.
        if (getArguments().containsKey("date")) {
            Date date = (Date) getArguments().get("date");
            calendar.setTime(date);
            onDateModeChanged(DatePickerFragmentBase.DateMode.Day);
        }

        v.findViewById(R.id.btnCalendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Goes back to the month calendar by replacing this screen in the tab content area
                // with a freshly built calendar fragment; no back-stack entry is added.
                getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, new HistoryTabFragment()).commit();
            }
        });

        v.findViewById(R.id.btn_set_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTrackActivityFragment();
            }
        });

        return v;
    }

    /**
     * Opens the manual entry form for the day currently shown, passing on the save callback, and
     * tags it with its simple class name; no back-stack entry is added.
     */
    private void openTrackActivityFragment() {
        String tag = TrackActivityFragment.class.getSimpleName();
        TrackActivityFragment fragment = TrackActivityFragment.create(false, calendar);
        fragment.setOnDataSaved(onDataSaved);

        getFragmentManager().beginTransaction().replace(
                android.R.id.tabcontent,
                fragment,
                tag
        ).commit();
    }

    /**
     * Enables or dims the sleep tab (child 1) and the heart-rate tab (child 2) for the shown day,
     * bounded by Converter's begin and end of day. Sleep time is read per device set: for Gnc as
     * the sleep total between both bounds, for ProTrack as the sleep total for the day of the
     * start bound.
     */
    private void filterTabs() {

        Calendar start = Converter.getBeginOfDay(calendar);
        Calendar end = Converter.getEndOfDay(calendar);

        long sleepLen = 0;

        GncUtils.GncDeviceType pedoType = GncUtils.getConnectedPedometerType(getActivity());
        GncUtils.DeviceSet deviceSet = GncUtils.getSupportedDeviceSet(getActivity());

        try {
            SessionDAO dao = DatabaseSingleton.getDAO(Session.class);
            // A device set matched by neither case, or an SQLException, keeps sleepLen at 0, which
            // dims the sleep tab below.
            switch (deviceSet) {
                case Gnc:
                    sleepLen = dao.getDurationSleepInPeriodMillis(getActivity(), start, end);
                    break;
                case ProTrack:
                    sleepLen = dao.getSleepDurationForDateInMillis(getActivity(), start);
                    break;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The device check wins over stored data: a ProTrack2600 under the ProTrack set, or any
        // pedometer but ZENCRO under the Gnc set, dims the tab even when sleep was recorded.
        // Example: Gnc with ZENCRO and 6 h of sleep (21,600,000 ms) reaches the else branch and
        // enables it. A disabled tab is drawn at 40% alpha.
        if (((deviceSet == GncUtils.DeviceSet.ProTrack )
                && pedoType == GncUtils.GncDeviceType.ProTrack2600) ||
                ((deviceSet == GncUtils.DeviceSet.Gnc)
                        && pedoType != GncUtils.GncDeviceType.ZENCRO)) {
            tabsGroup.getChildAt(1).setEnabled(false);
            tabsGroup.getChildAt(1).setAlpha(0.4f);
        } else if (sleepLen == 0) {
            tabsGroup.getChildAt(1).setEnabled(false);
            tabsGroup.getChildAt(1).setAlpha(0.4f);
        } else {
            tabsGroup.getChildAt(1).setEnabled(true);
            tabsGroup.getChildAt(1).setAlpha(1f);
        }


        // Stays false if the query throws, so a database error dims the heart-rate tab.
        boolean bHasHRSessions = false;

        // If Converter gave null for either bound, the heart-rate tab keeps whatever state it
        // already had.
        if (start != null && end != null) {
            try {
                SessionDAO dao = DatabaseSingleton.getManager().getDAO(Session.class);
                QueryBuilder<Session, Integer> queryBuilder = dao.queryBuilder();
                // Matches HRM sessions whose start lies between the bounds; SQL BETWEEN includes
                // both ends, so a session starting exactly at the end bound still counts.
                Where<Session, Integer> where = queryBuilder.where();
                where.and(where.between("startTimeMillis", start.getTimeInMillis(), end.getTimeInMillis()), where.eq("type", Session.Type.HRM));

                final List<Session> sessions = queryBuilder.query();
                // Only whether at least one row exists matters; the rows are not read further.
                if (sessions != null && sessions.size() > 0) {
                    bHasHRSessions = true;
                } else {
                    bHasHRSessions = false;
                }

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            if (!bHasHRSessions) {
                tabsGroup.getChildAt(2).setEnabled(false);
                tabsGroup.getChildAt(2).setAlpha(0.4f);
            } else {
                tabsGroup.getChildAt(2).setEnabled(true);
                tabsGroup.getChildAt(2).setAlpha(1f);
            }
        }


    }

    @Override
    protected void update() {
        super.update();
        // Today is drawn in the highlight colour and any other day in white; the tabs are
        // re-filtered on every call so they follow the shown day.
        currentDateTextView.setTextColor(isToday(calendar) ? Color.parseColor("#23e8ff") : Color.WHITE);
        filterTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets to the activity tab, dropping the tab chosen before. Checking its
        // button, where another one was checked, opens it through the change listener.
        if (tabsGroup.getCheckedRadioButtonId() != R.id.dailyActivity) {
            tabsGroup.check(R.id.dailyActivity);
        } else {
            onTabbarItemClick(R.id.dailyActivity);
        }
        filterTabs();
        // Runs last, after the tab and filters are set. If the shown day has no steps, it replaces
        // this whole screen with the track-activity form.
        checkForData();
    }

    private void checkForData() {
        try {
            SessionDAO sessionDAO = DatabaseSingleton.getDAO(Session.class);
            Calendar from = Converter.getBeginOfDay(calendar);
            Calendar to = Converter.getEndOfDay(calendar);
            // Only an exact zero triggers the jump; an SQLException is printed and leaves this
            // screen in place.
            if (sessionDAO.getStepsInPeriod(from, to) == 0) {
                openTrackActivityFragment();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new child fragment for the tab id and swaps it in. An unknown id leaves
     * currentFragment null, so nothing is swapped, but currentFragmentPeriodListener is set to
     * null.
     */
    public void onTabbarItemClick(int id) {

        Fragment currentFragment = null;

        switch (id){
            case R.id.dailyActivity:{
                currentFragment = new GoalsTabFragment();
                break;
            }
            case R.id.SleepActivity : {
                currentFragment = new SleepInfoFragment();
                break;
            }
            case R.id.heartRateActivity : {
                currentFragment = new HeartRateTestFragment();
                break;

            }
        }
        // Each child built above must implement IPeriodDateListener, or this cast throws
        // ClassCastException.
        currentFragmentPeriodListener = (IPeriodDateListener)currentFragment;
        startFragment(getFragmentManager(), currentFragment, R.id.fragment);
        // Recolours the date and re-filters the tabs after the switch.
        update();
    }

    /**
     * Replaces the view with that id without adding to the back stack; a null fragment is ignored.
     */
    public  void  startFragment(FragmentManager manager, Fragment fragment, int id){
        if (fragment != null) {
            FragmentTransaction t = manager.beginTransaction();
            t.replace(id, fragment).commit();
        }
    }
}
