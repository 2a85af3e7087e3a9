package com.bribenia.gnc_fitness.ui.activity.wizard;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.protrack.bledevice.GncUtils;
import com.vidonn.bt.Vidonn_BT_Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices a Bluetooth LE scan finds and lets the user check the ones to connect.
 * Connecting the Vidonn bracelet links the bound Vidonn service to it and opens dialog 2000, in
 * which a subclass asks for the bracelet's code; other devices are not supported.
 */
public class ConnectDevicesActivity extends BackBehaviorBaseActivity
{
    /**
     * The screen that opened the pairing dialog.
     */
    public enum callingClass
    {
        WizzardConnectDevices, BluetoothOption
    }

    /**
     * A device found by the scan and whether the user has checked it.
     */
    public static class AvailableDevice
    {
        private final String name;
        private final String address;
        private boolean checked = false;

        AvailableDevice(BluetoothDevice device)
        {
            name = device.getName();
            address = device.getAddress();
        }

        /**
         * The advertised name, or the address for a device that advertises none.
         */
        public String getName()
        {
            return name != null ? name : address;
        }

        public String getAddress()
        {
            return address;
        }

        public boolean isChecked()
        {
            return checked;
        }
    }

    /**
     * The name the Vidonn bracelet advertises; HomeActivity compares "bracelet.name" with it.
     */
    private static final String VIDONN_BRACELET_NAME = "Welvirel GP-5568";
    protected static final int DIALOG_BRACELET_CODE = 2000;

    protected List<AvailableDevice> availableDevices = new ArrayList<>();
    protected ArrayAdapter<AvailableDevice> deviceArrayAdapter;
    protected Button btnConnect;
    protected Vidonn_BT_Service mBluetoothLeService;
    protected callingClass cl;

    private BluetoothLeScanner scanner = null;

    private ScanCallback scanCallback = new ScanCallback()
    {
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            // A device advertises many times during a scan; it is listed once.
            for (AvailableDevice device : availableDevices)
            {
                if (device.getAddress().equals(result.getDevice().getAddress()))
                    return;
            }
            availableDevices.add(new AvailableDevice(result.getDevice()));
            deviceArrayAdapter.notifyDataSetChanged();
        }
    };

    private ServiceConnection vidonnConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mBluetoothLeService = ((Vidonn_BT_Service.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize())
            {
                Toast.makeText(getApplicationContext(), R.string.err_unable_initialize_ble, Toast.LENGTH_LONG).show();
                mBluetoothLeService = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mBluetoothLeService = null;
        }
    };

    protected View.OnClickListener connectOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            for (AvailableDevice device : getCheckedDevices(availableDevices))
            {
                if (VIDONN_BRACELET_NAME.equals(device.getName()))
                {
                    stopScan();
                    AccessPreferences.put(getApplicationContext(), "bracelet.name", device.getName());
                    AccessPreferences.put(getApplicationContext(), "device.type", GncUtils.GncDeviceType.ZENCRO.name());
                    mBluetoothLeService.connectBracelet(device.getAddress());
                    showDialog(DIALOG_BRACELET_CODE);
                    return;
                }
            }
            new AlertDialog.Builder(ConnectDevicesActivity.this)
                    .setTitle(R.string.dialog_title_not_supported_device)
                    .setMessage(R.string.dialog_message_not_supported_device)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, Vidonn_BT_Service.class), vidonnConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        stopScan();
    }

    @Override
    protected void onDestroy()
    {
        unbindService(vidonnConnection);
        super.onDestroy();
    }

    /**
     * Empties the list and scans anew; without Bluetooth LE the list stays empty.
     */
    protected void startScan()
    {
        stopScan();
        availableDevices.clear();
        deviceArrayAdapter.notifyDataSetChanged();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null)
            scanner.startScan(scanCallback);
    }

    private void stopScan()
    {
        if (scanner != null)
        {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }

    protected List<AvailableDevice> getCheckedDevices(List<AvailableDevice> devices)
    {
        List<AvailableDevice> result = new ArrayList<>();
        for (AvailableDevice device : devices)
        {
            if (device.isChecked())
                result.add(device);
        }
        return result;
    }

    /**
     * Called by the device list when the user checks or unchecks a device.
     */
    public void setDeviceChecked(AvailableDevice device, boolean checked)
    {
        device.checked = checked;
        updateStateButton();
    }

    /**
     * Connect is usable only while a device is checked.
     */
    protected void updateStateButton()
    {
        btnConnect.setEnabled(!getCheckedDevices(availableDevices).isEmpty());
    }

    protected void showDeviceHasBeenConnectedDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle(AccessPreferences.get(this, "bracelet.name", ""))
                .setMessage("The device has been connected.")
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
