package com.bribenia.gnc_fitness.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A TableLayout whose RadioButtons, spread over its TableRows, act as one radio group: clicking
 * one checks it, unchecks the others and tells the listener, also when it was already checked.
 */
public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener {

    private IItemListener itemListener;

    public ToggleButtonGroupTableLayout(Context context) {
        super(context);
    }

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemChooseListener(IItemListener listener) {
        itemListener = listener;
    }

    @Override
    public void onClick(View v) {
        RadioButton chosen = (RadioButton) v;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof TableRow) {
                TableRow tableRow = (TableRow) row;
                for (int j = 0; j < tableRow.getChildCount(); j++) {
                    View child = tableRow.getChildAt(j);
                    if (child instanceof RadioButton)
                        ((RadioButton) child).setChecked(child == chosen);
                }
            }
        }
        if (itemListener != null)
            itemListener.onChoose(chosen);
    }

    /**
     * The layout inflater adds the rows one by one, each with its buttons already in it.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof TableRow) {
            TableRow row = (TableRow) child;
            for (int j = 0; j < row.getChildCount(); j++) {
                View button = row.getChildAt(j);
                if (button instanceof RadioButton)
                    button.setOnClickListener(this);
            }
        }
    }
}
