/*
 * Home tab with three entry buttons for daily activity, heart rate and sleep, enabled from saved
 * device preferences. A tap opens either a daily screen on the matching tab or a heart-rate
 * measurement screen in the tab content area, and each move goes on the back stack. Each resume
 * replaces the tab content with a track-activity fragment and selects the first tab of the host's
 * tab widget. On creation it also prints a sample steps-to-distance-and-calories figure for the
 * saved stride and weight.
 */
package com.bribenia.gnc_fitness.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.activity.HomeActivity;
import com.protrack.bledevice.GncUtils;

public class HomeTabFragment extends Fragment implements View.OnClickListener{

    private Button dailyActivityButton;
    private Button heartRateButton;
    private Button sleepActivityButton;

    public HomeTabFragment(){
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_home_layout, container, false);
        dailyActivityButton = (Button) mainView.findViewById(R.id.dailyActivityButton);
        dailyActivityButton.setOnClickListener(this);
        heartRateButton = (Button) mainView.findViewById(R.id.heartRateButton);
        heartRateButton.setOnClickListener(this);
        sleepActivityButton = (Button) mainView.findViewById(R.id.sleepActivityButton);
        sleepActivityButton.setOnClickListener(this);
        updateButtons();
        testCalculation();
        return mainView;
    }

    /**
     * Prints a worked figure for a fixed 290 steps, with stride_length taken as centimetres.
     * Example: stride 70 and weight 80 give 20,300 cm, 203 m, 0.203 km, about 0.126 mi, and 80 ×
     * 290 × 0.7 × 0.78 / 1000 ≈ 12.67 calories.
     */
    void testCalculation() {
        // intValue drops the fraction, so a saved stride of 72.9 is used as 72.
        int stride = Float.valueOf(AccessPreferences.get(getActivity(), "stride_length", 0.0f)).intValue();
        double weight = AccessPreferences.get(getActivity(), "weight", (float)0).floatValue();

        int steps = 290;

        int distance = steps * stride;
        double distanceInM = distance / 100.0;
        double distanceInKM = distanceInM / 1000.0;
        double distanceInMiles = distanceInKM / 1.609344;
        // The (int) cast applies to weight alone, before the multiplications; a missing weight
        // (default 0) gives 0 calories.
        double calories = (int) weight * steps * (stride / 100.0) * 0.78 / 1000.0;

        System.out.println("----------------------------------\nTest calculation:");
        System.out.println("Steps: " + steps);
        System.out.println("Stride: " + stride);
        System.out.println("Weight: " + weight);
        System.out.println("Weight (int): " + (int)weight);
        System.out.println("Distance in cm: " + distance);
        System.out.println("Distance in m: " + distanceInM);
        System.out.println("Distance in km: " + distanceInKM);
        System.out.println("Distance in mi: " + distanceInMiles);
        System.out.println("Calories: " + calories);
        calories = cutAllNoNeededDigits((float) calories, "Calories");
        System.out.println("Cutted calories: " + calories);
    }

    // Truncates calories to one decimal place, anything else to two
    protected double cutAllNoNeededDigits(double value, String type) {
        double doubleTemp;
        int tempValue;

        if (type.equals("Calories")) {
            // Truncation goes toward zero through the int cast, e.g. 12.6672 → 126.672 → 126 →
            // 12.6, and -1.27 becomes -1.2; scaled values past the int range are clamped by the
            // cast.
            doubleTemp = value * 10;
            tempValue = (int) doubleTemp;
            value = tempValue / (double) 10;
        } else {
            doubleTemp = value * 100;
            tempValue = (int) doubleTemp;
            value = tempValue / (double) 100;
        }

        return value;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume puts a fresh create(true) track-activity fragment in the tab content area,
        // with no back-stack entry.
        getFragmentManager().beginTransaction().replace(
                android.R.id.tabcontent,
                TrackActivityFragment.create(true),
                null).commit();

        // The host must be HomeActivity, or this cast throws ClassCastException.
        HomeActivity home = (HomeActivity) getActivity();
        home.tabHost.getTabWidget().setCurrentTab(0);
    }

    private void updateButtons() {
        // A saved device.type must match a GncDeviceType constant name exactly, or valueOf throws
        // IllegalArgumentException; no saved value counts as UNKNOWN.
        String deviceType = AccessPreferences.get(getActivity(), "device.type", null);
        GncUtils.GncDeviceType type;
        if (deviceType != null) {
            type = GncUtils.GncDeviceType.valueOf(deviceType);
        } else {
            type = GncUtils.GncDeviceType.UNKNOWN;
        }

        String pedometerUUID = AccessPreferences.get(getActivity(), "bracelet.uuid", null);
        String heartRateSensorUUID = AccessPreferences.get(getActivity(), "device.heart_rate.uuid", null);

        // Daily activity needs a saved bracelet UUID and heart rate a saved heart-rate sensor
        // UUID; a disabled button is drawn at 40% alpha.
        dailyActivityButton.setEnabled(pedometerUUID != null);
        dailyActivityButton.setAlpha(pedometerUUID != null ? 1f : 0.4f);

        heartRateButton.setEnabled(heartRateSensorUUID != null);
        heartRateButton.setAlpha(heartRateSensorUUID != null ? 1f : 0.4f);

        GncUtils.DeviceSet deviceSet = GncUtils.getSupportedDeviceSet(getActivity());

        boolean disableSleep = false;
        // Under the Gnc set sleep needs ZENCRO, and under the ProTrack set it needs ProTrack5200.
        // With any other device set both tests fail and the button stays enabled, even for
        // UNKNOWN.
        if ((type != GncUtils.GncDeviceType.ZENCRO && deviceSet == GncUtils.DeviceSet.Gnc)
                || (type != GncUtils.GncDeviceType.ProTrack5200 && deviceSet == GncUtils.DeviceSet.ProTrack)) {
            disableSleep = true;
        }

        sleepActivityButton.setEnabled(!disableSleep);
        sleepActivityButton.setAlpha(!disableSleep ? 1f : 0.4f);
    }



    @Override
    public void onClick(View v) {

        Fragment currentFragment = null;

        // Daily activity and sleep both open a DailyFragment preset to the matching tab id, and
        // heart rate opens a measurement screen; any other id leaves the fragment null, so nothing
        // opens.
        switch (v.getId()){
            case R.id.dailyActivityButton:
                currentFragment = new DailyFragment();
                ((DailyFragment)currentFragment).setSelectedTabId(R.id.dailyActivity);
                break;
            case R.id.heartRateButton:
                currentFragment = new HeartRateMeasureFragment();
                break;
            case R.id.sleepActivityButton:
            {
                currentFragment = new DailyFragment();
                ((DailyFragment)currentFragment).setSelectedTabId(R.id.SleepActivity);
                startFragment(getFragmentManager(), currentFragment, android.R.id.tabcontent);
                return;
            }
            default:
                break;
        }
        startFragment(getFragmentManager(), currentFragment, android.R.id.tabcontent);
    }

    /**
     * Unlike HistoryDailyFragment.startFragment, every swap here goes on the back stack under the
     * fragment's simple class name, so Back undoes it; a null fragment is ignored.
     */
    public  void  startFragment(FragmentManager manager, Fragment fragment, int id){
        if (fragment != null) {
            manager.beginTransaction().replace(id, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
        }
    }
}
