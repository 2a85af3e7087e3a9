package com.bribenia.gnc_fitness.wizard;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the screens holding parameter fields, with the helpers those fields use to put the soft
 * keyboard away.
 */
public class FragmentActivityWithKeyBoard extends FragmentActivity
{
	public static void hideSoftKeyboard(Activity activity, View view)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Clears the focus of the view and of every view inside it.
	 */
	public static void clearFocuses(View view)
	{
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clearFocuses(group.getChildAt(i));
			}
		}
		view.clearFocus();
	}
}
