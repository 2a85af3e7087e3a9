package com.bribenia.gnc_fitness.ui.activity;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep the specs in a list and never add the tab
 * indicator views to the TabWidget, so HomeActivity's tab views would not exist. These shadows
 * implement nothing, so the framework's real TabHost (and FragmentTabHost on top of it) runs.
 * robolectric.properties turns them on for every test.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup
{
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}
}
