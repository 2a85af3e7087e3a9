package com.bribenia.gnc_fitness.ui.activity.wizard;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowAlertDialog;

/** How a person works the parameter views in the wizard tests. */
public final class WizardTestViews
{
	private WizardTestViews()
	{
	}

	/**
	 * Puts the screens in touch mode, as on a phone; call it before the activity is built. Out of
	 * touch mode the window hands focus to its first field whenever another field gives it up.
	 */
	public static void touchScreen()
	{
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/** Types into a field as a person does: focus it, type, leave it (focus loss stores the value). */
	public static void type(EditText field, String text)
	{
		field.requestFocus();
		field.setText(text);
		field.clearFocus();
	}

	/** Picks an entry of the list dialog a click on a unit or gender view opened. */
	public static void chooseItem(int index)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
	}
}
