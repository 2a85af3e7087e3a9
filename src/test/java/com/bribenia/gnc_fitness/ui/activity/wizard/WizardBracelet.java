package com.bribenia.gnc_fitness.ui.activity.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bribenia.gnc_fitness.R;
import com.vidonn.bt.Vidonn_BT_Service;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

/** The Vidonn bracelet a person pairs on the wizard's connect step, and how they pair it. */
public final class WizardBracelet
{
	public static final String ADDRESS = "00:11:22:33:AA:BB";

	private WizardBracelet()
	{
	}

	/** Binds the stand-in bracelet service; the Bluetooth LE scan finds the bracelet and a heart rate sensor. */
	public static Vidonn_BT_Service inReach()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		Vidonn_BT_Service service = Robolectric.buildService(Vidonn_BT_Service.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, Vidonn_BT_Service.class), service.onBind(null));

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
		scanner.addScanResult(new ScanResult(device(adapter, ADDRESS, "Welvirel GP-5568"), null, -60, 0));
		scanner.addScanResult(new ScanResult(device(adapter, "00:11:22:33:44:55", "HRM Sensor"), null, -70, 0));
		return service;
	}

	private static BluetoothDevice device(BluetoothAdapter adapter, String address, String name)
	{
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	/** Opens the wizard's connect step with the scanned devices listed. */
	public static WizardConnectDevicesActivity openConnectStep()
	{
		WizardConnectDevicesActivity screen = Robolectric.buildActivity(WizardConnectDevicesActivity.class).setup().get();
		shadowOf((ListView) screen.findViewById(R.id.devicesListView)).populateItems();
		return screen;
	}

	/** Types a code into the open code dialog and confirms it; returns the dialog. */
	public static AlertDialog enterCode(String code)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idle();
		findEditText(dialog.getWindow().getDecorView()).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	private static EditText findEditText(View view)
	{
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Waits, up to 15 s, for the screen the wizard opens some seconds after pairing, and returns its class name.
	 * The main thread is never held up for a second meanwhile.
	 */
	public static String nextScreenAfterPairing(Activity screen) throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + 15000;
		do
		{
			Thread.sleep(100);
			long start = System.currentTimeMillis();
			ShadowLooper.idleMainLooper();
			assertTrue(System.currentTimeMillis() - start < 1000);
		}
		while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline);
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** Pairs the bracelet on the wizard's connect step as a person does, until the wizard goes on to the goals. */
	public static void pairOnConnectStep() throws InterruptedException
	{
		inReach();
		WizardConnectDevicesActivity screen = openConnectStep();
		((ListView) screen.findViewById(R.id.devicesListView)).getChildAt(0).findViewById(R.id.deviceCheckBox).performClick();
		screen.findViewById(R.id.btnConnect).performClick();
		// The bracelet shows the last four hex digits of its address.
		enterCode("aabb");
		assertEquals(SetGoalsActivity.class.getName(), nextScreenAfterPairing(screen));
	}
}
