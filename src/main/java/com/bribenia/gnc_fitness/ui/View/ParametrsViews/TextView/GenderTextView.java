/*
 * Attaches a GenderProvider to a TextViewParametrBase view. Every constructor first builds the
 * base view and then calls initProvider, so inflated and code-built views load and store through
 * the same provider.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.TextView;

import android.content.Context;
import android.util.AttributeSet;

import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.TextViewParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.GenderProvider;

/**
 * Gender ("Male" or "Female") backed by a GenderProvider.
 */
public class GenderTextView extends TextViewParametrBase<String> {
    public GenderTextView(Context context) {
        super(context);
        initProvider();
    }

    public GenderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProvider();
    }

    public GenderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProvider();
    }

    /**
     * Runs after super(...) in each constructor, since it relies on the inherited context field
     * already being available.
     */
    private void initProvider() {
        setProvider(new GenderProvider(context));
    }
}
