/*
 * Daily screen with radio tabs that switch between goals, sleep and a heart-rate monitor.
 * onCreateView inflates the date controls and pre-checks a requested tab. onResume opens that
 * tab's fragment, attaches the tab-change listener and dims tabs the paired devices cannot serve.
 * The shown fragment becomes currentFragmentPeriodListener for date changes. The first step to
 * another date switches HomeActivity's back tab to history.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.IPeriodDateListener;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.activity.HomeActivity;
import com.protrack.bledevice.GncUtils;

public class DailyFragment extends DatePickerFragmentBase 
{
	private RadioGroup tabsGroup;
	/**
	 * 0 means no tab was requested. onResume uses a non-zero id once and then resets it.
	 */
	private int selectedTabId = 0;
	/**
	 * Stays false until the first previous or next date step.
	 */
	private boolean m_bToHistoryChanged = false;
	
	public void setSelectedTabId(int selectedTabId){
		this.selectedTabId  = selectedTabId;
	}		
		
	/**
	 * For Gnc, tab 1 is dimmed when no bracelet uuid is stored, or when a stored name lacks
	 * "5568"; a null name leaves it enabled. For ProTrack, it is dimmed when the connected
	 * pedometer is ProTrack2600. Other device sets leave tab 1 alone. Tab 2 is dimmed when no
	 * heart-rate uuid is stored.
	 */
	private void filterTabs()
	{
		String macDailyActivity = AccessPreferences.get(getActivity(), "bracelet.uuid",null);
		String macHeartRate = AccessPreferences.get(getActivity(), "device.heart_rate.uuid",null);
		String sDeviceName = AccessPreferences.get(getActivity(), "bracelet.name",null);
		
		GncUtils.DeviceSet deviceSet = GncUtils.getSupportedDeviceSet(getActivity());
		
		switch (deviceSet)
		{
			case Gnc:
				if (macDailyActivity == null || (sDeviceName != null && sDeviceName.indexOf("5568") < 0))
				{
					disableTabButton(1);
				}
				break;
			case ProTrack:
				GncUtils.GncDeviceType bracelet = GncUtils.getConnectedPedometerType(getActivity());
				if (bracelet == GncUtils.GncDeviceType.ProTrack2600)
				{
					disableTabButton(1);
				}
				break;
		}
				
		if (macHeartRate == null)
			disableTabButton(2);		
	}
	
	/**
	 * The index is the child position in the RadioGroup, not a view id. Nothing in this class
	 * enables a tab again.
	 */
	private void disableTabButton(int index)
	{
		tabsGroup.getChildAt(index).setEnabled(false);
		tabsGroup.getChildAt(index).setAlpha(.4f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.activity_fragment_layout, new LinearLayout(getActivity()), false);
		initDateControls(rootView);
		
		tabsGroup = (RadioGroup) rootView.findViewById(R.id.tabsPabel);
		// The tab is checked before onResume attaches the listener, so no change callback fires;
		// onResume opens the fragment itself.
		if (selectedTabId != 0){
			tabsGroup.check(selectedTabId);
		}
			
		View btnCalendar = rootView.findViewById(R.id.btnCalendar);
		btnCalendar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					((HomeActivity)getActivity()).tabHost.setCurrentTab(2);
				}
			});
		
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (selectedTabId!=0){
			// A requested tab is pushed onto the back stack. The reset must come after this call,
			// because the sleep case reads selectedTabId to decide whether to start measuring.
			onTabbarItemClick(selectedTabId, true);
			selectedTabId = 0;			
		}
		else{		
			// Otherwise the currently checked tab is reopened, with no back-stack entry.
			onTabbarItemClick(tabsGroup.getCheckedRadioButtonId(), false);
		}

		tabsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					onTabbarItemClick(checkedId, false);
				}
			});

		// Runs on every resume, after the first fragment is opened.
		filterTabs();
	}
	
	@Override
	protected void update()
	{
		super.update();
		// Today's date is drawn in cyan and any other date in white.
		currentDateTextView.setTextColor(isToday(calendar) ?  Color.parseColor("#23e8ff") : Color.WHITE);
	}

	public void onTabbarItemClick(int currentTabId, boolean addToBackStack)
	{
		Fragment fragment = null;
		// An unmatched id, such as -1 when nothing is checked, leaves fragment null. startFragment
		// then returns early, and the period listener is set to null.
		switch (currentTabId)
		{
			case R.id.dailyActivity:
				fragment = new GoalsTabFragment();
				break;
			case R.id.SleepActivity:
				fragment = new SleepInfoFragment();
				((SleepInfoFragment)fragment).setStartMeasurement(selectedTabId == R.id.SleepActivity);				
				break;		
			case R.id.heartRateActivity:
				// Returns before the period listener and update are touched, because the monitor
				// replaces the activity's tab content rather than this fragment's container.
				openHeartRateMonitor();
				return;
		}

		currentFragmentPeriodListener = (IPeriodDateListener) fragment;
		startFragment(getFragmentManager(), fragment, R.id.fragment, addToBackStack);
		
		update();
	}
	
	protected void openHeartRateMonitor()
	{
		// The count is read once, and one pop per entry is queued to empty the activity's back
		// stack before the monitor is pushed onto it.
		int childs_count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < childs_count; i++)
			getActivity().getSupportFragmentManager().popBackStack();

		Fragment fragment = new HeartRateMeasureFragment();
		startFragment(getActivity().getSupportFragmentManager(), fragment, android.R.id.tabcontent, true);
	}

	public void startFragment(FragmentManager fragmentManager, Fragment fragment, int container, boolean addToBackStack)
	{
		if (fragment == null)
			return;
		FragmentTransaction transaction = fragmentManager.beginTransaction().replace(container, fragment);

		// The back-stack entry is named after the fragment's simple class name.
		if (addToBackStack)
			transaction.addToBackStack(fragment.getClass().getSimpleName());

		transaction.commit();
	}

	@Override
	protected void OnNextDate()
	{
		// The tab is switched before the base class moves the date.
		processChangeTabToHistory();
		super.OnNextDate();		
	}

	@Override
	protected void OnPreviousDate()
	{
		processChangeTabToHistory();
		super.OnPreviousDate();		
	}
	
	protected void processChangeTabToHistory()
	{
		// Runs once per fragment instance; later date steps skip it.
		if (m_bToHistoryChanged == false)
		{
			((HomeActivity)getActivity()).setBackTab(R.string.tag_history);
			m_bToHistoryChanged = true;
		}
	}
}
