package com.bribenia.gnc_fitness.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.protrack.bledevice.GncUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Calendar whose past days are coloured by the activity level stored in the session database.
 * Today is drawn black with white text.
 */
public class CaldroidSampleCustomFragment extends CaldroidFragment {
	GncUtils.DeviceSet deviceSet;
	private SessionDAO sessionDao;
	
	/**
	 * One pool of 10 threads serves all cells. Each non-today cell queues one database query. The
	 * pool is shut down when the fragment is destroyed.
	 */
	ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);

	public CaldroidSampleCustomFragment() {
		super();
		// Days after the moment this fragment was constructed lie past the max date.
		setMaxDate(new Date(Calendar.getInstance().getTimeInMillis()));
	}
	
	@Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		this.getMonthTitleTextView().setTextSize(30);
		
		if (this.getActivity() != null)
			deviceSet = GncUtils.getSupportedDeviceSet(this.getActivity());
		// The device set and DAO are refreshed every time a month grid is built.
		sessionDao = DatabaseSingleton.getDAO(Session.class);
		this.clearDisableDates();
        return new CaldroidSampleCustomAdapter(getActivity(), month, year, 
            getCaldroidData(), extraData);		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		executor.shutdown();
	}

	private class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {
		private long counter = 0;
		
		public CaldroidSampleCustomAdapter(Activity context, int month, int year,
                java.util.Map<String, Object> caldroidData,
                java.util.Map<String, Object> extraData) {
			super(context, month, year, caldroidData, extraData);
		}

		@Override	
		protected void customizeTextView(int position, final com.roomorama.caldroid.CellView cellView) {

			if (cellView != null)
			{
				super.customizeTextView(position, cellView); // For default customization
			}

	         final DateTime dateTime = this.datetimeList.get(position);
	         // Cells are recycled; the tag names the day a cell shows now.
	         cellView.setTag(dateTime);
	         Calendar selectedDateCalendar = Calendar
	                 .getInstance(CaldroidSampleCustomFragment.this.getResources().getConfiguration().locale);

	         Integer day = dateTime.getDay();
			 Integer month = dateTime.getMonth();
			 Integer year = dateTime.getYear();
			 
			 // Calendar.MONTH counts from 0, while the DateTime month counts from 1. That is why
			 // +1 is used here and -1 below.
			 boolean isToday = (day == selectedDateCalendar.get(Calendar.DAY_OF_MONTH))
						&& (month == selectedDateCalendar.get(Calendar.MONTH) + 1)
						&& (year == selectedDateCalendar.get(Calendar.YEAR));
			 if(!isToday)
			 {
				 selectedDateCalendar.set(Calendar.DAY_OF_MONTH, day);
		         selectedDateCalendar.set(Calendar.MONTH, month - 1);
		         selectedDateCalendar.set(Calendar.YEAR, year);
		         final Calendar beginOfDay = Converter.getBeginOfDay(selectedDateCalendar);
			     // A one-element array lets the worker thread write a result that the final inner
			     // classes can read.
			     final int activityLevelInPeriod[ ] =new int[ ]{ 0};
			     //next operation takes a lot of time so we must do it not in UI (main) thread
				if(!executor.isShutdown())
					executor.execute(new Runnable()
					{		
						@Override
						public void run()
						{
					         //get the day's activity level from db
							try {
								activityLevelInPeriod[0] = sessionDao.getDayActivity(getActivity(), beginOfDay, Converter.getNextDay(beginOfDay));
							} catch (SQLException e) {
								// -1 marks the error for the UI thread, which shows the toast.
								activityLevelInPeriod[0] = -1;
								e.printStackTrace();
							}
							// sleep case
							if(activityLevelInPeriod[0] == 0 && sessionDao.getSleepDurationForDateInMillis(getActivity(), beginOfDay) > 0)
								activityLevelInPeriod[0] = 10;
							//notify to main thread 
							if(getActivity() != null)
								getActivity().runOnUiThread(new Runnable()
									{
										
										@Override
										public void run()
										{
											if(!isDetached() && isAdded() && activityLevelInPeriod[0] < 0)
												Toast.makeText(getActivity(), R.string.err_database, Toast.LENGTH_SHORT).show();
											// The query can finish after the fragment has left its
											// activity. Touching resources then would fail. A cell
											// recycled for another day meanwhile is left alone.
											if(!isDetached() && isAdded() && dateTime.equals(cellView.getTag()))
											{
												// Bands: 1–79 red, 80–99 silver, exactly 100 gold.
												// Zero, negatives and anything above 100 are white.
												if(activityLevelInPeriod[0] < 80 && activityLevelInPeriod[0] > 0)
													cellView.setBackgroundColor(CaldroidSampleCustomFragment.this.getResources().getColor(R.color.heart_rate_red));
												else if (activityLevelInPeriod[0] >= 80 && activityLevelInPeriod[0] < 100)
													cellView.setBackgroundColor(CaldroidSampleCustomFragment.this.getResources().getColor(R.color.silver));
												else if (activityLevelInPeriod[0] == 100)
													cellView.setBackgroundColor(CaldroidSampleCustomFragment.this.getResources().getColor(R.color.gold));
												else 
													cellView.setBackgroundColor(CaldroidSampleCustomFragment.this.getResources().getColor(R.color.caldroid_white));										
											}								
										}
									});					
						}
					});					
			 }
			 else{
				 cellView.setBackgroundColor(Color.BLACK);
				 cellView.setTextColor(Color.WHITE);
			 }
			 	
		}
	}
}
