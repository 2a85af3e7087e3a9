/*
 * Lists the stored alarms, lets the user add, edit and delete them, and pushes the whole set to a
 * connected bracelet over a bound Bluetooth service. Alarms live in an AlarmListModel that an
 * AlarmRepository loads once in onCreate and saves after each change, and the ListView adapter is
 * rebuilt from the model after every change. Edits go through EditAlarmActivity and come back in
 * onActivityResult, which then calls setAlarm. Device writes are not sent at once: they are queued
 * as delayed messages on a Handler, which runs them about three seconds later.
 */
package com.bribenia.gnc_fitness.ui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Alarm;
import com.bribenia.gnc_fitness.database.DAO.Models.ScheduldeWrapper;
import com.bribenia.gnc_fitness.ui.Alarm.AlarmAdapter;
import com.bribenia.gnc_fitness.ui.Alarm.AlarmListModel;
import com.bribenia.gnc_fitness.ui.Alarm.AlarmRepository;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.BirthdayProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.GenderProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.HeightProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.WeightProvider;
import com.bribenia.gnc_fitness.ui.activity.wizard.BackBehaviorBaseActivity;
import com.protrack.bledevice.GncConstants;
import com.protrack.bledevice.GncUtils;
import com.vidonn.bt.Vidonn_BT_Service;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AlarmOptionFragmentActivity extends BackBehaviorBaseActivity {

    /**
     * Read once in onCreate; it decides whether the unsupported-device dialog shows and whether
     * onActivityResult pushes alarms to the device.
     */
    private GncUtils.GncDeviceType deviceType = null;
    /**
     * An empty value shows the unsupported-device dialog in onCreate.
     */
    private String uuid = null;
    private AlarmAdapter alarmAdapter;
    private AlarmListModel alarmListModel;
    private AlarmRepository alarmRepository;

    /**
     * Message codes for deviceConnectionHandler; the personal-data step chains into the date step
     * three seconds later.
     */
    private static final int EVENT_SEND_PERSONAL_DATA = 1;

    private static final int EVENT_SEND_DATE = 2;

    private static final int EVENT_SEND_ALARMS = 3;
    /**
     * Request code for EditAlarmActivity; onActivityResult does not check it, so every result is
     * handled the same way.
     */
    public static final int ALARM_RESULT = 3000;
    /**
     * Null until onServiceConnected succeeds, and set back to null on disconnect or when
     * initialize fails; writeDateVidonn and setAlarm check it before writing.
     */
    private Vidonn_BT_Service mBluetoothVidonnService;
    /**
     * The callback runs on the looper of the thread that constructs the activity, so every queued
     * device write runs there.
     */
    private Handler deviceConnectionHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SEND_PERSONAL_DATA:
                    writePersonalData();
                    deviceConnectionHandler.sendEmptyMessageDelayed(EVENT_SEND_DATE, 3 * 1000);
                    break;
                case EVENT_SEND_DATE:
                    writeDateVidonn();
                    break;
                case EVENT_SEND_ALARMS:
                    // msg.obj carries the list that setAlarm builds, one string per device alarm
                    // slot.
                    List<String> clockData = (List<String>) msg.obj;
                    mBluetoothVidonnService.writeClock(clockData);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Check connected device;
        deviceType = GncUtils.getConnectedPedometerType(this);
        // enablePedometerVidonn later connects the bracelet with the value stored under this same
        // key.
        uuid = AccessPreferences.get(this, "bracelet.uuid", "");
        setContentView(R.layout.alarms);
        // With no paired bracelet, or with a device other than ZENCRO, a dialog offers the
        // products page. Both buttons finish the activity, but the setup below still runs while
        // the dialog is shown.
        if (uuid.equals("") || deviceType != GncUtils.GncDeviceType.ZENCRO) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.dialog_message_not_supported_device);
            dialog.setMessage(R.string.dialog_message_not_supported_device1);
            dialog.setPositiveButton(R.string.dialog_title_not_supported_device, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(getString(R.string.products_url)));
                    startActivity(intent);
                    finish();
                }
            });
            dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show();
        }
        Button addAlarm = (Button) findViewById(R.id.add_alarm);
        addAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAlarm();
            }
        });
        // The repository fills the model; if loading fails, the error is only printed and the list
        // starts from whatever the model holds.
        alarmListModel = new AlarmListModel();
        alarmRepository = new AlarmRepository(alarmListModel);
        try {
            alarmRepository.load();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The adapter gets its own list filled from the model. Positions in the ListView therefore
        // match positions in alarmListModel.getAlarms() as long as updateList rebuilds it after
        // each change.
        alarmAdapter = new AlarmAdapter(this, 0, new ArrayList<Alarm>());
        alarmAdapter.addAll(alarmListModel.getAlarms());
        ListView alarmList = (ListView) findViewById(R.id.alarm_list);
        alarmList.setAdapter(alarmAdapter);
        alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Alarm alarm = (Alarm) adapterView.getItemAtPosition(i);
                alarmListModel.takeAlarmForEdit(alarm.getId());
                editAlarm(alarm);
            }
        });
        alarmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // setting onItemLongClickListener and passing the position to the function
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
                                           long arg3) {
                // Adapter order matches the model, so the position indexes the model list
                // directly; deletion happens at once, and returning true consumes the press so no
                // item click follows.
                alarmListModel.deleteAlarm(alarmListModel.getAlarms().get(position));
                saveToRepository();
                updateList();
                return true;
            }
        });
    }

    ServiceConnection vidonnConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothVidonnService = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // If initialize fails the field is cleared again, so the null-checked writes later
            // skip the device.
            mBluetoothVidonnService = ((Vidonn_BT_Service.LocalBinder) (service)).getService();
            if (mBluetoothVidonnService == null) {
                Toast.makeText(getApplicationContext(), "ERROR: Unable to connect Bluetooth",
                        Toast.LENGTH_LONG).show();
            } else {
                if (!mBluetoothVidonnService.initialize()) {
                    Toast.makeText(getApplicationContext(), "ERROR: Unable to initialize Bluetooth",
                            Toast.LENGTH_LONG).show();
                    mBluetoothVidonnService = null;
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callbacks then
        // fill or clear mBluetoothVidonnService.
        bindService(new Intent(this, Vidonn_BT_Service.class), vidonnConnection, BIND_AUTO_CREATE);
    }

    /**
     * The alarm goes to EditAlarmActivity as a Serializable extra. onActivityResult reads the
     * alarm back from the result Intent and sets it as the editing alarm in place of this one.
     */
    private void editAlarm(Alarm alarm) {
        alarmListModel.takeAlarmForEdit(alarm.getId());
        Intent intent = new Intent(this, EditAlarmActivity.class);
        intent.putExtra("alarm", alarm);
        startActivityForResult(intent, ALARM_RESULT);
    }

    /**
     * Public counterpart of the long-press path: it removes the alarm from the model, persists,
     * then refreshes the list.
     */
    public void deleteAlarm(Alarm alarm) {
        alarmListModel.deleteAlarm(alarm);
        saveToRepository();
        updateList();
    }

    /**
     * The new alarm gets a fresh ScheduldeWrapper before editing; if the editor is cancelled,
     * onActivityResult makes no save.
     */
    private void addAlarm() {
        Alarm alarm = alarmListModel.createAlarm();
        alarm.setSchedule(new ScheduldeWrapper());
        editAlarm(alarm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK carries an alarm; the returned alarm then replaces the editing one, is
        // committed with saveEditingAlarm(false) and persisted.
        if (resultCode == RESULT_OK) {
            Alarm alarm = (Alarm) data.getSerializableExtra("alarm");
            alarmListModel.setEditingAlarm(alarm);
            alarmListModel.saveEditingAlarm(false);
            saveToRepository();
        }
        // Runs for every result, cancelled or not: it refreshes the list, clears the editing
        // state, and for a ZENCRO device resends all alarms.
        updateList();
        alarmListModel.resetEditingAlarm();
        if (deviceType == GncUtils.GncDeviceType.ZENCRO) {
            setAlarm();
        }
    }

    /**
     * Clears and refills the adapter from the model, so its order stays in step with the model
     * list that the long-press handler indexes.
     */
    private void updateList() {
        alarmAdapter.clear();
        alarmAdapter.addAll(alarmListModel.getAlarms());
    }

    /**
     * A failed save leaves the change in the model and the list, and shows a toast.
     */
    private void saveToRepository() {
        try {
            alarmRepository.save();
        } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.err_database, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStart binds on every start with the same connection; one unbind releases them all.
        unbindService(vidonnConnection);
    }

    /**
     * Nothing happens unless the service is bound and the device is ZENCRO. When the bracelet is
     * not connected, it calls connectBracelet with the stored id and, with writeInfo, queues
     * personal data at 3 s, which queues the date 3 s later. When it is already connected,
     * writeInfo queues only the date at 3 s. Alarm data, when given, is queued at 3 s in both
     * cases.
     */
    public void enablePedometerVidonn(List<String> clockData, boolean writeInfo) {
        // Read fresh here rather than taken from the field set in onCreate.
        GncUtils.GncDeviceType deviceType = GncUtils.getConnectedPedometerType(this);
        if (mBluetoothVidonnService != null && deviceType == GncUtils.GncDeviceType.ZENCRO) {
            if (!mBluetoothVidonnService.isconnectPeripheral()) {
                mBluetoothVidonnService.connectBracelet(AccessPreferences.get(this, "bracelet.uuid", ""));
                if (writeInfo) {
                    deviceConnectionHandler.sendEmptyMessageDelayed(EVENT_SEND_PERSONAL_DATA, 3 * 1000);
                }
                // Checked right after connectBracelet returns, so the flag is set here only if the
                // connection is already up by then.
                if (mBluetoothVidonnService.isconnectPeripheral()) {
                    GncConstants.isVidonnConnected = true;
                }
            } else {
                GncConstants.isVidonnConnected = true;
                if (writeInfo) {
                    deviceConnectionHandler.sendEmptyMessageDelayed(EVENT_SEND_DATE, 3 * 1000);
                }
            }
            if (clockData != null) {
                Message message = deviceConnectionHandler.obtainMessage(EVENT_SEND_ALARMS, clockData);
                deviceConnectionHandler.sendMessageDelayed(message, 3 * 1000);
            }
        }
    }

    /**
     * The gender code is 1 for a stored value equal to "Male" ignoring case and 2 for anything
     * else; height, weight and age are sent as strings.
     */
    private void writePersonalData() {
        Integer gender = 0;
        if (new GenderProvider(this).load().equalsIgnoreCase("Male")) {
            gender = 1;
        } else {
            gender = 2;

        }
        mBluetoothVidonnService.writePersonalInfo(new HeightProvider(this).load().toString(),
                new WeightProvider(this).load().toString(), gender.toString(),
                GncUtils.getAge(new Date(new BirthdayProvider(this).load())).toString(),
                "1000");
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. No field is zero-padded, so March at 9:07:03
     * sends month "3", hour "9", minute "7" and second "3".
     */
    public void writeDateVidonn() {
        if (mBluetoothVidonnService != null) {
            Calendar cal = Calendar.getInstance();

            Integer year = cal.get(Calendar.YEAR);
            Integer month = cal.get(Calendar.MONTH) + 1;
            Integer day = cal.get(Calendar.DAY_OF_MONTH);
            Integer hour = cal.get(Calendar.HOUR_OF_DAY);
            Integer min = cal.get(Calendar.MINUTE);
            Integer sec = cal.get(Calendar.SECOND);

            String yyyy = year.toString();
            String MM = month.toString();
            String dd = day.toString();
            String HH = hour.toString();
            String mm = min.toString();
            String ss = sec.toString();
            mBluetoothVidonnService.writeDate(yyyy, MM, dd, HH, mm, ss);
        }
    }

    /**
     * Builds one string per alarm as "1/enabled/Sun,Mon,Tue,Wed,Thu,Fri,Sat/hour:minute" with 1 or
     * 0 flags. For example, an enabled Monday and Friday alarm whose getHour and getMin give 7 and
     * 5 becomes "1/1/0,1,0,0,0,1,0/7:5". Does nothing when the service is not bound.
     */
    public void setAlarm() {
        if (mBluetoothVidonnService != null) {
            List<String> clockData = new ArrayList<>();
            int i = 0;
            for (i = 0; i < alarmListModel.getAlarms().size(); i++) {
                String HH = "1";
                String EN = String.valueOf((alarmListModel.getAlarms().get(i).isEnabled() ? 1 : 0));
                HashMap<ScheduldeWrapper.Day, Boolean> schedule = alarmListModel.getAlarms().get(i).getSchedule().getSchedule();
                // Formatted with the app's current locale; each day's flag comes from the schedule
                // map, Sunday first.
                String SCHE = String.format(GNCApplication.getCurrentLocale(), "%d,%d,%d,%d,%d,%d,%d",
                        schedule.get(ScheduldeWrapper.Day.Sunday) ? 1 : 0,
                        schedule.get(ScheduldeWrapper.Day.Monday) ? 1 : 0,
                        schedule.get(ScheduldeWrapper.Day.Tuesday) ? 1 : 0,
                        schedule.get(ScheduldeWrapper.Day.Wednesday) ? 1 : 0,
                        schedule.get(ScheduldeWrapper.Day.Thursday) ? 1 : 0,
                        schedule.get(ScheduldeWrapper.Day.Friday) ? 1 : 0,
                        schedule.get(ScheduldeWrapper.Day.Saturday) ? 1 : 0);
                String TIME = alarmListModel.getAlarms().get(i).getHour() + ":" + alarmListModel.getAlarms().get(i).getMin();
                clockData.add(HH + "/" + EN + "/" + SCHE + "/" + TIME);
            }
            // pad the remaining device alarm slots with disabled entries
            for (i = 0; i < 8 - alarmListModel.getAlarms().size(); i++) {
                // With 3 alarms this adds 5 fillers for 8 entries in all; with 8 or more the bound
                // is zero or negative and nothing is added.
                clockData.add("0/0/0,0,0,0,0,0,0/0:0");
            }

            // With writeInfo false only the alarm list is queued, to be sent about 3 s later; the
            // toast below shows at once, before that send.
            enablePedometerVidonn(clockData, false);
            Toast.makeText(this, R.string.save, Toast.LENGTH_SHORT).show();
        }
    }
}
