// Stand-in for the Vicro pedometer SDK, which no registry serves. It finds no pedometer when it
// scans (the list stays empty and scanPedoFinished is reported), connects to the device it is
// handed and reports pedoConnected, and keeps the modes it is switched to; nothing goes over the
// air.
package com.vicro.vicropedometer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Pedo
{
	private final PedoCallback callback;
	private final List<BluetoothDevice> pedoList = new ArrayList<>();
	private BluetoothDevice connectedDevice = null;
	private boolean pedometerEnabled = false;
	private boolean offlineDataEnabled = false;

	public Pedo(Context context, PedoCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * False when the phone has no Bluetooth adapter.
	 */
	public boolean initializePedo()
	{
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public List<BluetoothDevice> getPedoList()
	{
		return pedoList;
	}

	public void scanPedoBLEDevice()
	{
		pedoList.clear();
		callback.scanPedoFinished();
	}

	public void connectPedoBLEDevice(BluetoothDevice device)
	{
		connectedDevice = device;
		callback.pedoConnected();
	}

	public void setCurrentTime()
	{
	}

	public void enablePedometer(boolean enable)
	{
		pedometerEnabled = enable;
	}

	public void enableOfflineData(boolean enable)
	{
		offlineDataEnabled = enable;
	}
}
