/*
 * New puts the title and message into the arguments Bundle and the two listeners straight into
 * fields, and onCreateDialog reads all four back when the dialog is built. Arguments are restored
 * when the system recreates the fragment, but those fields start out null in a recreated instance,
 * so its buttons only close the dialog.
 */
package com.bribenia.gnc_fitness.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bribenia.gnc_fitness.R;

/**
 * Alert with a title, a message and OK / Cancel buttons. The click listeners are kept in the
 * instance, not in the arguments.
 */
public class AlertDialogFragment extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public static AlertDialogFragment New(String title, String message,
                                          DialogInterface.OnClickListener positive,
                                          DialogInterface.OnClickListener negative) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        fragment.positiveListener = positive;
        // Either listener may be null; with null, that button just closes the dialog.
        fragment.negativeListener = negative;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Titles come from the passed strings, but the button labels are fixed resources, so every
        // alert shows the same OK and Cancel wording.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(KEY_TITLE))
                .setMessage(getArguments().getString(KEY_MESSAGE))
                .setPositiveButton(R.string.ok, positiveListener)
                .setNegativeButton(R.string.btn_cancel, negativeListener)
                .create();
    }
}
