/*
 * Shows the stored gender as text and, on a click, opens a single-choice dialog over the view's
 * context. Picking a row passes that string to showOnInput, which saves it and redraws the field,
 * and then the dialog closes.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.Behaviours;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.ITextViewBehaviorProcessor;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewBehaviourBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewParametrBase;

import java.util.Arrays;

/**
 * Gender is "Male" or "Female", the values the heart rate and device code compare; a click offers
 * both.
 */
public class GenderBehaviour extends TextViewBehaviourBase implements ITextViewBehaviorProcessor<String>
{
    private static final String[] GENDERS = {"Male", "Female"};

    public GenderBehaviour(TextViewParametrBase textViewParametrBase)
    {
        super(textViewParametrBase);
    }

    @Override
    public void onClick(String value)
    {
        // indexOf gives -1 for an empty or unknown stored value, so the dialog opens with no row
        // checked.
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(GENDERS, Arrays.asList(GENDERS).indexOf(value), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the row index, so it indexes GENDERS directly; for example, 1
                        // stores "Female".
                        textViewParametrBase.showOnInput(GENDERS[which]);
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
