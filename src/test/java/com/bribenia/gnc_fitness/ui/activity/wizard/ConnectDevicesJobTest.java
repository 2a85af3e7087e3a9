package com.bribenia.gnc_fitness.ui.activity.wizard;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.protrack.bledevice.GncConstants;
import com.vidonn.bt.Vidonn_BT_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

/** J6 connect devices: the scanned devices are listed, skipped or connected, and the bracelet is paired by its code. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDevicesJobTest extends BehindLicence
{
	private static final String BRACELET = "00:11:22:33:AA:BB";

	private Application app;
	private Vidonn_BT_Service braceletService;
	private WizardConnectDevicesActivity screen;
	private Button button;
	private ListView list;

	/** The Bluetooth LE scan finds the Vidonn bracelet and a heart rate sensor. */
	@Before
	public void openScreen()
	{
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		braceletService = Robolectric.buildService(Vidonn_BT_Service.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, Vidonn_BT_Service.class), braceletService.onBind(null));

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
		scanner.addScanResult(new ScanResult(device(adapter, BRACELET, "Welvirel GP-5568"), null, -60, 0));
		scanner.addScanResult(new ScanResult(device(adapter, "00:11:22:33:44:55", "HRM Sensor"), null, -70, 0));

		screen = Robolectric.buildActivity(WizardConnectDevicesActivity.class).setup().get();
		button = screen.findViewById(R.id.btnConnect);
		list = screen.findViewById(R.id.devicesListView);
		shadowOf(list).populateItems();
	}

	private static BluetoothDevice device(BluetoothAdapter adapter, String address, String name)
	{
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	private CheckBox row(int position)
	{
		return list.getChildAt(position).findViewById(R.id.deviceCheckBox);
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

	private String nextScreen()
	{
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void skipOrPairTheBraceletByItsCode() throws Exception
	{
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Welvirel GP-5568", row(0).getText().toString());
		assertEquals("Skip", button.getText().toString());
		button.performClick();
		assertEquals(SetGoalsActivity.class.getName(), nextScreen());

		row(0).performClick();
		assertEquals("Connect", button.getText().toString());
		button.performClick();
		AlertDialog codeDialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(codeDialog.isShowing());
		EditText code = findEditText(codeDialog.getWindow().getDecorView());

		// A wrong code keeps the dialog open and stores nothing.
		code.setText("1234");
		codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(codeDialog.isShowing());
		assertNull(AccessPreferences.get(app, "bracelet.uuid", null));

		// The code the bracelet shows pairs it.
		code.setText("aabb");
		codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(codeDialog.isShowing());
		assertEquals(BRACELET, AccessPreferences.get(app, "bracelet.uuid", null));
		assertEquals("ZENCRO", AccessPreferences.get(app, "device.type", null));
		assertEquals("Welvirel GP-5568", AccessPreferences.get(app, "bracelet.name", null));

		// 5 s later the wizard initialises the bracelet and goes on to the goals.
		long deadline = System.currentTimeMillis() + 15000;
		do
		{
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline);
		assertEquals(SetGoalsActivity.class.getName(), nextScreen());
		assertTrue(braceletService.isconnectPeripheral());
		assertNotNull(braceletService.getDate());
		assertTrue(GncConstants.isVidonnConnected);
	}

	@Test
	public void anUnsupportedDeviceIsRefusedAndUncheckingRestoresSkip()
	{
		row(1).performClick();
		assertEquals("Connect", button.getText().toString());
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.dialog_message_not_supported_device),
				shadowOf(dialog).getMessage().toString());
		assertFalse(braceletService.isconnectPeripheral());
		assertNull(AccessPreferences.get(app, "device.type", null));

		row(1).performClick();
		assertEquals("Skip", button.getText().toString());
	}
}
