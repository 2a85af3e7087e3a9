// Stand-in for the device SDK's main Bluetooth LE service (ProTrack, Freerun and Million
// pedometers), which no registry serves. No such device is ever in reach: it keeps the
// synchronization task it is given, syncs nothing, reads nothing and sends nothing.
package com.protrack.bledevice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GncMainBleService extends Service
{
	public class LocalBinder extends Binder
	{
		public GncMainBleService getService()
		{
			return GncMainBleService.this;
		}
	}

	/**
	 * The times still to be synchronized with a ProTrack device.
	 */
	public static class SynchronizationTask
	{
		private final List<Calendar> syncTimes = new ArrayList<>();

		public List<Calendar> getSyncTimes()
		{
			return syncTimes;
		}
	}

	private final IBinder binder = new LocalBinder();
	private SynchronizationTask synchronizationTask = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	public static GncUtils.GncDeviceType getConnectedPedometerType(Context context)
	{
		return GncUtils.getConnectedPedometerType(context);
	}

	/**
	 * False when the phone has no Bluetooth adapter.
	 */
	public boolean initialize()
	{
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public void setSynchronizationTask(SynchronizationTask task)
	{
		synchronizationTask = task;
	}

	public SynchronizationTask getSynchronizationTask()
	{
		return synchronizationTask;
	}

	/**
	 * False: no ProTrack device answers, so no sync starts.
	 */
	public boolean proTrackSync2600()
	{
		return false;
	}

	public void setPersonalInfo()
	{
	}

	public void getFreerunActivityStats(Calendar day)
	{
	}

	public void millionAutoconnect(int attempts)
	{
	}

	public void recoverProTrackLastSyncTime()
	{
	}

	public void clearProTrackData()
	{
	}

	public void resetProTrackTime()
	{
	}

	public void disconnect()
	{
	}
}
