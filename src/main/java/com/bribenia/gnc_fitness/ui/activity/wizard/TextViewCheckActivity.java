/*
 * Adds form checking for wizard screens. validateFields searches a view tree depth-first for the
 * first text field that is empty or whose text starts with "0", shows a toast for it and moves
 * focus there. A String tag on the field, if set, serves as its own error message.
 */
package com.bribenia.gnc_fitness.ui.activity.wizard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bribenia.gnc_fitness.R;

public class TextViewCheckActivity extends BackBehaviorBaseActivity
{
    private TextView traverseEditTexts(ViewGroup v)
    {
        TextView result = null;
        for (int i = 0; i < v.getChildCount(); i++)
        {
            View child = v.getChildAt(i);
            // Buttons are TextView subclasses, so they are excluded to keep their labels from
            // being checked.
            if (child instanceof TextView && !(child instanceof Button))
            {
                TextView editText = (TextView) child;
                CharSequence s = editText.getText();
                // Any text beginning with the character 0 fails, so both "0" and "0 km" count as
                // unset.
                if(s.length() == 0 || s.toString().startsWith("0"))
                {
                    result = editText;
                    break;
                }
            }
            else if (child instanceof ViewGroup)
            {
                result = traverseEditTexts((ViewGroup)child);
                if (result != null)
                    break;
            }
        }
        return result;
    }

    public boolean validateFields(ViewGroup main)
    {
        // Focus moves off the field being edited before the scan, so its focus-loss handling runs
        // first.
        getWindow().getDecorView().requestFocus();
        TextView textView = traverseEditTexts(main);
        if (textView != null)
        {
            if (textView.getTag() instanceof String)
                Toast.makeText(this, textView.getTag().toString(), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, R.string.msg_feild_cant_be_empty, Toast.LENGTH_SHORT).show();

            textView.requestFocus();
        }
        // True only when no failing field was found.
        return textView == null;
    }
}
