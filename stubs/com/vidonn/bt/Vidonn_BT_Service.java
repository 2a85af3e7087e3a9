// Stand-in for the Vidonn bracelet SDK's Bluetooth service, which no registry serves. It is a
// bound service playing one bracelet: connectBracelet links it to a valid Bluetooth address,
// pairBracelet accepts the code the linked bracelet shows (the last four hex digits of its
// address, without the colon) and returns that address as its uuid, and every write made while
// linked is kept (personal data, date, clock lines). Nothing goes over the air; reads report
// nothing, as the stand-in records no steps.
package com.vidonn.bt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Arrays;
import java.util.List;

public class Vidonn_BT_Service extends Service
{
	public class LocalBinder extends Binder
	{
		public Vidonn_BT_Service getService()
		{
			return Vidonn_BT_Service.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	private String connectedUuid = null;
	private List<String> personalInfo = null;
	private List<String> date = null;
	private List<String> clockLines = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * False when the phone has no Bluetooth adapter.
	 */
	public boolean initialize()
	{
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	/**
	 * Links to the bracelet with this address; anything that is not a Bluetooth address (an empty
	 * stored uuid, say) leaves the service unlinked.
	 */
	public void connectBracelet(String uuid)
	{
		connectedUuid = uuid != null && BluetoothAdapter.checkBluetoothAddress(uuid) ? uuid : null;
	}

	public boolean isconnectPeripheral()
	{
		return connectedUuid != null;
	}

	/**
	 * The linked bracelet's uuid when the code is the one it shows, otherwise null.
	 */
	public String pairBracelet(String code)
	{
		if (connectedUuid == null)
			return null;
		String shown = connectedUuid.replace(":", "").substring(8);
		return shown.equalsIgnoreCase(code) ? connectedUuid : null;
	}

	public void writePersonalInfo(String height, String weight, String gender, String age, String strideLength)
	{
		if (isconnectPeripheral())
			personalInfo = Arrays.asList(height, weight, gender, age, strideLength);
	}

	public void writeDate(String year, String month, String day, String hour, String minute, String second)
	{
		if (isconnectPeripheral())
			date = Arrays.asList(year, month, day, hour, minute, second);
	}

	/**
	 * One "HH/EN/SCHE/TIME" line per bracelet alarm slot.
	 */
	public void writeClock(List<String> clockData)
	{
		if (isconnectPeripheral())
			clockLines = clockData;
	}

	public void readCurrentValue()
	{
	}

	public void readHistoryValue()
	{
	}

	/**
	 * What the bracelet last received: height, weight, gender, age, stride length.
	 */
	public List<String> getPersonalInfo()
	{
		return personalInfo;
	}

	/**
	 * What the bracelet last received: year, month, day, hour, minute, second.
	 */
	public List<String> getDate()
	{
		return date;
	}

	public List<String> getClockLines()
	{
		return clockLines;
	}
}
