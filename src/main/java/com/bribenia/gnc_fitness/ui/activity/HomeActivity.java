/*
 * Hosts the app's four tabs (home, goals, history, chart) and acts as the hub that fragments call
 * to talk to the paired fitness devices. onCreate reads the supported device set, builds the tabs,
 * adds missing goal rows, shows a reminder popup and schedules a daily alarm. The activity is the
 * ServiceConnection for GncMainBleService, holds a separate connection for the Vidonn service, and
 * can create a Pedo object for Vicro devices; public sync and read methods route to whichever of
 * these applies. Static lock flags, toggled directly or through an "action_tab_lock" broadcast,
 * decide whether tab clicks and Back are honoured. For ProTrack, pushing personal data waits for a
 * finished or error broadcast, or for a 13-second timer.
 */
package com.bribenia.gnc_fitness.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenia.gnc_fitness.AlarmReceiver;
import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.GoalDAO;
import com.bribenia.gnc_fitness.database.DAO.Models.Goals;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.types.TFloat;
import com.bribenia.gnc_fitness.ui.View.AccessPreferences;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.BirthdayProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.GenderProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.HeightProvider;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.WeightProvider;
import com.bribenia.gnc_fitness.ui.activity.wizard.SetGoalsActivity;
import com.bribenia.gnc_fitness.ui.dialogs.AlertDialogFragment;
import com.bribenia.gnc_fitness.ui.dialogs.ProgressDialogFragment;
import com.bribenia.gnc_fitness.ui.fragments.DailyFragment;
import com.bribenia.gnc_fitness.ui.fragments.GoalsTabFragment;
import com.bribenia.gnc_fitness.ui.fragments.HeartRateMeasureFragment;
import com.bribenia.gnc_fitness.ui.fragments.HistoryTabFragment;
import com.bribenia.gnc_fitness.ui.fragments.TrackActivityFragment;
import com.bribenia.gnc_fitness.ui.fragments.chart.ChartTabFragment;
import com.protrack.bledevice.GncConstants;
import com.protrack.bledevice.GncMainBleService;
import com.protrack.bledevice.GncUtils;
import com.protrack.bledevice.GncUtils.GncDeviceType;
import com.vicro.vicropedometer.Pedo;
import com.vicro.vicropedometer.PedoCallback;
import com.vidonn.bt.Vidonn_BT_Service;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main activity. Contains the tab fragments and the sub-fragments of each tab.
 */
public class HomeActivity extends BaseActivity implements ServiceConnection {

    /**
     * Static, so it is shared by every instance of this activity. While true, onBackPressed does
     * nothing unless a heart rate measurement fragment handles Back. set_lock writes it and also
     * locks the tabs.
     */
    public static boolean m_bLocked = false;
    /**
     * While true, the tab click listeners from setupTabs ignore clicks. set_tabs_lock writes it,
     * and createFragmentForTab re-applies it to the tab views.
     */
    protected static boolean m_bTabsLocked = false;
    /**
     * Armed by setBackTab. onBackPressed reads it to route Back from a goals back stack entry to
     * the history tab, and clears it when it takes that route.
     */
    protected static boolean m_bBackThroughHistory = false;

    /**
     * Tags used to find the dialog fragments again in the support FragmentManager;
     * hideProTrackPersonalDataProgressDialog looks the progress dialog up by its tag.
     */
    private static final String TAG_SET_PERSONAL_DATA_PROGRESS_DIALOG = "set_personal_data_progress_dialog";
    private static final String TAG_SET_PERSONAL_DATA_ERROR_DIALOG = "set_personal_data_error_dialog";

    /**
     * Request code for the personal data screen; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE_SET_PERSONAL_DATA = 10001;
    /**
     * Message code posted to handler when the personal data screen returns on a ProTrack device
     * set.
     */
    private static final int MESSAGE_PROTRACK_SET_PERSONAL_DATA = 10002;
    /**
     * Timeout for the ProTrack personal data request: 13 * 1000 = 13000 ms.
     */
    private static final int TIMER_DELAY_PROTRACK_SET_PERSONAL_DATA = 13 * 1000;
    /**
     * Window in milliseconds in which a second Back press on an empty back stack leaves the
     * activity.
     */
    private static final int BACK_PRESS_INTERVAL = 2000;
    public FragmentTabHost tabHost;
    private Vidonn_BT_Service bluetoothVidonnService;
    private Pedo bluetoothVicroService;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate. onStart and onStop both test it to register and unregister the
     * ProTrack receiver, so the two calls stay paired only while it keeps the same value.
     */
    GncUtils.DeviceSet deviceSet = null;
    /**
     * Null until onServiceConnected succeeds, and reset to null on a failed initialize or on
     * disconnect. The ProTrack, Million and Freerun methods below call it without a check, so it
     * must be bound before they are used.
     */
    private GncMainBleService gncBleService;
    /**
     * At most one pending personal data timeout; stopProTrackTimer cancels it and sets the field
     * back to null.
     */
    private Timer proTrackTimer = null;
    /**
     * Tells connectVicro which Vicro mode to enable: offline data for a sync, the live pedometer
     * for monitoring.
     */
    public enum callingClass{
       DailyActivityMonitor,
        DailyActivitySyncData
    };
    /**
     * Set by callers before connectVicro. If it is null, connectVicro enables neither mode but
     * still returns true when devices are listed.
     */
    public callingClass cl;
    /**
     * Kept so that onPause can dismiss the reminder if it is still showing.
     */
    private Dialog popupReminder = null;
    /**
     * Time of the last "press back again" toast. Starting at 0 means the first Back press on an
     * empty stack always shows the toast, since the difference from 0 is far above 2000.
     */
    private long backPressedTimeStamp = 0;

