/*
 * Shows the stored unit as plain text and lets a click change it through a single-choice dialog.
 * The chosen string goes to showOnInput, which stores it and shows it reloaded, and the dialog
 * closes right after, so one tap makes the choice.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.ITextViewBehaviorProcessor;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewParametrBase;

import java.util.Arrays;

/**
 * The measure unit is "US" or "Metric", the values the screens compare; a click offers both.
 */
public class UnitBehaviour extends TextViewBehaviourBase implements ITextViewBehaviorProcessor<String>
{
    private static final String[] UNITS = {"US", "Metric"};

    public UnitBehaviour(TextViewParametrBase textViewParametrBase)
    {
        super(textViewParametrBase);
    }

    @Override
    public void onClick(String value)
    {
        // A stored value other than the two entries gives index -1, so no row starts checked.
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(UNITS, Arrays.asList(UNITS).indexOf(value), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Row 0 stores "US" and row 1 stores "Metric", the same strings the dialog
                        // lists.
                        textViewParametrBase.showOnInput(UNITS[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showFromLoad(String value)
    {
        textViewParametrBase.setText(value);
    }
}
