/*
 * New stores the title and message in the arguments Bundle, and onCreateDialog builds an
 * indeterminate ProgressDialog from them, so the text is kept when the system recreates the
 * fragment.
 */
package com.bribenia.gnc_fitness.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Spinner dialog with an optional title and a message; the owner dismisses it.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    public static ProgressDialogFragment New(String title, String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(getArguments().getString(KEY_TITLE));
        dialog.setMessage(getArguments().getString(KEY_MESSAGE));
        // Indeterminate because no progress value is ever set; it shows a spinner instead of a
        // bar.
        dialog.setIndeterminate(true);
        return dialog;
    }
}