    /*
     * TAB Lock BroadcastReceiver
     */
    BroadcastReceiver tabLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the "tab_lock_state" extra are ignored, so a sender must set it to
            // change the lock. The receiver is only active between onStart and onStop.
            if (intent.hasExtra("tab_lock_state")) {
                boolean state = intent.getBooleanExtra("tab_lock_state", false);
                set_tabs_lock(state);
            }
        }
    };

    /*
     * ProTrack BroadcastReceiver
     */

    BroadcastReceiver proTrackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both outcomes cancel the timeout first, so the timer cannot show an error dialog
            // after the device has already answered. These action strings must match
            // createProTrackIntentFilter exactly, including their spelling.
            if (intent.getAction().equals("com.gnc.bluetooth.le.freerun.SET_PERSONAL_INFO_FINISHED")) {
                stopProTrackTimer();

                hideProTrackPersonalDataProgressDialog();
            } else if (intent.getAction().equals("com.gnc.bluetooth.le.freerun.SET_PERSNAL_INFO_ERROR")) {
                stopProTrackTimer();

                hideProTrackPersonalDataProgressDialog();

                showProTrackPersonalDataErrorDialog();
            }
        }
    };

    /**
     * For every message the callback's switch does no work and returns false, so the Handler's own
     * handleMessage then runs as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PROTRACK_SET_PERSONAL_DATA:
                    break;

                default:
                    break;
            }

            return false;
        }
    });

    /*
     * Vidonn
     */
    ServiceConnection vidonnConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bluetoothVidonnService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // A null service or a failed initialize leaves bluetoothVidonnService null after a
            // toast, so the Vidonn methods below return false or do nothing.
            bluetoothVidonnService = ((Vidonn_BT_Service.LocalBinder) service).getService();
            if (bluetoothVidonnService == null) {
                Toast.makeText(getApplicationContext(), R.string.err_unable_connect_ble, Toast.LENGTH_LONG)
                        .show();
            } else if (!bluetoothVidonnService.initialize()) {
                Toast.makeText(getApplicationContext(), R.string.err_unable_initialize_ble, Toast.LENGTH_LONG)
                        .show();
                bluetoothVidonnService = null;
            }
        }

    };

    /**
     * Senders must broadcast this exact action with the "tab_lock_state" boolean extra for
     * tabLockReceiver to act.
     */
    private IntentFilter createTabLockIntentFilter(){
        IntentFilter result = new IntentFilter();
        result.addAction("action_tab_lock");
        return  result;
    }

    /**
     * The progress dialog is shown under its tag so that the receiver or the timer can find and
     * dismiss it later. gncBleService must be bound before this runs.
     */
    private void proTrackSetPersonalInfo() {
        ProgressDialogFragment fragment = ProgressDialogFragment.New(null,
                getString(R.string.dialog_message_set_personal_data));
        fragment.show(getSupportFragmentManager(), TAG_SET_PERSONAL_DATA_PROGRESS_DIALOG);

        // The request is sent after the progress dialog is shown. If neither the finished nor the
        // error broadcast arrives within 13 s, the timer hides the progress and offers a retry.
        // The retry calls this method again, which shows a new dialog and starts a new timer. The
        // dialogs change on the UI thread, and the timer that fired is cancelled there.
        gncBleService.setPersonalInfo();
        // Cancelling any earlier timer first keeps a single timeout active when a retry from the
        // error dialog calls this method again.
        stopProTrackTimer();
        proTrackTimer = new Timer();
        proTrackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the dialog work is posted to
                // the UI thread, where fragment transactions belong.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProTrackTimer();
                        hideProTrackPersonalDataProgressDialog();
                        showProTrackPersonalDataErrorDialog();
                    }
                });
            }
        }, TIMER_DELAY_PROTRACK_SET_PERSONAL_DATA);
    }

    /**
     * The two actions here are the same strings that proTrackReceiver compares against; changing
     * one side alone stops that branch from running.
     */
    private IntentFilter createProTrackIntentFilter() {
        IntentFilter result = new IntentFilter();
        result.addAction("com.gnc.bluetooth.le.freerun.SET_PERSONAL_INFO_FINISHED");
        result.addAction("com.gnc.bluetooth.le.freerun.SET_PERSNAL_INFO_ERROR");
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so the message is posted whether the user saved or cancelled
        // the personal data screen, provided the device set is ProTrack.
        switch (requestCode) {
            case REQUEST_CODE_SET_PERSONAL_DATA:
                if (deviceSet == GncUtils.DeviceSet.ProTrack) {
                    handler.sendEmptyMessage(MESSAGE_PROTRACK_SET_PERSONAL_DATA);
                }
                break;
        }

        // Calling super passes the result on, so fragments that started activities for a result
        // still receive it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything else, because the onStart receiver registration and
        // onActivityResult both rely on this value.
        deviceSet = GncUtils.getSupportedDeviceSet(this);
        setContentView(R.layout.home_main_tabs_layout);

        // tabHost must be assigned before setupTabs and before any call to set_tabs_lock or
        // isOnlyHrmAvailable, since they all dereference it.
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        setupTabs();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        addMissingGoals();

        // Check if the menu button is present or not and show home button as menu button accordingly
        if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setHomeAsUpIndicator(R.drawable.home_button_stub);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must be assigned before showPopupReminder, which reads it on the next line.
        sharedPreferences = getSharedPreferences("gnc.preferences", MODE_PRIVATE);
        showPopupReminder();
        // Runs on every onCreate; setAlarmReminder cancels the previous schedule before setting a
        // new one, so recreating the activity does not pile up alarms.
        setAlarmReminder();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The popup is dismissed here and is only built again on the next onCreate, so a resumed
        // activity does not show it again.
        dismissPopupReminder();
    }

    // Hide the tab bar while the keyboard is shown
    @Override
    protected void onShowKeyboard() {
        tabHost.findViewById(android.R.id.tabs).setVisibility(View.GONE);
    }

    // Show the tab bar again when the keyboard is hidden
    @Override
    protected void onHideKeyboard() {
        tabHost.findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
    }

    /**
     * Call the method to check if there is any missing rows in goals db table.
     */
    public void addMissingGoals() {
        // Hands the DAO a Goals object built from the current date. A SQLException is printed and
        // swallowed, so startup continues without the missing rows.
        try {
            GoalDAO goalDao = DatabaseSingleton.getDAO(Goals.class);
            goalDao.addMissingGoals(new Goals(Calendar.getInstance()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Find fragment in {@link android.support.v4.app.FragmentManager} by tag, if result is null, create new fragment by class
     */
    Fragment createFragmentForTab(int tabNameId, Class<?> tabClass) {

        // Lookup goes first by the tab title string, then by the class's simple name, and only
        // creates a new instance through the public no-argument constructor when both fail. Any
        // reflective failure leaves result null, and the caller gets null.
        Fragment result = getSupportFragmentManager().findFragmentByTag(getString(tabNameId));

        if (result == null) {
            result = getSupportFragmentManager().findFragmentByTag(tabClass.getSimpleName());
        }

        if (result == null) {
            try {
                result = (Fragment) tabClass.getConstructor().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        // Re-applies the static lock state to the tab views, for example when a new instance
        // starts while m_bTabsLocked is still true from an earlier one.
        set_tabs_lock(m_bTabsLocked);

        return result;
    }

    /**
     * Index 2 is the history tab in the order setupTabs adds the tabs. The flag arms the special
     * Back route in onBackPressed.
     */
    public void setBackTab(int tabNumber) {
        m_bBackThroughHistory = true;
        tabHost.getTabWidget().setCurrentTab(2);
    }

    /**
     * Setup tabs and set tab click reaction
     */
    private void setupTabs() {

        // setup must run before addTab. The order of the four addTab calls fixes the indexes 0 to
        // 3 that the click listener, setBackTab, onBackPressed and onStart (child 1 being goals)
        // rely on.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        tabHost.addTab(createTabSpec(R.string.tag_home, R.drawable.tabbar_icon_home),
                TrackActivityFragment.class, null);

        tabHost.addTab(createTabSpec(R.string.tag_goal, R.drawable.tabbar_icon_goals),
                GoalsTabFragment.class, null);

        tabHost.addTab(createTabSpec(R.string.tag_history, R.drawable.tabbar_icon_history),
                HistoryTabFragment.class, null);

        tabHost.addTab(createTabSpec(R.string.tag_chart, R.drawable.tabbar_icon_chart),
                ChartTabFragment.class, null);

        // Each tab view gets its own click listener in place of the tab host's default switching,
        // so a click while m_bTabsLocked is true does nothing at all.
        int iCount = tabHost.getTabWidget().getChildCount();
        for (int i = 0; i < iCount; i++) {
            final View view = tabHost.getTabWidget().getChildAt(i);
            assert view != null;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!m_bTabsLocked) {
                        Fragment fragment = null;
                        int iTab = -1;
                        // The tag compared here is the tab name string that createTabView stored,
                        // and iTab follows the addTab order: home 0, goals 1, history 2, chart 3.
                        if (v.getTag().toString().equals(getString(R.string.tag_home))) {
                            fragment = new TrackActivityFragment();
                            iTab = 0;
                        } else if (v.getTag().toString().equals(getString(R.string.tag_goal))) {
                            fragment = new GoalsTabFragment();
                            iTab = 1;
                        } else if (v.getTag().toString().equals(getString(R.string.tag_history))) {
                            fragment = new HistoryTabFragment();
                            iTab = 2;
                        } else if (v.getTag().toString().equals(getString(R.string.tag_chart))) {
                            fragment = new ChartTabFragment();
                            iTab = 3;
                        }
                        // A fresh fragment replaces the tab content without addToBackStack, so
                        // Back does not undo this tab switch; existing back stack entries stay as
                        // they are.
                        if (fragment != null) {
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(android.R.id.tabcontent, fragment)
                                    .commit();
                            tabHost.getTabWidget().setCurrentTab(iTab);
                        }
                    }
                }
            });
        }

    }

    /**
     * The same localized title string serves as the TabSpec tag and as the view tag, so changing a
     * tag string resource changes both lookups.
     */
    private TabHost.TabSpec createTabSpec(int tabTitle, int tabIconArtwork) {
        final String tabName = getString(tabTitle);

        TabHost.TabSpec result = tabHost.newTabSpec(tabName);
        result.setIndicator(createTabView(this, tabName, getResources().getDrawable(tabIconArtwork)));
        return result;
    }

    /**
     * A true result stops onBackPressed from doing anything more for this press.
     */
    private boolean onHrmMeasurementBackPressed(HeartRateMeasureFragment fragment) {
        return fragment.showWorkoutCancellationDialog();
    }

    @Override
    public void onBackPressed() {

        // A heart rate measurement fragment gets the first say, even while m_bLocked is true.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        if (fragment != null) {
            if (fragment instanceof HeartRateMeasureFragment && fragment.isAdded()) {
                if (onHrmMeasurementBackPressed((HeartRateMeasureFragment) fragment)) {
                    return;
                }
            }
        }

        int iBackStackSize = getSupportFragmentManager().getBackStackEntryCount();

        // While locked, Back does nothing past the fragment check above.
        if (!m_bLocked) {
            // Any unlocked Back press also unlocks the tabs.
            set_tabs_lock(false);

            // Route example: stack [HistoryTabFragment, DailyFragment, GoalsTabFragment] has size
            // 3. The top entry is goals, so it is popped. The entry at index 1 is DailyFragment,
            // so it is popped too. A history fragment is then pushed and tab 2 selected.
            // popBackStack is asynchronous, so index size-2 still reads the stack as it was before
            // the pops.
            if (m_bBackThroughHistory && iBackStackSize > 0) {

                FragmentManager.BackStackEntry backStackEntry =
                        getSupportFragmentManager().getBackStackEntryAt(iBackStackSize - 1);

                String fragmentName = backStackEntry.getName();
                if (fragmentName != null) {
                    if (fragmentName.equals(GoalsTabFragment.class.getSimpleName())) {
                        m_bBackThroughHistory = false;
                        getSupportFragmentManager().popBackStack();

                        if (iBackStackSize > 1) {
                            backStackEntry = getSupportFragmentManager().getBackStackEntryAt(iBackStackSize - 2);
                            fragmentName = backStackEntry.getName();
                            if (fragmentName != null && fragmentName.equals(DailyFragment.class.getSimpleName())) {
                                getSupportFragmentManager().popBackStack();
                            }
                        }

                        Fragment newFrag = createFragmentForTab(R.string.tab_history, HistoryTabFragment.class);
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(android.R.id.tabcontent, newFrag)
                                .addToBackStack(HistoryTabFragment.class.getSimpleName())
                                .commit();
                        tabHost.getTabWidget().setCurrentTab(2);
                        return;
                    }
                }
            }

            // Example: with an empty stack, a press at t=10000 shows the toast; a press at 11500
            // is 1500 ms later, which is under 2000, so super finishes the activity; a press at
            // 12500 would show the toast again. Math.abs covers a clock set backwards. With a
            // non-empty stack, super pops an entry.
            long systemTime = System.currentTimeMillis();
            if (iBackStackSize <= 0 && Math.abs(systemTime - backPressedTimeStamp) >= BACK_PRESS_INTERVAL) {
                Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
                backPressedTimeStamp = systemTime;
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Locks or unlocks both Back and the tabs. set_tabs_lock on its own leaves m_bLocked
     * unchanged.
     */
    public void set_lock(boolean bLock) {
        m_bLocked = bLock;
        set_tabs_lock(bLock);
    }

    /**
     * Disables the tab widget and dims every tab view through setLockTab. This needs tabHost to be
     * set, and the receiver calls it on the main thread.
     */
    public void set_tabs_lock(boolean bLock) {
        m_bTabsLocked = bLock;
        tabHost.getTabWidget().setEnabled(!bLock);

        int iCount = tabHost.getTabWidget().getChildCount();
        for (int i = 0; i < iCount; i++) {
            setLockTab(tabHost.getTabWidget().getChildAt(i), bLock);
        }
    }

    /**
     * Creates the Vicro Pedo object with a callback. A finished scan connects to the listed device
     * whose address equals the stored "bracelet.uuid". Live step counts and offline records are
     * passed on as broadcasts. If initializePedo fails, the activity finishes.
     */
    private void initPedo() {
        final Context activity = this; // For Offline Record Mode Dialog in pedoConnected();
        bluetoothVicroService = new Pedo(this, new PedoCallback() {

            @Override
            public void scanPedoFinished() {

                // The loop does not stop at the first match, so every list entry with the stored
                // address gets a connect call. isVicroConnected is set as soon as the connect is
                // requested, before pedoConnected fires.
                if (bluetoothVicroService.getPedoList().size() != 0) {
                    // here will match the device in list
                    for (int i = 0; i < bluetoothVicroService.getPedoList().size(); i++) {
                        if (((BluetoothDevice) bluetoothVicroService.getPedoList().get(i)).getAddress().equals
                                (AccessPreferences.get(HomeActivity.this, "bracelet.uuid", ""))) {
                            bluetoothVicroService.connectPedoBLEDevice((BluetoothDevice) bluetoothVicroService.getPedoList().get(i));
                            GncConstants.isVicroConnected = true;
                        }
                    }
                }
            }

            @Override
            public void pedoServiceDiscovered() {
                bluetoothVicroService.setCurrentTime();
            }

            @Override
            public void pedoReceiveOfflineData(Date date, int distance, int pacecount) {
                // 離線資料的時間與內容
                Intent broadcast = new Intent("offline_data_recieved_vicro");

                // The date travels as epoch milliseconds; the distance argument is not put into
                // the broadcast.
                broadcast.putExtra("offline_data_date_vicro", date.getTime());
                broadcast.putExtra("offline_data_pace_count_vicro", pacecount);
                sendBroadcast(broadcast);

            }

            @Override
            public void pedoGetCurrentTime(Date date) {
            }

            @Override
            public void pedoDisconnected() {

            }

            @Override
            public void pedoCountUpdated(int count) {

                Intent broadcast = new Intent("pedo_count_updated");
                broadcast.putExtra("pedo_count_updated_data", count);
                sendBroadcast(broadcast);
            }

            @Override
            public void pedoConnected() {
                GncConstants.isVicroConnected = true;
                showOfflineDialogForVicro(activity);

            }

            @Override
            public void pedoBatteryLevel(int percentLevel) {
            }
        });

        if(!bluetoothVicroService.initializePedo()){
            Toast.makeText(this, R.string.err_vicro_init_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @SuppressLint("InflateParams")
    private View createTabView(Context context, String tabName, Drawable tabIconArtwork) {

        // Inflated with no parent. The tag set here is the tab name that the click listeners from
        // setupTabs compare against.
        View tab = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        tab.setTag(tabName);
        TextView tv = (TextView) tab.findViewById(R.id.tabsText);
        tv.setAllCaps(true);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, tabIconArtwork, null, null);
        tv.setText(tabName);

        return tab;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_activity_menu, menu);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // When only a heart rate sensor counts as paired, the goals tab gets a new listener that
        // shows the not-supported dialog, replacing the lock-aware listener set in setupTabs.
        if (isOnlyHrmAvailable()) {
            final HomeActivity activity = this;
            /*
             * The second tab is not supported when only a heart rate sensor is paired
             */
            tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    deviceNotSupportDialogShow(activity);
                }
            });
        }

        // Registered here and unregistered in onStop, so broadcasts only arrive while the activity
        // is started.
        registerReceiver(tabLockReceiver, createTabLockIntentFilter());

        if (deviceSet == GncUtils.DeviceSet.ProTrack) {
            registerReceiver(proTrackReceiver, createProTrackIntentFilter());
        }
    }

    private boolean isOnlyHrmAvailable() {
        // A side effect: this also refreshes the global GncUtils.pedometerUUID from preferences on
        // every call.
        GncUtils.pedometerUUID = AccessPreferences.get(this, "bracelet.uuid", "");
        final String pedometerUUID = AccessPreferences.get(this, "bracelet.uuid", "");
        final String heartRateSensorUUID = AccessPreferences.get(this, "device.heart_rate.uuid", "");

        boolean onlyHrm;

        // Cases: pedometer "" with heart rate "abc" gives true; any non-empty pedometer gives
        // false; pedometer "" with heart rate "" gives false; a null heart rate with pedometer ""
        // gives true.
        if ((heartRateSensorUUID == null || !heartRateSensorUUID.isEmpty())
                && (pedometerUUID != null && pedometerUUID.isEmpty())) {
            onlyHrm = true;
        } else {
            onlyHrm = false;
        }

        // Dims the goals tab when the result is true and sets its alpha back to 1.0 otherwise,
        // even while the tabs are locked.
        setLockTab(tabHost.getTabWidget().getChildAt(1), onlyHrm);

        return onlyHrm;
    }

    /**
     * The only button opens the products page in a browser; the dialog has no negative button.
     */
    private void deviceNotSupportDialogShow(final HomeActivity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_message_not_supported_device)
                .setPositiveButton(R.string.dialog_title_not_supported_device, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                       /*
                        * Open the products page in a browser
                        * */
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/products.html"));
                        startActivity(browserIntent);
                    }
                })
                .show();
    }

    /**
     * Only the appearance changes, to 75% alpha; whether clicks are honoured is decided by
     * m_bTabsLocked and the widget's enabled state.
     */
    private void setLockTab(View tabView, boolean lock) {
        // manage tab state
        tabView.setAlpha(lock ? 0.75f : 1.0f);
    }

    @Override
    protected void onStop() {
        // Mirrors the registrations in onStart, using the same deviceSet test for the ProTrack
        // receiver.
        unregisterReceiver(tabLockReceiver);

        if (deviceSet == GncUtils.DeviceSet.ProTrack) {
            unregisterReceiver(proTrackReceiver);
        }

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs the full onBackPressed logic, lock included, but only when the back stack is
        // non-empty. The method returns true for every item, handled or not.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    onBackPressed();
                }
                break;
            case R.id.menu_action_goals:
                if (!isOnlyHrmAvailable()) {
                    Intent intent = new Intent(HomeActivity.this, SetGoalsActivity.class);
                    intent.putExtra("isWizard", false);
                    startActivity(intent);
                } else {
                    deviceNotSupportDialogShow(this);
                }
                break;
            case R.id.menu_action_personal_data:
                // The result comes back in onActivityResult under this request code.
                startActivityForResult(new Intent(HomeActivity.this, PersonalDataFragmentActivity.class),
                        HomeActivity.REQUEST_CODE_SET_PERSONAL_DATA);

                break;
            case R.id.menu_action_help_guide:

                Intent helpGuideIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.help_guide_url)));
                startActivity(helpGuideIntent);

                break;
            case R.id.menu_action_about:
                showAboutDialog();
                break;
            case R.id.menu_action_user_manual:
                Intent userManualIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.user_manual_url)));
                startActivity(userManualIntent);
                break;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.menu_action_alarms:
                startActivity(new Intent(this, AlarmOptionFragmentActivity.class));
                break;
            case R.id.menu_action_share:
                ShareActivity.show(this);
                break;
        }
        return true;
    }

    /**
     * Formats the version text into the string resource; the single button only closes the dialog.
     */
    private void showAboutDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.about, null);

        String version = String.format(getString(R.string.version), "1.0.24");
        ((TextView) view.findViewById(R.id.version)).setText(version);

        adb.setView(view);

        adb.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override

            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .setCancelable(true)
                .show();
    }

    /**
     * Returns true only when the connected pedometer is a Million type, meaning the auto-connect
     * was requested, not that a sync finished.
     */
    public boolean millionSync() {
        GncDeviceType deviceType = GncUtils.getConnectedPedometerType(this);
        if (deviceType == GncDeviceType.MILLION_PEDOMETER) {
            gncBleService.millionAutoconnect(4);

            return true;
        }

        return false;
    }

    /**
     * This and the next two methods pass straight through to gncBleService, which must be bound.
     */
    public void recoverProTrackLastSyncTime() {
        gncBleService.recoverProTrackLastSyncTime();
    }

    public void clearProTrackData() {
        gncBleService.clearProTrackData();
    }

    public void resetProTrackTime() {
        gncBleService.resetProTrackTime();
    }

    /**
     * The 2600 and 5200 models share one sync path; the result is whatever the service returns,
     * and false for any other device type.
     */
    public boolean proTrack2600Sync() {
        GncDeviceType deviceType = GncUtils.getConnectedPedometerType(this);

        if (deviceType == GncDeviceType.ProTrack2600 || deviceType == GncDeviceType.ProTrack5200) {
            return gncBleService.proTrackSync2600();
        }

        return false;
    }

    /**
     * Disconnects based on the connected pedometer type, whether or not a synchronization task is
     * set.
     */
    public void disconnectProTrack() {
        GncDeviceType deviceType = GncUtils.getConnectedPedometerType(this);

        if (deviceType == GncDeviceType.ProTrack2600 || deviceType == GncDeviceType.ProTrack5200) {
            gncBleService.disconnect();
        }
    }

    /**
     * Decides by the supported device set rather than the connected type, and clears the
     * synchronization task before disconnecting.
     */
    public void disconectProTrack() {
        if (deviceSet == GncUtils.DeviceSet.ProTrack) {
            gncBleService.setSynchronizationTask(null);
            gncBleService.disconnect();
        }
    }

    public void disconectProTrackIfNeeded() {
        GncDeviceType deviceType = GncUtils.getConnectedPedometerType(this);

        if (deviceType == GncDeviceType.ProTrack2600 || deviceType == GncDeviceType.ProTrack5200) {
            // The null check runs first because of short-circuit evaluation, so getSyncTimes is
            // only called on an existing task. The link is dropped only when no sync times are
            // pending.
            if (gncBleService.getSynchronizationTask() == null || gncBleService.getSynchronizationTask().getSyncTimes().isEmpty()) {
                gncBleService.disconnect();
            }
        }
    }

    /*
     * Service
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Same pattern as the Vidonn connection: on a null service or a failed initialize the
        // field is left null after a toast.
        gncBleService = ((GncMainBleService.LocalBinder) service).getService();
        if (gncBleService == null) {
            Toast.makeText(getApplicationContext(), R.string.err_unable_connect_ble, Toast.LENGTH_LONG).show();
        } else if (!gncBleService.initialize()) {
            Toast.makeText(getApplicationContext(), R.string.err_unable_initialize_ble, Toast.LENGTH_LONG).show();
            gncBleService = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        gncBleService = null;
    }

    /*
    * connect vidonn start
    */
    public boolean readCurrentValueVidonn() {
        // If not connected, it tries the stored address once and checks again at once. False means
        // either no service or still no connection; true means a read of current values was
        // requested.
        if (bluetoothVidonnService != null) {

            if (!bluetoothVidonnService.isconnectPeripheral()) {
                bluetoothVidonnService.connectBracelet(AccessPreferences.get(this, "bracelet.uuid", ""));

                if (!bluetoothVidonnService.isconnectPeripheral()) {
                    return false;
                }

                bluetoothVidonnService.readCurrentValue();
            } else {

                bluetoothVidonnService.readCurrentValue();
            }
            return true;
        }
        return false;
    }

    public void enablePedometerVidonn() { //connect
        // Only acts for one specific stored bracelet name. On a fresh connect it writes personal
        // data first, then writeDateVidonn runs whether or not it was already connected.
        if (bluetoothVidonnService != null && AccessPreferences.get(this, "bracelet.name", "").equals("Welvirel GP-5568")) {

            if (!bluetoothVidonnService.isconnectPeripheral()) {

                String uuid = AccessPreferences.get(this, "bracelet.uuid", "");

                bluetoothVidonnService.connectBracelet(uuid);

                // equalsIgnoreCase maps "male" or "Male" to 1, and any other stored value to 2.
                Integer gender = (new GenderProvider(this).load().equalsIgnoreCase("Male") ? 1 : 2);
                TFloat height = new HeightProvider(this).load();
                TFloat weight = new WeightProvider(this).load();
                // The birthday is read as epoch milliseconds; the Calendar round trip gives the
                // same instant to GncUtils.getAge.
                java.sql.Date birthday = new java.sql.Date(new BirthdayProvider(this).load());

                Calendar when = Calendar.getInstance();
                when.setTimeInMillis(birthday.getTime());
                Integer age = GncUtils.getAge(when.getTime());

                String heightStr = Long.valueOf(height.getLong()).toString();
                String weightStr = Long.valueOf(weight.getLong()).toString();
                String genderStr = gender.toString();
                String ageStr = age.toString();
                // Stride length is always sent as the fixed string "1000".
                String strideLengStr = "1000";

                bluetoothVidonnService.writePersonalInfo(heightStr, weightStr, genderStr, ageStr, strideLengStr);

                // isVidonnConnected is only set when the bracelet reports a connection after the
                // write.
                if (bluetoothVidonnService.isconnectPeripheral())
                    GncConstants.isVidonnConnected = true;

            } else {
                GncConstants.isVidonnConnected = true;
            }

            writeDateVidonn();
        }
    }

    public boolean connectVicro() {
        // With devices already listed, it enables the mode chosen by cl and returns true.
        // Otherwise it starts a scan and returns false; scanPedoFinished then connects the stored
        // device, so the caller can try again later.
        if (bluetoothVicroService != null && bluetoothVicroService.getPedoList().size() > 0) {

            if (cl == callingClass.DailyActivitySyncData) {
                bluetoothVicroService.enableOfflineData(true);
            }else if (cl == callingClass.DailyActivityMonitor){
                bluetoothVicroService.enablePedometer(true);
            }

            return true;
        } else {
            if (bluetoothVicroService != null) {
                bluetoothVicroService.scanPedoBLEDevice();
            }
        }
        return false;
    }

    public void enablePedometerVicro() {
        // Relies on the global isVicroConnected flag, which initPedo sets once a connect is
        // requested, rather than checking bluetoothVicroService directly.
        if (GncConstants.isVicroConnected) {
            bluetoothVicroService.enablePedometer(true);
        } else {
            Toast.makeText(this, R.string.msg_vicro_not_connected, Toast.LENGTH_LONG).show();
        }

    }

    public void writeDateVidonn() {
        if (bluetoothVidonnService != null) {

            Calendar when = Calendar.getInstance();

            // Values are sent without zero padding; for example, 5 March at 09:07:03 gives "3",
            // "5", "9", "7", "3" for month, day, hour, minute and second.
            Integer yearI = when.get(Calendar.YEAR);
            Integer monthI = when.get(Calendar.MONTH) + 1; // 1 ~ 12 !!!
            Integer dayI = when.get(Calendar.DAY_OF_MONTH);
            Integer HHI = when.get(Calendar.HOUR_OF_DAY);
            Integer mmI = when.get(Calendar.MINUTE);
            Integer ssI = when.get(Calendar.SECOND);

            String yyyy = yearI.toString();
            String MM = monthI.toString();
            String dd = dayI.toString();
            String HH = HHI.toString();
            String mm = mmI.toString();
            String ss = ssI.toString();


            bluetoothVidonnService.writeDate(yyyy, MM, dd, HH, mm, ss);
        }
    }

    public void readCurrentValueFreerun() {
        // Requests the Freerun activity stats for the current moment; gncBleService must be bound.
        gncBleService.getFreerunActivityStats(Calendar.getInstance());
    }

    public boolean readHistoryValueVidonn() {
        if (bluetoothVidonnService != null) {

            // When not connected, enablePedometerVidonn only connects for the one matching
            // bracelet name, and that path already writes the date once, so here the date may be
            // written twice. The history read only happens if a connection exists afterwards.
            if (!bluetoothVidonnService.isconnectPeripheral()) {
                enablePedometerVidonn();

                writeDateVidonn();

                if (bluetoothVidonnService.isconnectPeripheral()) {
                    bluetoothVidonnService.readHistoryValue();
                }
            } else {
                bluetoothVidonnService.readHistoryValue();
            }
            // Returns true whenever the service exists, even if the history read was not issued.
            return true;
        }
        return false;
    }

    /*
     * Show Alert dialog to user about calculating offline record mode
     */
    public void showOfflineDialogForVicro(Context context) {
        // Defaults to true, so the dialog shows until the user opts out.
        Boolean offline_record_mode_need_to_show = AccessPreferences.get(context, "offline_record_mode", true);

        if (offline_record_mode_need_to_show) {

            View view = View.inflate(context, R.layout.offline_record_dialog, null);
            final CheckBox dontShowAgain = (CheckBox) view.findViewById(R.id.cbDontShowAgain);
            // Dialog init
            AlertDialog.Builder adb = new AlertDialog.Builder(context);
            adb.setView(view);
            // Not cancelable, so only OK closes it. OK stores the inverse of the checkbox: a
            // checked box stores false and hides the dialog from then on.
            adb.setCancelable(false);
            adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    /*
                     * If checked, then don't show again
                     */
                    AccessPreferences.commit(context, "offline_record_mode",
                            !dontShowAgain.isChecked());
                }
            });
            adb.show();
        }

    }

    private void hideProTrackPersonalDataProgressDialog() {
        ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG_SET_PERSONAL_DATA_PROGRESS_DIALOG);

        // When the dialog is not found, for example because it was already dismissed, nothing
        // happens.
        if (progress != null) {
            progress.dismiss();
        }
    }

    private void showProTrackPersonalDataErrorDialog() {
        // The first listener retries the whole request, with a new progress dialog and timer; the
        // second one does nothing.
        AlertDialogFragment fragment = AlertDialogFragment.New(getString(R.string.dialog_title_set_personal_data_error),
                getString(R.string.dialog_message_set_personal_data_error),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        proTrackSetPersonalInfo();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        fragment.show(getSupportFragmentManager(), TAG_SET_PERSONAL_DATA_ERROR_DIALOG);
    }

    private void stopProTrackTimer() {
        // Can be called any number of times: with no pending timer it does nothing.
        if (proTrackTimer != null) {
            proTrackTimer.cancel();
            proTrackTimer = null;
        }
    }

    private void showPopupReminder() {
        // Shown only while the "show_popup_reminder" preference, default true, is still set.
        if (sharedPreferences.getBoolean("show_popup_reminder", true)) {
            if (popupReminder == null) {
                popupReminder = new AlertDialog.Builder(this).setTitle(R.string.reminder)
                        .setMessage(R.string.popup_reminder).setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(R.string.dont_show_again, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialogInterface, int i) {
                                // "Don't show again" stores false; the OK button has no listener
                                // and only closes the dialog.
                                updatePopupReminderBehavior(false);
                            }

                        })
                        .show();

                ((TextView) popupReminder.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
            }

            popupReminder.show();
        }
    }

    private void updatePopupReminderBehavior(boolean enable) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("show_popup_reminder", enable);
        // apply writes the change asynchronously, and the in-memory preferences see it at once.
        editor.apply();
    }

    private void dismissPopupReminder() {
        if (popupReminder != null) {
            if (popupReminder.isShowing()) {
                popupReminder.dismiss();
            }
        }
    }

    /**
     * set alarm reminder at 21:55
     */
    private void setAlarmReminder() {
        // Reads the same "gnc.preferences" file as the sharedPreferences field; alarms are on
        // unless "notifications_enabled" is false.
        boolean enabled = getSharedPreferences("gnc.preferences", Context.MODE_PRIVATE).getBoolean("notifications_enabled", true);

        if (enabled) {
            // Today at 21:55:00. If that time has already passed, for example at 22:30, the
            // trigger time lies in the past and AlarmManager fires at once, then repeats every 24
            // hours.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 21);
            calendar.set(Calendar.MINUTE, 55);
            calendar.set(Calendar.SECOND, 0);

            Intent intent = new Intent(this, AlarmReceiver.class);
            // FLAG_CANCEL_CURRENT together with cancel replaces any earlier alarm for this
            // receiver and request code 0, so only one daily repeat stays scheduled. RTC_WAKEUP
            // wakes the device when it fires.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            alarmManager.cancel(pendingIntent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
