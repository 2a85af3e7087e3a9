/*
 * Tests the wizard's connect step against the simulated bracelet from WizardBracelet. That helper
 * binds the bracelet service and feeds two scan results, the bracelet and a heart rate sensor,
 * before each test opens the screen. The tests check the device list, the Skip/Connect label on
 * the button, and the pairing-code dialog. They also check which device details are stored in
 * AccessPreferences, and the dialog that refuses the sensor.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.protrack.bledevice.GncConstants;
import com.vidonn.bt.Vidonn_BT_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J6 connect devices: the scanned devices are listed, skipped or connected, and the bracelet is paired by its code. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDevicesJobTest extends BehindLicence
{
	private Application app;
	private Vidonn_BT_Service braceletService;
	private WizardConnectDevicesActivity screen;
	private Button button;
	private ListView list;

	/**
	 * Runs before each test, so every test gets a fresh service, scan results and screen.
	 */
	@Before
	public void openScreen()
	{
		app = RuntimeEnvironment.getApplication();
		braceletService = WizardBracelet.inReach();
		screen = WizardBracelet.openConnectStep();
		button = screen.findViewById(R.id.btnConnect);
		list = screen.findViewById(R.id.devicesListView);
	}

	private CheckBox row(int position)
	{
		// List rows exist as children only because openConnectStep populated the list; position 0
		// is the bracelet, 1 the sensor.
		return list.getChildAt(position).findViewById(R.id.deviceCheckBox);
	}

	private String nextScreen()
	{
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void skipOrPairTheBraceletByItsCode() throws Exception
	{
		// Exactly the two scan results added by WizardBracelet.inReach.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Welvirel GP-5568", row(0).getText().toString());
		// With no row checked the button skips pairing and goes straight on to the goals.
		assertEquals("Skip", button.getText().toString());
		button.performClick();
		assertEquals(SetGoalsActivity.class.getName(), nextScreen());

		row(0).performClick();
		assertEquals("Connect", button.getText().toString());
		button.performClick();
		// A wrong code keeps the dialog open and stores nothing.
		AlertDialog codeDialog = WizardBracelet.enterCode("1234");
		assertTrue(codeDialog.isShowing());
		assertNull(AccessPreferences.get(app, "bracelet.uuid", null));

		// The code the bracelet shows pairs it.
		WizardBracelet.enterCode("aabb");
		assertFalse(codeDialog.isShowing());
		// The pairing stores the bracelet's address under "bracelet.uuid".
		assertEquals(WizardBracelet.ADDRESS, AccessPreferences.get(app, "bracelet.uuid", null));
		assertEquals("ZENCRO", AccessPreferences.get(app, "device.type", null));
		assertEquals("Welvirel GP-5568", AccessPreferences.get(app, "bracelet.name", null));

		// 5 s later the wizard initialises the bracelet and goes on to the goals.
		assertEquals(SetGoalsActivity.class.getName(), WizardBracelet.nextScreenAfterPairing(screen));
		assertTrue(braceletService.isconnectPeripheral());
		assertNotNull(braceletService.getDate());
		assertTrue(GncConstants.isVidonnConnected);
	}

	@Test
	public void anUnsupportedDeviceIsRefusedAndUncheckingRestoresSkip()
	{
		// Row 1 is the "HRM Sensor" scan result.
		row(1).performClick();
		assertEquals("Connect", button.getText().toString());
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.dialog_message_not_supported_device),
				shadowOf(dialog).getMessage().toString());
		// The refusal leaves the bracelet service unconnected and stores no device type.
		assertFalse(braceletService.isconnectPeripheral());
		assertNull(AccessPreferences.get(app, "device.type", null));

		// Unchecking the only checked row switches the button back to Skip.
		row(1).performClick();
		assertEquals("Skip", button.getText().toString());
	}
}
