/*
 * Shows a month calendar for the current month and opens the daily history screen for whichever
 * day the user taps. The Caldroid calendar sits in R.id.calendarViewPlace as a child fragment. Its
 * listener replaces the whole tab content with a HistoryDailyFragment carrying the tapped date and
 * adds that move to the back stack. The daily screen gets a save callback that redraws this
 * calendar.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribenia.gnc_fitness.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryTabFragment extends Fragment {

    private View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_history_layout, null, false);

        createCalendarFragment();

        return mainView;
    }

    private void createCalendarFragment() {

        final CaldroidSampleCustomFragment caldroidFragment = new CaldroidSampleCustomFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance(getResources().getConfiguration().locale);
        // Calendar.MONTH runs 0 to 11, and the +1 turns it into a 1-to-12 month for Caldroid; for
        // March, Calendar gives 2 and the argument is 3.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        caldroidFragment.setArguments(args);

        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.calendarViewPlace, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                Log.e("LOCALE", getResources().getConfiguration().locale.getCountry());
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-M-dd", getResources().getConfiguration().locale);

                HistoryDailyFragment fragment = new HistoryDailyFragment();
                // The callback keeps a reference to caldroidFragment, so a later save in the
                // track-activity form opened from the daily screen redraws this calendar.
                fragment.setOnDataSaved(new TrackActivityFragment.OnDataSaved() {
                    @Override
                    public void onSaved() {
                        caldroidFragment.refreshView();
                    }
                });

                Bundle bundle = new Bundle();
                // Sent under the "date" key, which HistoryDailyFragment reads in onCreateView to
                // pick its day.
                bundle.putSerializable("date", date);
                fragment.setArguments(bundle);

                // Unlike the daily screen's calendar button, this move goes on the back stack
                // under the class's simple name, so Back undoes it.
                getFragmentManager().beginTransaction().replace(android.R.id.tabcontent, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
            }

            @Override
            public void onCaldroidViewCreated() {
                caldroidFragment.getLeftArrowButton();
                caldroidFragment.getLeftArrowButton();
                caldroidFragment.getMonthTitleTextView();
            }

        };

        // The listener is attached after commit(), which only schedules the transaction, so it is
        // set before the calendar view is built.
        caldroidFragment.setCaldroidListener(listener);
    }
}
