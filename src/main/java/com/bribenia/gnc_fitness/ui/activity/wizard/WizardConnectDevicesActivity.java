/*
 * Wizard step for picking and pairing fitness devices, built on ConnectDevicesActivity's scanning
 * and Bluetooth service. Each onResume marks the wizard as the caller and starts a scan. As
 * devices are checked in the list, updateStateButton switches the single button between Skip,
 * which goes straight to goal setting, and Connect, which uses the inherited connect listener. The
 * bracelet-code dialog pairs using the code the user types, stores the returned UUID, connects,
 * and after a delay initializes the bracelet and opens SetGoalsActivity. getAge turns a birth date
 * into whole years.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.wizard.AvailableDeviceCheckedAdapter;
import com.protrack.bledevice.GncUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WizardConnectDevicesActivity extends ConnectDevicesActivity
{
    /**
     * Skipping leaves this activity on the back stack, so back from goal setting returns here.
     */
    protected View.OnClickListener skipOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(WizardConnectDevicesActivity.this, SetGoalsActivity.class);
            startActivity(intent);
        }
    };

    /**
     * The two roles of the one btnConnect button.
     */
    private enum BtnState
    {
        Skip, Connect,
    }

    private AlertDialog typeNumberDialog;
    private String vidonnBraceletUUID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wizard_connect_devices_layout);
        initViews();

        ListView devicesList = (ListView)findViewById(R.id.devicesListView);
        // This activity is also passed to the adapter, and availableDevices is the same list that
        // getCheckedDevices reads in updateStateButton.
        deviceArrayAdapter = new AvailableDeviceCheckedAdapter(this,
                0, availableDevices, this);

        devicesList.setAdapter(deviceArrayAdapter);
    }

    public void initViews()
    {
        btnConnect = (Button) findViewById(R.id.btnConnect);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Set on every resume, before scanning, so the bracelet-code dialog sees the wizard as its
        // caller.
        cl = callingClass.WizzardConnectDevices;
        startScan();

        // The button starts as Skip on each resume; updateStateButton changes it once a device is
        // checked.
        setBtnState(BtnState.Skip);
    }

    /**
     * Replaces both the label and the click listener, so the button's action matches its text.
     */
    public void setBtnState(BtnState btnState)
    {
        switch (btnState)
        {
            case Skip:
                btnConnect.setText(R.string.btn_skip);
                btnConnect.setOnClickListener(skipOnClickListener);
                break;
            case Connect:
                btnConnect.setText(R.string.btn_connect);
                btnConnect.setOnClickListener(connectOnClickListener);
                break;
        }

    }

    @Override
    protected void updateStateButton()
    {
        BtnState state = BtnState.Skip;
        // Connect is offered as soon as at least one listed device is checked; with none checked
        // it falls back to Skip.
        if (!getCheckedDevices(availableDevices).isEmpty())
            state = BtnState.Connect;
        setBtnState(state);
    }

    /**
     * Computes age in whole years from a date of birth and rejects dates after now with
     * IllegalArgumentException. It starts from the difference of the year fields. It subtracts one
     * when the birthday's day of the year is more than 3 days after today's, when its month is
     * later, or when the month is the same and its day of month is later. For a December birthday
     * checked in June 24 years later, 24 becomes 23 because December is the later month.
     */
    public int getAge(Date DOB)
    {

        Calendar today = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();

        int age = 0;

        birthDate.setTime(DOB);
        // Compared against the current instant, so a time later today also counts as the future.
        if (birthDate.after(today)) {
            throw new IllegalArgumentException("Can't be born in the future");
        }

        age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);

        // If birth date is more than 3 days later in the year or in a later month than today, decrement age one year
        if ( (birthDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) > 3) ||
                (birthDate.get(Calendar.MONTH) > today.get(Calendar.MONTH ))){
            age--;

            // If birth date and todays date are of same month and birth day of month is greater than todays day of month then decrement age
        }else if ((birthDate.get(Calendar.MONTH) == today.get(Calendar.MONTH )) &&
                (birthDate.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH ))){
            age--;
        }

        return age;


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // This dialog asks for the bracelet's code and tries to pair with it.
            case DIALOG_BRACELET_CODE: {
                final EditText input = new EditText(this);
                // Passing null as the positive listener and attaching a View listener in onShow
                // keeps AlertDialog from closing by itself when Confirm is pressed. With
                // setCancelable(false), the dialog then closes only through the dismiss calls
                // below.
                typeNumberDialog = new AlertDialog.Builder(this)
                        .setTitle("Welvirel GP-5568")
                        .setMessage(R.string.msg_enter_code)
                        .setCancelable(false)
                        .setView(input)
                        .setPositiveButton(R.string.btn_confirm, null)
                        .create();

                typeNumberDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {

                        // getButton is called once the dialog is shown and its buttons exist,
                        // which is why the listener is attached here.
                        Button conf = typeNumberDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        conf.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String braceletNumber = input.getText().toString();
                                // On a null result nothing below runs and the dialog stays open
                                // for another try.
                                vidonnBraceletUUID = mBluetoothLeService.pairBracelet(braceletNumber);
                                if (vidonnBraceletUUID != null) {
                                    // Stored under the key "bracelet.uuid" through
                                    // AccessPreferences before any connection attempt.
                                    AccessPreferences.put(getApplicationContext(),
                                            "bracelet.uuid", vidonnBraceletUUID);

                                    // Connects now only if no peripheral is connected; the timer
                                    // below calls connectBracelet again either way.
                                    if (!mBluetoothLeService.isconnectPeripheral()) {
                                        mBluetoothLeService.connectBracelet(vidonnBraceletUUID);
                                    }

                                    // After 5000 ms the timer's thread connects and waits 3000 ms;
                                    // then the initVidonn call and the move to goal setting run on
                                    // the UI thread. This happens whichever screen opened the
                                    // dialog.
                                    final Timer t = new Timer();
                                    t.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            mBluetoothLeService.connectBracelet(vidonnBraceletUUID);
                                            try {
                                                Thread.sleep(3000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // Cancelling here ends the timer's background thread
                                                    // once its single task is done.
                                                    t.cancel();
                                                    GncUtils.initVidonn(mBluetoothLeService);



                                                    startActivity(new Intent(WizardConnectDevicesActivity.this,
                                                            SetGoalsActivity.class));


                                                }
                                            });
                                        }
                                    }, 5000);

                                    // The dialog is dismissed right away, before the timer fires;
                                    // in the Bluetooth option flow a confirmation dialog follows.
                                    if (cl == callingClass.WizzardConnectDevices) {
                                        typeNumberDialog.dismiss();
                                    } else if (cl == callingClass.BluetoothOption) {
                                        typeNumberDialog.dismiss();
                                        showDeviceHasBeenConnectedDialog();
                                    }
                                }
                            }
                        });
                    }

                });

                return typeNumberDialog;
            }

            default: {
                // Any other dialog id is left to the inherited handling.
                return super.onCreateDialog(id);
            }
        }
    }
}
