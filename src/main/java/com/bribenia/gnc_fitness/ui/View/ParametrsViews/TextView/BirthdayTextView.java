/*
 * Attaches a BirthdayProvider to a TextViewParametrBase view. Each of the three view constructors
 * lets the base build the view and then calls initProvider, so the view gets its provider whether
 * it is created in code or inflated from a layout.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.TextView;

import android.content.Context;
import android.util.AttributeSet;

import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.BirthdayProvider;

/**
 * Birthday in epoch milliseconds backed by a BirthdayProvider.
 */
public class BirthdayTextView extends TextViewParametrBase<Long> {
    public BirthdayTextView(Context context) {
        super(context);
        initProvider();
    }

    public BirthdayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProvider();
    }

    public BirthdayTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProvider();
    }

    /**
     * Called last in every constructor because it reads the inherited context field, which needs
     * the base constructor to have run.
     */
    private void initProvider() {
        setProvider(new BirthdayProvider(context));
    }
}
