/*
 * Attaches a UnitMeasureProvider to a TextViewParametrBase view. Each constructor builds the base
 * view first and then calls initProvider, so a view inflated from a layout is bound to its
 * provider like one built in code.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.TextView;

import android.content.Context;
import android.util.AttributeSet;

import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.UnitMeasureProvider;

/**
 * Measure unit ("US" or "Metric") backed by a UnitMeasureProvider.
 */
public class UnitTextView extends TextViewParametrBase<String> {
    public UnitTextView(Context context) {
        super(context);
        initProvider();
    }

    public UnitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProvider();
    }

    public UnitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProvider();
    }

    /**
     * Called at the end of every constructor so that the inherited context field is already usable
     * here.
     */
    private void initProvider() {
        setProvider(new UnitMeasureProvider(context));
    }
}
