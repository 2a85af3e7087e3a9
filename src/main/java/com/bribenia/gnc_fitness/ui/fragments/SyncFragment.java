package com.bribenia.gnc_fitness.ui.fragments;

/**
 * Goal display whose own data is shown again after every resume, so it replaces whatever the
 * goal progress drew into the shared views. A measurement requested before the screen opens
 * records a session of the subclass's type from that resume until the screen pauses.
 */
public abstract class SyncFragment extends GoalDisplayFragmentBase {

    private boolean startMeasurement;

    public void setStartMeasurement(boolean startMeasurement) {
        this.startMeasurement = startMeasurement;
    }

    /**
     * Fills this screen's views for the period it holds.
     */
    public abstract void showData();

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after the request starts a session.
        if (startMeasurement) {
            startMeasurement = false;
            createSession();
        }
        showData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the session started on resume; a session already ended is left as it is.
        if (session != null && session.getEndTimeMillis() == 0)
            endSession();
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
