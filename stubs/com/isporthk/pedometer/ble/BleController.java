// Stand-in for the iSport (Million pedometer) SDK, which no registry serves: no device is in
// reach, so there are no live stats for today.
package com.isporthk.pedometer.ble;

import android.content.Context;

import com.bribenia.gnc_fitness.database.DAO.Models.Goals;

public class BleController
{
	/**
	 * Today's steps, distance and calories read from the pedometer; null with no device.
	 */
	public static Goals getMillionTodayStats(Context context)
	{
		return null;
	}
}
