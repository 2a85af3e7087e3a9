package com.bribenia.gnc_fitness.ui.fragments.chart;

import android.support.v4.app.Fragment;

/**
 * Sleep chart tab. ChartTabFragment shows the MPChartFragment for every tab, so this one is never
 * shown and has no content.
 */
public class ChartSleepActivityFragment extends Fragment {
}
