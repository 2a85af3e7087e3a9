/*
 * Runs a sign-in step and, on success, hands over to the workout summary screen. onCreate starts
 * SignInActivity for a result. When sign-in returns RESULT_OK, onActivityResult opens
 * WorkoutManager and finishes; on any other result it simply finishes, so this activity never
 * stays on screen. Static helpers also write debug and error lines to the log under one tag.
 */
package com.bribenia.gnc_fitness.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bribenia.gnc_fitness.R;
import com.example.oauth.SignInActivity;

public class ShareActivity extends Activity {

	private final int REQUEST_LOADWINDOW = 1;
	private static final int REQUEST_NONE = 0;
	private static final int REQUEST_OAUTH = 1;

	private static final String LOG_TAG = "mmdk-example";

	public static void show(Activity caller) {
		caller.startActivity(createIntent(caller));
	}

	private static Intent createIntent(Context c) {
		return new Intent(c, ShareActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set; the activity only waits for the sign-in result.
		startActivityForResult(new Intent(this, SignInActivity.class), REQUEST_OAUTH);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes are ignored.
		switch (requestCode) {
		case REQUEST_OAUTH:
			if (resultCode == RESULT_OK) {
				userLoggedIn();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void userLoginError(String msg) {
		DialogInterface.OnClickListener onOkClick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();

			}
		};

		new AlertDialog.Builder(this).setTitle(R.string.login_error)
				.setMessage(msg).setNeutralButton(R.string.ok, onOkClick)
				.create().show();
	}

	private void userLoggedIn() {

		WorkoutManager.show(REQUEST_LOADWINDOW, this);

		// Finishing right after starting the summary removes this screen from the back stack, so
		// back from the summary does not return here.
		finish();
	}

	public static void log(final String message) {
		Log.d(LOG_TAG, message);
	}

	public static void exception(final String message) {
		Log.e(LOG_TAG, message);
	}

	public static void exception(final Throwable e) {
		Log.e(LOG_TAG, "", e);
	}

	public static void exception(final String message, final Throwable e) {
		Log.e(LOG_TAG, message, e);
	}

}
