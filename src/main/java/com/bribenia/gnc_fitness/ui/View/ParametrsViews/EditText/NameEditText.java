/*
 * All three constructors finish by attaching a NameProvider built on the view's context, so the
 * field reads and stores the name through it however the view is created.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.EditText;

import android.content.Context;
import android.util.AttributeSet;

import com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText.EditTextParametrBase;
import com.bribenia.gnc_fitness.ui.View.ParametrsViews.Providers.NameProvider;

/**
 * Name field backed by a NameProvider.
 */
public class NameEditText extends EditTextParametrBase<String> {
    public NameEditText(Context context) {
        super(context);
        initProvider();
    }

    public NameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProvider();
    }

    public NameEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProvider();
    }

    /**
     * Each view gets its own provider object; views share only the stored preference, not the
     * provider.
     */
    private void initProvider() {
        setProvider(new NameProvider(context));
    }
}
