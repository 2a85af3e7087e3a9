/*
 * Uses the goal display for a tab: the sync panel is hidden, and the recording base class is told
 * the session type is Steps, with 0 as both the calorie value and the device id.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;

public class GoalsTabFragment extends GoalDisplayFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);

        mainView.findViewById(R.id.sleep_display_panel);
        // The panel is hidden only if the layout contains it.
        View syncView = mainView.findViewById(R.id.sync_panel);
        if (syncView != null)
            syncView.setVisibility(View.GONE);

        return mainView;
    }

    @Override
    protected Session.Type getSessionType() {
        return Session.Type.Steps;
    }

    @Override
    protected double getCalories() {
        return 0;
    }

    @Override
    protected Integer getDeviceId() {
        return 0;
    }

}
