/*
 * Checks home's four-tab host in three ways. Clicking a tab puts its fragment in the tab content.
 * The action_tab_lock broadcast dims and blocks the tabs until it is cleared. Layout passes send
 * keyboard broadcasts only while home is started. Each test clicks the real tab views, which exist
 * only because RealTabHostShadow lets the framework TabHost run. It then idles the main looper so
 * fragment commits and receivers have run before the check.
 */
package com.bribenia.gnc_fitness.ui.activity;

import com.bribenia.gnc_fitness.BehindLicence;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabWidget;

import com.bribenia.gnc_fitness.ui.fragments.GoalsTabFragment;
import com.bribenia.gnc_fitness.ui.fragments.HistoryTabFragment;
import com.bribenia.gnc_fitness.ui.fragments.TrackActivityFragment;
import com.bribenia.gnc_fitness.ui.fragments.chart.ChartTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home tabs: each tab opens its fragment; the tab lock broadcast blocks and frees tab clicks; the keyboard watch. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobTest extends BehindLicence
{
	private HomeActivity home;

	@Before
	public void openHome()
	{
		// The lock flags are static, so a value left by another test could carry into this one.
		// They are cleared before home is built.
		HomeActivity.m_bLocked = false;
		HomeActivity.m_bTabsLocked = false;
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private Fragment clickTab(int index)
	{
		home.tabHost.getTabWidget().getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment in the tab content container is the one the last click committed.
		return home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
	}

	private void sendLock(Intent intent)
	{
		home.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsOpenTheirFragments()
	{
		TabWidget tabs = home.tabHost.getTabWidget();
		assertEquals(4, tabs.getTabCount());
		assertTrue(home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof TrackActivityFragment);

		Class<?>[] expected = {TrackActivityFragment.class, GoalsTabFragment.class, HistoryTabFragment.class, ChartTabFragment.class};
		// Going from the last tab down means every click changes the tab. That includes the final
		// click on tab 0, which is the tab already shown at start.
		for (int i = expected.length - 1; i >= 0; i--)
		{
			assertEquals(expected[i], clickTab(i).getClass());
			assertTrue(tabs.getChildTabViewAt(i).isSelected());
		}
	}

	@Test
	public void tabLockBroadcastBlocksAndFreesTabClicks()
	{
		sendLock(new Intent("action_tab_lock").putExtra("tab_lock_state", true));
		// While locked, a click on tab 2 keeps the track fragment, and the tab is drawn at 0.75
		// alpha.
		assertEquals(TrackActivityFragment.class, clickTab(2).getClass());
		assertEquals(0.75f, home.tabHost.getTabWidget().getChildAt(2).getAlpha(), 0f);

		// Without the extra the lock stays as it is.
		sendLock(new Intent("action_tab_lock"));
		// Tab 3 differs from the tab clicked before, so the block is not tied to one tab.
		assertEquals(TrackActivityFragment.class, clickTab(3).getClass());

		sendLock(new Intent("action_tab_lock").putExtra("tab_lock_state", false));
		// Unlocking restores full alpha, and tab clicks work again.
		assertEquals(1.0f, home.tabHost.getTabWidget().getChildAt(2).getAlpha(), 0f);
		assertEquals(HistoryTabFragment.class, clickTab(2).getClass());
	}

	@Test
	public void keyboardIsWatchedOnlyWhileStartedAndOncePerLayout()
	{
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// A one-element array lets the anonymous receiver change the count, since it may only
		// capture effectively final locals.
		int[] broadcasts = {0};
		IntentFilter filter = new IntentFilter(BaseActivity.KEYBOARD_WILL_HIDE);
		filter.addAction(BaseActivity.KEYBOARD_WILL_SHOW);
		LocalBroadcastManager.getInstance(controller.get()).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				broadcasts[0]++;
			}
		}, filter);

		controller.pause().stop();
		layOut(controller.get());
		// While stopped, a layout pass sends neither keyboard broadcast.
		assertEquals(0, broadcasts[0]);

		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Resuming and idling may already lay out and broadcast, so the count is cleared to
		// measure only the next layout.
		broadcasts[0] = 0;
		layOut(controller.get());
		// One layout gives exactly one broadcast, so the watch is not added again on each restart.
		assertEquals(1, broadcasts[0]);
	}

	private static void layOut(HomeActivity activity)
	{
		// The global layout event on the content view drives the keyboard watch. Idling delivers
		// the local broadcasts it sends.
		activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
